package com.mm.buss.config.video;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

/**
 * Asks a device for one of its capability answers (e.g. "devVideoInput.getCapsEx") for a
 * channel and parses it into the caller's object. The listener gets 0 or the error code, the
 * channel, and that object (filled only on 0).
 */
public class DevConfigTask extends LoginDeviceTask<Integer> {
    private final int channel;
    private final String command;
    private final Object target;
    private final OnResultListener listener;

    public DevConfigTask(DeviceInfo2 device, int channel, String command, Object target, OnResultListener listener) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.command = command;
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        ExAlarmGetParam param = new ExAlarmGetParam();
        param.channel = channel;
        param.command = command;
        GetConfigResult result = new GetConfigResult();
        result.target = target;
        return NetConfigHelper.getInstance().querySystemInfo(handle.handle, param, result) ? 0 : result.errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onResult(result == null ? -1 : result, channel, target);
        }
    }

    public interface OnResultListener {
        void onResult(int resultCode, int channel, Object result);
    }
}
