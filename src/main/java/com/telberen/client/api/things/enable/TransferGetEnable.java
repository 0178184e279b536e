/*
 * Reads an enable value for a device channel. build() serializes deviceId, type and channelId into
 * JSON for buildSaasApi under "things.enable.TransferGetEnable". parseData exposes the reply's
 * enable entry as a String.
 */
package com.telberen.client.api.things.enable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class TransferGetEnable extends SaasApiRequest {
    // post参数
    public RequestData data;
    public TransferGetEnable() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("things.enable.TransferGetEnable", json, "848805");
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferGetEnable.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        public String deviceId;
        /**
         * Null fields are left out, so a request with only deviceId set goes out as a one-key
         * object.
         */
        public String type;
        public String channelId;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * Held as a String. Gson's String adapter also reads JSON booleans and numbers as text, so
         * a reply of true arrives here as "true".
         */
        public String enable;
    }

    public static class Response extends SaasApiResponse {
        public TransferGetEnable.ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and leaves data null.
                this.data = gson.fromJson(object.toString(), TransferGetEnable.ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
