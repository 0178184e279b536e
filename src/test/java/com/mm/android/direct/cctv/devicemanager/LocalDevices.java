package com.mm.android.direct.cctv.devicemanager;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.device.ChannelDao2;
import com.mm.device.DatabaseHelper2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

/** Test set-up: stores a simulated device in the app's tables as the add screen does. */
public final class LocalDevices {
    private LocalDevices() {
    }

    /** Loads the simulated devices and stores the one at {@code address} under {@code name}. */
    public static DeviceInfo2 store(String name, String address) {
        SimulatedDevices.loadDefault();
        SimDevice sim = SimulatedDevices.find(address);
        DeviceInfo2 device = new DeviceInfo2();
        device.setNetState(0);
        device.setStatus(3);
        device.setDeviceName(name);
        device.setIp(address);
        device.setSerialNumber(String.valueOf(sim.port));
        device.setUsername(sim.user);
        device.setPassword(sim.password);
        device.setUserId(Math.max(1, sim.channels));
        device.setLocation("");
        device.setOnline(true);
        DeviceDao2.getInstance().insertDevice(device);
        int id = DatabaseHelper2.getInstance().getSequence("devices");
        ChannelDao2.getInstance().createNamedChannels(id, Math.max(1, sim.channels), "Channel");
        return DeviceDao2.getInstance().getDeviceById(id);
    }
}
