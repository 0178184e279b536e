/*
 * Turns a live broadcast on or off, identified by token. build serializes token and enable with
 * Gson for buildCivilApi, and the reply carries no fields read here.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 开启/关闭直播
 */
public class EnablePublicLive extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.live.EnablePublicLive", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String token;
        /**
         * A primitive, so enable is always sent, as false when never set; a null token, by
         * contrast, is omitted from the JSON.
         */
        public boolean enable;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Parse failures are printed and swallowed; data stays null.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
