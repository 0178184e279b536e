/*
 * Requests common information for a chosen set of devices, each optionally narrowed to channel and
 * AP ids, and reads back device, channel and AP fields. The caller adds entries to
 * data.deviceList, then build serializes data with Gson and passes it to buildSaasApi with the
 * call name and a fixed code string, returning its result. createResponse gives the Response whose
 * parseData maps the reply JSON onto ResponseData by field name. Every field in the reply model is
 * a String.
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

public class DeviceCommonInfoGetByDeviceIds extends SaasApiRequest {
    public DeviceCommonInfoGetByDeviceIds.RequestData data = new DeviceCommonInfoGetByDeviceIds.RequestData();

    public DeviceCommonInfoGetByDeviceIds() {
    }

    public boolean build() {
        // An empty deviceList is still sent, as an empty JSON array, because Gson only omits null
        // fields.
        return this.buildSaasApi("device.list.DeviceCommonInfoGetByDeviceIds", (new Gson()).toJson(this.data), "1003031");
    }

    public TelberenResponse createResponse() {
        return new DeviceCommonInfoGetByDeviceIds.Response();
    }

    public static class ResponseData {
        public List<ResponseData.DeviceListElement> deviceList = new ArrayList();

        public ResponseData() {
        }

        public static class DeviceListElement {

            public String deviceId;

            public String name;
            public String deviceModel;
            public String deviceModelName;
            public String status;
            public String ability;

            public String version;
            public String brand;

            public String accessType;
            /**
             * channelNum and the port fields are Strings, so a numeric JSON value arrives as its
             * text, for example 4 becomes "4", and callers must parse it before doing arithmetic.
             */
            public String channelNum;

            public String alarmInChannels;


            public String alarmOutChannels;



            public String catalog;

            public String devicePassword;
            public String deviceUsername;

            public String encryptMode;

            public String port;

            public String rtspPort;

            public String httpPort;
            public String tlsPrivatePort;

            /**
             * These lists start empty, so a reply without the key leaves an empty list, while an
             * explicit JSON null sets the field to null.
             */
            public List<DeviceListElement.ChannelsElement> channels = new ArrayList();
            public List<DeviceListElement.AplistElement> aplist = new ArrayList();

            public DeviceListElement() {
            }

            public static class AplistElement {

                public String apId;
                public String apName;
                public String apModel;
                public String apCapacity;
                public String apVersion;

                public String ioType;

                public String shareStatus;

                public String shareFunctions;

                public String apEnable;
                public String apType;

                public String apStatus;

                public AplistElement() {
                }
            }

            public static class ChannelsElement {

                public String channelId;
                public String channelName;


                public String status;
                public String shareFunctions;
                public String shareStatus;

                public String picType;

                public String picUrl;
                public String ability;

                public ChannelsElement() {
                }
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceCommonInfoGetByDeviceIds.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // A parse failure is only printed, so data can be null after this returns and
                // readers must check it.
                this.data = gson.fromJson(data.toString(), DeviceCommonInfoGetByDeviceIds.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        /**
         * Each entry carries one deviceId plus the channel and AP ids to ask about; Gson sends
         * empty channelList and apList as empty arrays, not as missing keys.
         */
        public List<RequestData.DeviceListElement> deviceList = new ArrayList();

        public RequestData() {
        }

        public static class DeviceListElement {

            public String deviceId;
            public List<String> channelList = new ArrayList();
            public List<String> apList = new ArrayList();

            public DeviceListElement() {
            }
        }
    }
}
