package com.mm.buss.commonmodule.login;

import com.mm.device.DeviceInfo2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the device list an account's P2P or DDNS service returns ({"devices":[{serial, name,
 * address, port, channels}, ...]}) into DeviceInfo2 objects ready to be stored.
 */
public class LoginDeviceListParser {
    private static LoginDeviceListParser instance;

    public static synchronized LoginDeviceListParser getInstance() {
        if (instance == null) {
            instance = new LoginDeviceListParser();
        }
        return instance;
    }

    /**
     * Adds one device per entry to devices. type is the service asked (0 or 4 P2P: the device is
     * reached by its serial; 1 or 2 DDNS: by its address) and becomes the device's add mode.
     * Returns the number of devices added, or -1 when the answer cannot be read.
     */
    public int parse(String json, List<DeviceInfo2> devices, int type) {
        if (json == null || json.trim().isEmpty()) {
            return -1;
        }
        try {
            JSONArray array = new JSONObject(json).optJSONArray("devices");
            if (array == null) {
                return -1;
            }
            int added = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String serial = o.optString("serial");
                DeviceInfo2 device = new DeviceInfo2();
                device.setNetState(0);
                device.setStatus(type);
                device.setIp(type == 1 || type == 2 ? o.optString("address", serial) : serial);
                device.setSerialNumber(String.valueOf(o.optInt("port", 37777)));
                device.setDeviceName(o.optString("name", serial));
                device.setChannelCount(o.optInt("channels", 1));
                device.setLocation(serial);
                devices.add(device);
                added++;
            }
            return added;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
