/*
 * Builds one SaaS API page request for a bind id with a limit, a type filter and an AP-info flag,
 * and reads back a slim device list holding ids, AP ids and channel ids. build serializes data
 * with Gson and hands it to buildSaasApi with the call name and a fixed code string.
 * createResponse returns the Response whose parseData maps the reply onto ResponseData.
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

public class DeviceBasicListPageGet extends SaasApiRequest {
    public DeviceBasicListPageGet.RequestData data = new DeviceBasicListPageGet.RequestData();

    public DeviceBasicListPageGet() {
    }

    public boolean build() {
        // Gson leaves out null fields, so type and needApInfo are absent from the JSON until set,
        // while bindId and limit are sent as 0 by default.
        return this.buildSaasApi("device.list.DeviceBasicListPageGet", (new Gson()).toJson(this.data), "990883");
    }

    public TelberenResponse createResponse() {
        return new DeviceBasicListPageGet.Response();
    }

    public static class ResponseData {
        public List<ResponseData.DeviceListElement> deviceList = new ArrayList();

        public ResponseData() {
        }

        public static class DeviceListElement {

            public long bindId;
            public String deviceId;
            /**
             * Both lists start empty, so a device with no aplist or channels key reads as an empty
             * list rather than null.
             */
            public List<DeviceListElement.AplistElement> aplist = new ArrayList();
            public List<DeviceListElement.ChannelsElement> channels = new ArrayList();

            public DeviceListElement() {
            }

            public static class AplistElement {

                public String apId;

                public AplistElement() {
                }
            }

            public static class ChannelsElement {

                public String channelId;

                public ChannelsElement() {
                }
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceBasicListPageGet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // On a JsonParseException the trace is printed and data keeps its previous value,
                // which is null for a Response from createResponse.
                this.data = gson.fromJson(data.toString(), DeviceBasicListPageGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        public long bindId;
        public int limit;
        public String type;
        public String needApInfo;

        public RequestData() {
        }
    }
}
