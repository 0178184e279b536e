package com.mm.android.direct.cctv.push;

import android.content.Context;

import com.mm.device.AlarmMessageDao;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

/**
 * The push messages kept on the phone for each device (the messages table, keyed by the device's
 * serial). Removing or signing out of a device clears its messages.
 */
public class PushMessageManager {
    private static PushMessageManager instance;

    public static synchronized PushMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    /** Clears the messages of the local device with this database id. */
    public void deleteByDevice(int deviceId) {
        DeviceInfo2 device = DeviceDao2.getInstance().getDeviceById(deviceId);
        if (device != null) {
            deleteMessages(device.getUsername());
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
