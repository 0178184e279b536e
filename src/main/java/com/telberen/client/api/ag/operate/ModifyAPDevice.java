/*
 * Changes an AP's name on a device. build serializes deviceId, apName and apId into JSON for
 * buildSaasApi and returns that call's result. The reply carries no fields this code reads, so
 * ResponseData holds only a placeholder.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 修改AP配置
 */
public class ModifyAPDevice extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.ModifyAPDevice", new Gson().toJson(data), "788045");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Gson leaves null fields out of the JSON, so an unset apName is not sent at all rather than
     * sent as null.
     */
    public static class RequestData {
        public String deviceId;
        public String apName;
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
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
