/*
 * Requests a resource for a time range on a device channel. It works like the by-file call, with
 * startTime, endTime and streamId in place of recordId. build() hands the Gson JSON to
 * buildSaasApi under "things.media.GetPlaybackTransferStreamUrlByTime", and parseData fills
 * resource.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class GetPlaybackTransferStreamUrlByTime extends SaasApiRequest {
    // post参数
    public RequestData data;
    public GetPlaybackTransferStreamUrlByTime() {
        // data is allocated here, so callers can fill the range directly before build().
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("things.media.GetPlaybackTransferStreamUrlByTime", json, "994701");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetPlaybackTransferStreamUrlByTime.Response();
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
         * Sent exactly as the Strings given. Nothing here parses or checks the times, so their
         * format and order are left to the caller.
         */
        public String startTime;
        public String endTime;
        public String streamId;
        public String encrypt;
        public String viewer;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * Remains null if the reply carries no resource key.
         */
        public String resource;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, leaving data null.
                this.data = gson.fromJson(object.toString(), ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
