/*
 * Reads the enable setting of one AP on a device. build serializes deviceId, type and apId with
 * Gson, which omits any field left null, and hands the JSON to buildSaasApi. The reply's enable
 * value is bound into ResponseData as a string.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取AP使能
 */
public class GetApEnable extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.GetApEnable", new Gson().toJson(data), "788045");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String type;
        public String apId;
    }

    public static class ResponseData {
        public String enable;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is caught and printed rather than thrown, leaving data null
                // for the caller to check.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
