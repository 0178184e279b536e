/*
 * Requests full details for several devices at once, each optionally narrowed to channel and AP
 * ids, and reads back device, channel, AP, Wi-Fi and power state fields. The caller adds entries
 * to data.deviceList, then build serializes data with Gson and passes it with the call name and a
 * fixed code string to buildSaasApi, returning its result. createResponse gives the Response whose
 * parseData maps the reply onto ResponseData. The reply model copies
 * DeviceDetailsInfoGetByDeviceId field for field but in separate classes, so objects from one
 * cannot be assigned to the other.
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

public class DeviceDetailsInfoGetByDeviceIds extends SaasApiRequest {
    public DeviceDetailsInfoGetByDeviceIds.RequestData data = new DeviceDetailsInfoGetByDeviceIds.RequestData();

    public DeviceDetailsInfoGetByDeviceIds() {
    }

    public boolean build() {
        // The fixed code string equals the one the single-id details call passes, while the call
        // name differs; an empty deviceList is still sent as an empty JSON array.
        return this.buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceIds", (new Gson()).toJson(this.data), "1003008");
    }

    public TelberenResponse createResponse() {
        return new DeviceDetailsInfoGetByDeviceIds.Response();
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
             * Counts and ports are Strings, so a JSON number such as 16 arrives as "16" and must
             * be parsed before any arithmetic.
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
             * Both lists start empty, and Gson keeps that when a key is absent, though an explicit
             * JSON null still sets the field to null.
             */
            public List<DeviceListElement.ChannelsElement> channels = new ArrayList();
            public List<DeviceListElement.AplistElement> aplist = new ArrayList();

            /**
             * Defaulting these to empty objects lets callers read, say, electricState.type without
             * a null check when the reply has no such block.
             */
            public WifiState wifiState = new WifiState();
            public ElectricState electricState = new ElectricState();

            public String lastOffLineTime;

            public String canBeUpgrade;

            public DeviceListElement() {
            }

            /**
             * No constructor is written, so Gson builds this through the implicit no-arg
             * constructor.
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
                 * These two fields are the ones AP entries here add over the common-info AP model.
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
                 * Within ChannelsElement these names mean its own nested ElectricState and
                 * WifiState, which shadow the device-level classes, so a channel's state object is
                 * a different type from the device's and the two cannot be swapped.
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
        public DeviceDetailsInfoGetByDeviceIds.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // On malformed JSON the exception is printed and ignored, leaving data null on a
                // fresh Response, so callers must check before iterating deviceList.
                this.data = gson.fromJson(data.toString(), DeviceDetailsInfoGetByDeviceIds.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        /**
         * Each entry names one device and the channel and AP ids to ask about; empty inner lists
         * are sent as empty arrays, since Gson only drops nulls.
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
