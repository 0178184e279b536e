package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.device.AlarmMessageDao;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.Map;
import java.util.TreeMap;

/**
 * The push messages kept on the phone for each device: the alarm box and alarm device messages
 * (the messages table, keyed by the device's serial) and the camera pushes that CctvPushManager
 * stores in the "pushMessage" preferences (one "::" payload per numbered slot, field 1 the
 * device's id, field 8 "1" once read). Removing or signing out of a device clears its messages.
 */
public class PushMessageManager {
    /** The preferences CctvPushManager and the main screen store camera pushes in. */
    public static final String CAMERA_PUSHES = "pushMessage";
    /** The payload field that is "1" once the push was read (MainPresenter marks it so). */
    private static final int READ_FIELD = 8;

    private static PushMessageManager instance;
    private Context context;

    public static synchronized PushMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private SharedPreferences cameraPushes() {
        return context.getSharedPreferences(CAMERA_PUSHES, Context.MODE_PRIVATE);
    }

    /** The stored camera pushes, slot to payload, oldest slot first (the counters are left out). */
    public Map<Integer, String> getCameraPushes() {
        Map<Integer, String> pushes = new TreeMap<>();
        for (Map.Entry<String, ?> entry : cameraPushes().getAll().entrySet()) {
            if (entry.getValue() instanceof String && entry.getKey().matches("\\d+")) {
                pushes.put(Integer.valueOf(entry.getKey()), (String) entry.getValue());
            }
        }
        return pushes;
    }

    public static boolean isRead(String payload) {
        String[] fields = payload.split("::");
        return fields.length > READ_FIELD && "1".equals(fields[READ_FIELD]);
    }

    /** Marks the camera push of this slot read, as opening it from its notification does. */
    public void markCameraPushRead(int slot) {
        String payload = cameraPushes().getString(String.valueOf(slot), null);
        if (payload == null || isRead(payload)) {
            return;
        }
        String[] fields = payload.split("::", -1);
        if (fields.length > READ_FIELD) {
            fields[READ_FIELD] = "1";
            StringBuilder builder = new StringBuilder(fields[0]);
            for (int i = 1; i < fields.length; i++) {
                builder.append("::").append(fields[i]);
            }
            cameraPushes().edit().putString(String.valueOf(slot), builder.toString()).commit();
        }
    }

    public void deleteCameraPush(int slot) {
        cameraPushes().edit().remove(String.valueOf(slot)).commit();
    }

    /** Clears the messages of the local device with this database id. */
    public void deleteByDevice(int deviceId) {
        DeviceInfo2 device = DeviceDao2.getInstance().getDeviceById(deviceId);
        if (device != null) {
            deleteMessages(device.getUsername());
        }
        if (context != null) {
            SharedPreferences.Editor editor = cameraPushes().edit();
            for (Map.Entry<Integer, String> push : getCameraPushes().entrySet()) {
                String[] fields = push.getValue().split("::");
                if (fields.length > 1 && String.valueOf(deviceId).equals(fields[1])) {
                    editor.remove(String.valueOf(push.getKey()));
                }
            }
            editor.commit();
        }
    }

    /** Clears the messages of the device with this serial. */
    public void deleteMessages(String sn) {
        AlarmMessageDao.getInstance().deleteMessagesBySn(sn);
    }

    public void deleteDeviceMessages(String sn) {
        deleteMessages(sn);
    }

    public void clearDeviceMessages(String sn) {
        deleteMessages(sn);
    }
}
