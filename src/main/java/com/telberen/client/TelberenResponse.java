package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a {@link TelberenRequest}. The HTTP status and reason are kept in code and desc;
 * an HTTP 200 body is the envelope {"id":..,"result":{"code":..,"msg":..,"data":{..}}}, whose
 * code and msg become the API return code and text and whose data goes to {@link #parseData}.
 */
public abstract class TelberenResponse {

    /** API return code when the body could not be read as an envelope. */
    public static final int API_CODE_BAD_BODY = -1;

    private int code;
    private String desc = "";
    private String body = "";
    private int apiRetCode = API_CODE_BAD_BODY;
    private String apiRetDesc = "";
    private String id = "";

    /** Reads the reply's data block into the subclass's fields. */
    public abstract void parseData(JSONObject dataObject);

    /** Takes the HTTP status, reason and body, and parses the envelope of a 200 reply. */
    public void parse(int httpCode, String httpDesc, String httpBody) {
        code = httpCode;
        desc = httpDesc == null ? "" : httpDesc;
        body = httpBody == null ? "" : httpBody;
        if (httpCode != 200) {
            apiRetDesc = desc;
            return;
        }
        try {
            JSONObject envelope = new JSONObject(body);
            id = envelope.optString("id", "");
            JSONObject result = envelope.getJSONObject("result");
            String retCode = result.optString("code", String.valueOf(API_CODE_BAD_BODY));
            try {
                apiRetCode = Integer.parseInt(retCode.trim());
            } catch (NumberFormatException e) {
                apiRetCode = API_CODE_BAD_BODY;
            }
            apiRetDesc = result.optString("msg", "");
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            apiRetCode = API_CODE_BAD_BODY;
            apiRetDesc = "bad reply: " + e.getMessage();
        }
    }

    /** The HTTP status code. */
    public int getCode() {
        return code;
    }

    /** The HTTP reason phrase. */
    public String getDesc() {
        return desc;
    }

    public String getBody() {
        return body;
    }

    public int getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetDesc() {
        return apiRetDesc;
    }

    public String getId() {
        return id;
    }
}
