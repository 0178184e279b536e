package com.cloud.buss.ability;

import java.util.HashMap;

/**
 * Starts the cloud ability tasks of a device: one shared instance, each call runs its own task on
 * the AsyncTask thread pool (so a slow device does not hold back another) and answers the given
 * listener on the main thread.
 */
public class DeviceAbilityTaskServer {

    private static volatile DeviceAbilityTaskServer instance;

    private DeviceAbilityTaskServer() {
    }

    public static DeviceAbilityTaskServer instance() {
        if (instance == null) {
            synchronized (DeviceAbilityTaskServer.class) {
                if (instance == null) {
                    instance = new DeviceAbilityTaskServer();
                }
            }
        }
        return instance;
    }

    /**
     * Sets, for each channel of the device with serial deviceSn, the abilities in its map
     * (ability name -> on/off); the result comes back through listener.
     */
    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener,
            String deviceSn, HashMap<Integer, HashMap<String, Boolean>> statusMap) {
        new SetChannelListAbilityStatusTask(listener, deviceSn, statusMap)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
