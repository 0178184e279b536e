/*
 * Requests full details for a single device and reads back a device list carrying the device's own
 * fields, Wi-Fi and power state, plus channels and APs with sharing, storage strategy and status
 * fields. The caller sets data.deviceId, then build serializes data with Gson and passes it to
 * buildSaasApi with the call name and a fixed code string. createResponse supplies the Response
 * whose parseData maps the reply onto ResponseData by field name. The device level and the channel
 * level each declare their own ElectricState and WifiState classes.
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

public class DeviceDetailsInfoGetByDeviceId extends SaasApiRequest {
    public DeviceDetailsInfoGetByDeviceId.RequestData data = new DeviceDetailsInfoGetByDeviceId.RequestData();

    public DeviceDetailsInfoGetByDeviceId() {
    }

    public boolean build() {
        // With deviceId left null, Gson drops it and the request body is an empty JSON object.
        return this.buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceId", (new Gson()).toJson(this.data), "1003008");
    }

    public TelberenResponse createResponse() {
        return new DeviceDetailsInfoGetByDeviceId.Response();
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

            public String version;
            public String catalog;
            public String brand;

            public String accessType;
            /**
             * Counts and ports are held as Strings, so a numeric JSON value such as 8 is stored as
             * "8" and must be parsed before use.
             */
            public String channelNum;

            public String alarmInChannels;

            public String alarmOutChannels;

            public String devicePassword;
            public String deviceUsername;

            public String encryptMode;//加密方式
            public String sdcardStatus;
            public String port; //私有端口

            public String rtspPort;

            public String httpPort;
            public String tlsPrivatePort;

            public String status;
            public String ability;

            /**
             * The lists start empty, so a reply missing either key gives an empty list instead of
             * null.
             */
            public List<DeviceListElement.ChannelsElement> channels = new ArrayList();
            public List<DeviceListElement.AplistElement> aplist = new ArrayList();

            /**
             * These start as empty objects, so reading wifiState.ssId does not throw when the
             * reply omits the block; the inner fields are then just null.
             */
            public WifiState wifiState = new WifiState();
            public ElectricState electricState = new ElectricState();

            public String lastOffLineTime;

            public String canBeUpgrade;

            public DeviceListElement() {
            }

            /**
             * With no constructor written, the implicit no-arg constructor is what Gson calls, and
             * it runs no setup.
             */
            public static class ElectricState {
                public String alkElec;
                public String electric;
                public String litElec;
                public String type;
            }

            public static class WifiState {
                public String intensity;
                public String linkEnable;
                public String sigStrength;
                public String ssId;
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
                /**
                 * Unlike the AP entries in the common-info call, each AP here also carries upgrade
                 * and sharing fields.
                 */
                public String canBeUpgrade;
                public String shareToOthers;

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

                public String lastOffLineTime;//最后离线时间
                public String cameraStatus;

                public String storageStrategyStatus;
                public String shareToOthers;//能否共享给其他用户

                public String remindStatus;

                public String channelCode;//通道编码

                public String storageStrategyExpireTime;

                /**
                 * Inside ChannelsElement these names resolve to its own nested ElectricState and
                 * WifiState, which shadow the device-level classes of the same name, so channel
                 * and device state objects are distinct types and cannot be assigned to each other
                 * even though their fields match.
                 */
                public WifiState wifiState = new WifiState();
                public ElectricState electricState = new ElectricState();

                public ChannelsElement() {
                }

                public static class ElectricState {
                    public String alkElec;
                    public String electric;
                    public String litElec;
                    public String type;
                }

                public static class WifiState {
                    public String intensity;
                    public String linkEnable;
                    public String sigStrength;
                    public String ssId;
                }
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceDetailsInfoGetByDeviceId.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // A JsonParseException is printed and swallowed, so data remains null on a new
                // Response and callers must test it before reading deviceList.
                this.data = gson.fromJson(data.toString(), DeviceDetailsInfoGetByDeviceId.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {

        /**
         * Only one id is sent, but the reply is still read as a deviceList, so callers take the
         * entry they need from that list.
         */
        public String deviceId;

        public RequestData() {
        }
    }
}
