/*
 * Sends the add-AP operation for an AP on a device. Callers fill the public data fields, and build
 * serializes them with Gson. It then passes that JSON, the operation name and a fixed numeric
 * string to buildSaasApi and returns its boolean. The reply is bound onto ResponseData, which
 * holds only a placeholder field.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 添加AP
 */
public class AddAPDevice extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.AddAPDevice", new Gson().toJson(data), "797537");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String apType;
        public String apId;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The reply object is turned back into JSON text so Gson can bind it; on malformed
                // input the exception is printed, not thrown, and data stays null.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
