package com.mm.android.direct.request.device;

import android.os.AsyncTask;

import com.mm.buss.commonmodule.task.ResetPasswordTask;

/**
 * Requests sent about a device to the vendor's services on the app's behalf.
 */
public class DeviceRequestHelper {

    /**
     * Sends a password-reset request: command is the text of the device's reset QR code, channel
     * the app edition asking (e.g. "Plus"). The request runs off the main thread; deviceInfo hears
     * the result code (1 taken) and message on the main thread.
     */
    public static void sendCommand(ResetPasswordTask.DeviceInfo deviceInfo, String command, String channel) {
        new ResetPasswordTask(deviceInfo, command, channel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
