/*
 * Sets an AP's enable value on a device, using the same deviceId, type and apId keys that
 * GetApEnable sends. build serializes data into JSON for buildSaasApi, and the reply has no fields
 * used here.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置AP使能
 */
public class SetApEnable extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.SetApEnable", new Gson().toJson(data), "788045");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String type;
        public String apId;
        /**
         * Sent as a string, the same type as the enable field that GetApEnable's reply binds.
         */
        public String enable;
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
                // Parse failures are printed and swallowed, so data stays null.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
