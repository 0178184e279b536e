/*
 * Requests a resource for talk on a device channel under "things.media.GetTalkTransferStreamUrl".
 * All request fields, including talkType, design, assistStream and deviceType, are Strings
 * serialized by Gson for buildSaasApi. parseData returns a single resource String.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class GetTalkTransferStreamUrl extends SaasApiRequest {
    // post参数
    public RequestData data;
    public GetTalkTransferStreamUrl() {
        // data is allocated here, so callers can set fields without a null check.
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("things.media.GetTalkTransferStreamUrl", json, "994701");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetTalkTransferStreamUrl.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        public String deviceId;
        public String type;
        public String channelId;
        /**
         * Like every field in this RequestData, this is a String. A value left null is omitted
         * from the JSON, so the body holds only the fields the caller set.
         */
        public String talkType;
        public String design;
        public String assistStream;
        public String encrypt;
        public String deviceType;
        public String viewer;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * Stays null when the reply has no resource key.
         */
        public String resource;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and leaves data null, so callers must check it
                // before use.
                this.data = gson.fromJson(object.toString(), ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
