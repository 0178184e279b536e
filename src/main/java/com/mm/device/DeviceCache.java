package com.mm.device;

import android.util.SparseArray;

/**
 * Devices read from the devices table, kept by row id while a device list page is open so the
 * list does not query the table once per row. release() drops them when the page goes away.
 */
public class DeviceCache {
    private static DeviceCache instance;
    private final SparseArray<DeviceInfo2> devices = new SparseArray<DeviceInfo2>();

    public static synchronized DeviceCache getInstance() {
        if (instance == null) {
            instance = new DeviceCache();
        }
        return instance;
    }

    /** The device with this id, read once from DeviceDao2; null if there is none. */
    public synchronized DeviceInfo2 getDevice(int deviceId) {
        DeviceInfo2 device = devices.get(deviceId);
        if (device == null) {
            device = DeviceDao2.getInstance().getDeviceById(deviceId);
            if (device != null) {
                devices.put(deviceId, device);
            }
        }
        return device;
    }

    public synchronized void release() {
        devices.clear();
    }
}
