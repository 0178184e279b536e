/*
 * Queries the outcome of adding an AP identified by deviceId and apId. build turns data into JSON
 * for buildSaasApi. Gson binds the reply into ResponseData's status, type, name, version, model,
 * enable and existence fields.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询AP添加结果
 */
public class GetAddApResult extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.GetAddApResult", new Gson().toJson(data), "808661");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String apId;
    }

    /**
     * Fields missing from the reply keep Java defaults: 0 for the ints, false for isExist and null
     * for the strings.
     */
    public static class ResponseData {
        public int apStatus;
        public int ioType;
        public String apName;
        public String apVersion;
        public String apModel;
        public String apType;
        public String apEnable;
        public boolean isExist;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, the stack trace is printed and data remains null, so callers
                // must null-check it before reading any field.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
