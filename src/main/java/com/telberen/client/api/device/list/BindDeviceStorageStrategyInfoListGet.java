/*
 * Builds one SaaS API call that sends a bind id and a limit and reads back devices with their
 * channels and each channel's storage strategy fields. A caller fills the public data field and
 * calls build, which turns data into JSON with Gson and passes it to buildSaasApi with the call
 * name and a fixed code string, returning that call's result. createResponse supplies the matching
 * Response, whose parseData maps the returned JSON object onto ResponseData, so field names here
 * must match the JSON keys exactly.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindDeviceStorageStrategyInfoListGet extends SaasApiRequest {
    public BindDeviceStorageStrategyInfoListGet.RequestData data = new BindDeviceStorageStrategyInfoListGet.RequestData();

    public BindDeviceStorageStrategyInfoListGet() {
    }

    public boolean build() {
        // Gson always writes primitive fields, so bindId and limit go out as 0 when the caller
        // never sets them.
        return this.buildSaasApi("device.list.BindDeviceStorageStrategyInfoListGet", (new Gson()).toJson(this.data), "961189");
    }

    public TelberenResponse createResponse() {
        return new BindDeviceStorageStrategyInfoListGet.Response();
    }

    public static class ResponseData {
        /**
         * Starting with an empty list means a reply without this key still gives an empty list,
         * because Gson keeps field initializers when it builds objects through the no-arg
         * constructor; an explicit JSON null still replaces it with null.
         */
        public List<ResponseData.DeviceListElement> deviceList = new ArrayList();

        public ResponseData() {
        }

        public static class DeviceListElement {
            public long bindId;
            public String deviceId;
            public String deviceName;
            public String deviceModel;
            public String ability;
            public int channelNum;
            public String status;
            public List<DeviceListElement.ChannelListElement> channelList = new ArrayList();

            public DeviceListElement() {
            }

            public static class ChannelListElement {
                public String channelId;
                public String channelName;
                public String status;
                public String storageStrategyExpireTime;
                public String storageStrategyStatus;

                public ChannelListElement() {
                }
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public BindDeviceStorageStrategyInfoListGet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // If the JSON cannot be mapped, the exception is only printed, so data stays null
                // on a fresh Response and the caller must check it.
                this.data = gson.fromJson(data.toString(), BindDeviceStorageStrategyInfoListGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        public long bindId;
        public int limit;

        public RequestData() {
        }
    }
}
