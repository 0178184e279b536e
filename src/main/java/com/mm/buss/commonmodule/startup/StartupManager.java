package com.mm.buss.commonmodule.startup;

import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Run once the P2P login service is set up: hands it every device stored on the phone (cameras,
 * door stations, alarm devices and boxes) so they are connected before a page needs them.
 */
public class StartupManager {
    private static final int[] DEVICE_TYPES = { 0, 1, 2, 3 };
    private static StartupManager instance;
    private boolean started;

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    /** Registers the stored devices; later calls register them again (after a restart of the SDK). */
    public void start() {
        List<DeviceInfo2> devices = new ArrayList<DeviceInfo2>();
        for (int type : DEVICE_TYPES) {
            devices.addAll(DeviceDao2.getInstance().getDeviceList(type));
        }
        synchronized (this) {
            started = true;
        }
        if (!devices.isEmpty()) {
            List<DeviceLoginParams> params = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
            LoginSAASModule.instance().addP2PDevices(params);
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
