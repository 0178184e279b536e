package com.telberen.client.api.device.upgrade;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询设备升级信息: the firmware a cloud device runs, the newest firmware the cloud offers for it
 * and the state of an upgrade under way.
 */
public class DeviceUpgradeInfoGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class ResponseData {
        /** The firmware version the device runs. */
        public String version;
        /** The newest version offered; equal to version when there is nothing newer. */
        public String upgradeVersion;
        /** What the new firmware brings (may be empty). */
        public String description;
        /** "idle", "downloading" or "upgrading". */
        public String status;
        /** Progress of an upgrade under way, 0 to 100. */
        public String percent;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.upgrade.DeviceUpgradeInfoGet", new Gson().toJson(data), "1003008");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
