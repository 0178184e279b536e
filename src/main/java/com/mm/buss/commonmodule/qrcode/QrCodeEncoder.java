package com.mm.buss.commonmodule.qrcode;

import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;
import com.mm.logic.utility.CipherUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The device card: local devices written into the text of a QR code, and read back when a card is
 * scanned. The text is JSON: {"card":"DeviceCard","v":1,"lock":0|1,"devices":[{type, name, ip,
 * port, user, pwd, ch, uid, dt}]}. When the card is exported with a card password, every device
 * password is encrypted with it ("lock":1) and the same password is needed to import the card.
 */
public class QrCodeEncoder {

    public static final String CARD_TAG = "DeviceCard";
    private static QrCodeEncoder instance;

    public static synchronized QrCodeEncoder getInstance() {
        if (instance == null) {
            instance = new QrCodeEncoder();
        }
        return instance;
    }

    /**
     * @param devices  the devices to put on the card
     * @param cardPassword empty for an open card, else the password that protects the device
     *                 passwords on it
     * @return the card text, or null when it cannot be built
     */
    public String encode(List<DeviceInfo2> devices, String cardPassword) {
        boolean lock = cardPassword != null && cardPassword.length() > 0;
        try {
            JSONObject card = new JSONObject();
            card.put("card", CARD_TAG);
            card.put("v", 1);
            card.put("lock", lock ? 1 : 0);
            JSONArray array = new JSONArray();
            if (devices != null) {
                for (DeviceInfo2 device : devices) {
                    JSONObject item = new JSONObject();
                    item.put("type", device.getNetState());
                    item.put("name", device.getDeviceNameAlias());
                    item.put("ip", device.getIp());
                    item.put("port", device.getSerialNumber());
                    item.put("user", device.getUserName());
                    // The stored login password (the password column is read into the field that
                    // getDeviceName reports).
                    String password = device.getDeviceName() == null ? "" : device.getDeviceName();
                    item.put("pwd", lock ? CipherUtils.encrypt(cardPassword, password) : password);
                    item.put("ch", device.getUserId());
                    item.put("uid", device.getLocation());
                    item.put("dt", device.getStatus());
                    array.put(item);
                }
            }
            card.put("devices", array);
            return card.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** True when the text is a device card. */
    public boolean isDeviceCard(String text) {
        try {
            return text != null && CARD_TAG.equals(new JSONObject(text).optString("card"));
        } catch (JSONException e) {
            return false;
        }
    }

    /** True when the card's device passwords are protected by a card password. */
    public boolean isLocked(String text) {
        try {
            return new JSONObject(text).optInt("lock", 0) == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Reads the devices of a card, ready for DeviceDao2.insertDevice (door stations come back as
     * DeviceSettings). Returns null when the text is no card or the card password is wrong.
     */
    public List<DeviceInfo2> decode(String text, String cardPassword) {
        if (!isDeviceCard(text)) {
            return null;
        }
        try {
            JSONObject card = new JSONObject(text);
            boolean lock = card.optInt("lock", 0) == 1;
            JSONArray array = card.optJSONArray("devices");
            List<DeviceInfo2> devices = new ArrayList<DeviceInfo2>();
            if (array == null) {
                return devices;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int type = item.optInt("type", 0);
                DeviceInfo2 device = type == 1 ? new DeviceSettings() : new DeviceInfo2();
                device.setNetState(type);
                device.setDeviceName(item.optString("name"));
                device.setIp(item.optString("ip"));
                device.setSerialNumber(item.optString("port"));
                device.setUsername(item.optString("user"));
                String password = item.optString("pwd");
                if (lock) {
                    password = CipherUtils.decrypt(cardPassword == null ? "" : cardPassword, password);
                }
                device.setPassword(password);
                device.setUserId(item.optInt("ch", 0));
                device.setLocation(item.optString("uid"));
                device.setStatus(item.optInt("dt", 0));
                devices.add(device);
            }
            return devices;
        } catch (Exception e) {
            // A wrong card password makes the decryption fail.
            e.printStackTrace();
            return null;
        }
    }
}
