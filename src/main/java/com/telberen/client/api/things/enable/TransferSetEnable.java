/*
 * Writes an enable value for a device channel under "things.enable.TransferSetEnable". Its
 * RequestData repeats the fields of TransferGetEnable and adds the enable String. The reply maps
 * only onto _nouse.
 */
package com.telberen.client.api.things.enable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class TransferSetEnable extends SaasApiRequest {
    // post参数
    public RequestData data;
    public TransferSetEnable() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("things.enable.TransferSetEnable", json, "848805");
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferSetEnable.Response();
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
         * Always sent as a JSON string, so setting "true" yields "enable":"true", not a boolean.
         * Left null, the key is omitted.
         */
        public String enable;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * Stays 0 when the reply lacks this key.
         */
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public TransferSetEnable.ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // data becomes a new ResponseData on success and stays null after a
                // JsonParseException, whose trace is printed.
                this.data = gson.fromJson(object.toString(), TransferSetEnable.ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
