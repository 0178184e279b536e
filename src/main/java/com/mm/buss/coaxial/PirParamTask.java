/*
 * Reads the PIR alarm settings for one channel of a logged-in device and hands them, with an error
 * code, to a PirParamCallback. doTask creates the output structure and stores it in pirParam
 * before the SDK call fills it. onPostExecute passes doTask's result to deliverResult, which
 * forwards that stored structure.
 */
package com.mm.buss.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class PirParamTask extends LoginDeviceTask {
    private int channel;
    /**
     * Null until doTask runs.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;
    private PirParamTask.PirParamCallback callback;

    public PirParamTask(DeviceInfo2 loginDevice, int channel, PirParamTask.PirParamCallback callback) {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.callback = callback;
    }

    protected void deliverResult(Integer result) {
        if(this.callback != null)
            this.callback.onPirParamResult(result, this.pirParam);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_GET_PIR_ALARM_PARAM inParam = new NET_IN_GET_PIR_ALARM_PARAM();
        inParam.nChannel = channel;
        // Assigned before the call, so the callback receives this object even when the error code
        // is non-zero.
        pirParam = new NET_OUT_GET_PIR_ALARM_PARAM();
        boolean isSuccess = INetSDK.GetPirAlarmParam(loginHandle.handle, inParam, pirParam, 5000);
        if (isSuccess) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer)result);
    }

    public interface PirParamCallback {
        void onPirParamResult(int errorCode, NET_OUT_GET_PIR_ALARM_PARAM outPirParam);
    }
}
