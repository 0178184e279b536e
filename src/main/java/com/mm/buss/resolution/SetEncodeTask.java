/*
 * Sends one CFG_ENCODE_INFO to a channel of the logged-in device through
 * EncodeModule.setEncodeConfig and hands the returned code to the callback from onPostExecute. It
 * is the single-step counterpart of SetEncodeByNameTask and does not set a configuration name
 * first.
 */
package com.mm.buss.resolution;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class SetEncodeTask extends LoginDeviceTask<Integer> {
    private int                channel;
    private CFG_ENCODE_INFO    encodeInfo;
    private EncodeCallback     callback;

    public SetEncodeTask(DeviceInfo2 device, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCallback callback) {
        this.channel = channel;
        this.mLoginDevice = device;
        this.encodeInfo = encodeInfo;
        this.callback = callback;
    }

    /**
     * The base onPostExecute is not called, and a null callback means the result is dropped.
     */
    protected void deliverResult(Integer result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // The module's code is returned unchanged, with no retry or translation.
        return EncodeModule.getInstance().setEncodeConfig(handle.handle, channel, encodeInfo);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public interface EncodeCallback {
        void onResult(int error);
    }
}
