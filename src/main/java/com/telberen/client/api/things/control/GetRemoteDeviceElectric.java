/*
 * Asks for per-channel electric values of a device. build() serializes deviceId and a list of
 * channel numbers for buildSaasApi under "things.control.GetRemoteDeviceElectric". parseData maps
 * the reply's electricitys array onto one ElectricitysElement per entry.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class GetRemoteDeviceElectric extends SaasApiRequest {
    // post参数
    public RequestData data;
    public GetRemoteDeviceElectric() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("things.control.GetRemoteDeviceElectric", json, "888872");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetRemoteDeviceElectric.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        public String deviceId;
        /**
         * Serialized as a JSON array of numbers. Adding 0 and 2 sends "channels":[0,2], and an
         * untouched list sends [].
         */
        public List<Integer> channels = new ArrayList<Integer>();
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * The reply key must be exactly electricitys to bind. If it is absent, this list stays
         * empty.
         */
        public List<ElectricitysElement> electricitys = new ArrayList<ElectricitysElement>();

        public static class ElectricitysElement {
            public int channelId;
            public String type;
            /**
             * The value fields are ints, so a fractional or non-numeric value here makes the whole
             * parse fail.
             */
            public int electric;
            public int litElec;
            public int alkElec;
        }
    }

    public static class Response extends SaasApiResponse {
        public GetRemoteDeviceElectric.ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException data stays null and only a stack trace is printed.
                this.data = gson.fromJson(object.toString(), GetRemoteDeviceElectric.ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
