/*
 * Sends key settings for a device under "things.control.SetDevKeys". The caller fills the key
 * details, effectTime and a list of effect periods, and build() serializes them with Gson for
 * buildSaasApi. The reply maps only onto _nouse.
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
public class SetDevKeys extends SaasApiRequest {
    // post参数
    public RequestData data;
    public SetDevKeys() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("things.control.SetDevKeys", json, "848805");
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetDevKeys.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        public String deviceId;
        public String keyId;
        public String name;
        /**
         * Primitives are always written, so an unset flag is sent as false and an unset effectTime
         * as 0. This differs from the String fields, which are omitted when null.
         */
        public boolean bHijackAlarm;
        public String location;
        public String type;
        public String phone;
        public int effectTime;
        /**
         * Each EffectPeriodElement becomes its own JSON object. An entry with only period set
         * serializes as an object holding just that key, since its null Strings are dropped.
         */
        public List<EffectPeriodElement> effectPeriod = new ArrayList<EffectPeriodElement>();

        public static class EffectPeriodElement {
            public String period;
            public String beginTime;
            public String endTime;
        }
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public SetDevKeys.ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Parse errors are printed and leave data null.
                this.data = gson.fromJson(object.toString(), SetDevKeys.ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
