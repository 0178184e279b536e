package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;

/**
 * Cloud firmware upgrade of devices: one shared instance that starts the upgrade queries. Each
 * query runs on the AsyncTask pool and answers its listener on the main thread.
 */
public class UpGradeModule {

    private static volatile UpGradeModule instance;

    private UpGradeModule() {
    }

    public static UpGradeModule instance() {
        if (instance == null) {
            synchronized (UpGradeModule.class) {
                if (instance == null) {
                    instance = new UpGradeModule();
                }
            }
        }
        return instance;
    }

    /**
     * Queries the upgrade state of the cloud device; a missing device is answered with code 7
     * (wrong parameters) and no version.
     */
    public void queryDeviceStatue(DeviceEntity device, QueryDeviceStatusTask.QueryDeviceStatueListener listener) {
        String sn = device == null ? null : device.getSN();
        new QueryDeviceStatusTask(sn, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
