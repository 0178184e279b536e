package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A request of the civil API: POST {host}/civil/{method} with the same envelope as
 * {@link SaasApiRequest} (id, method, params, system with the optional username and sign), the id
 * being a running number of the process.
 */
public abstract class CivilApiRequest extends TelberenRequest {

    public static final String PATH_PREFIX = "/civil/";

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private JSONObject params = new JSONObject();
    private String id = "";

    /** Sets up the call of method with the given JSON parameters; false if they are not a JSON object. */
    protected boolean buildCivilApi(String method, String jsonParams) {
        if (method == null || method.length() == 0) {
            return false;
        }
        try {
            params = jsonParams == null || jsonParams.length() == 0 ? new JSONObject() : new JSONObject(jsonParams);
        } catch (JSONException e) {
            return false;
        }
        id = String.valueOf(NEXT_ID.getAndIncrement());
        setApiMethod(method);
        setMethod("POST");
        setUri(PATH_PREFIX + method);
        setContentType(CONTENT_TYPE_JSON);
        setBody(envelope(null, null).toString());
        return true;
    }

    @Override
    protected void sign(String username, String key) {
        setBody(envelope(username, key).toString());
    }

    private JSONObject envelope(String username, String key) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            body.put("method", getApiMethod());
            body.put("params", params);
            body.put("system", SaasApiRequest.system(getApiMethod(), username, key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }
}
