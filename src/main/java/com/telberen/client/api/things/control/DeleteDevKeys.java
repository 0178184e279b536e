/*
 * Sends a "things.control.DeleteDevKeys" call naming a key by deviceId, keyId and type. build()
 * turns data into JSON for buildSaasApi, and parseData maps the reply onto a ResponseData whose
 * only field is _nouse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class DeleteDevKeys extends SaasApiRequest {
    // post参数
    public RequestData data;
    public DeleteDevKeys() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        // The same third argument, "848805", is also passed by GetDevKeys, SetDevKeys,
        // TransferGetEnable and TransferSetEnable.
        return this.buildSaasApi("things.control.DeleteDevKeys", json, "848805");
    }

    @Override
    public TelberenResponse createResponse() {
        return new DeleteDevKeys.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        /**
         * All three fields are Strings, so any left null are dropped from the JSON instead of
         * being sent as null.
         */
        public String deviceId;
        public String keyId;
        public String type;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * Keeps its default of 0 when the reply has no such key.
         */
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public DeleteDevKeys.ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A reply Gson rejects leaves data null after the stack trace is printed. A reply
                // with no matching keys still gives a non-null ResponseData.
                this.data = gson.fromJson(object.toString(), DeleteDevKeys.ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
