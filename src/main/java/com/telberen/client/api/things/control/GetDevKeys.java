/*
 * Queries the keys of one device. The request carries only deviceId, which build() serializes for
 * buildSaasApi under "things.control.GetDevKeys". Response.parseData maps the reply's keys array
 * onto one KeysElement per entry.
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
public class GetDevKeys extends SaasApiRequest {
    // post参数
    public RequestData data;
    public GetDevKeys() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("things.control.GetDevKeys", json, "848805");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetDevKeys.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        /**
         * If left null, the body is sent as {} because Gson skips null fields.
         */
        public String deviceId;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * A reply without a keys entry leaves this empty list in place. Each array entry becomes
         * one KeysElement.
         */
        public List<KeysElement> keys = new ArrayList<KeysElement>();

        public static class KeysElement {
            public String keyId;
            public String name;
            /**
             * A default Gson matches keys to field names exactly, so the reply must use bManager
             * and bHijackAlarm as written. If either is missing, it reads as false.
             */
            public boolean bManager;
            public boolean bHijackAlarm;
            public String type;
        }
    }

    public static class Response extends SaasApiResponse {
        public GetDevKeys.ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Parse failures are caught and printed, leaving data null.
                this.data = gson.fromJson(object.toString(), GetDevKeys.ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
