/*
 * Requests a resource for one recording. build() serializes the device, channel, recordId, encrypt
 * and viewer fields for buildSaasApi under "things.media.GetPlaybackTransferStreamUrlByFile".
 * parseData yields ResponseData holding a single resource String.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class GetPlaybackTransferStreamUrlByFile extends SaasApiRequest {
    // post参数
    public RequestData data;
    public GetPlaybackTransferStreamUrlByFile() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        // This call, GetPlaybackTransferStreamUrlByTime and GetTalkTransferStreamUrl pass the same
        // third argument, "994701". GetRealTransferStreamUrl passes "1006731".
        return this.buildSaasApi("things.media.GetPlaybackTransferStreamUrlByFile", json, "994701");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetPlaybackTransferStreamUrlByFile.Response();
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
         * Every request field is a String, so each one left null is dropped from the JSON rather
         * than given a default.
         */
        public String encrypt;
        public String recordId;
        public String viewer;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * Null after a successful parse if the reply has no resource key.
         */
        public String resource;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Failures are printed and leave data null, so check data before reading resource.
                this.data = gson.fromJson(object.toString(), ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
