/*
 * Writes the PIR alarm settings for one channel of a logged-in device and reports only the
 * resulting error code to a PirParamSetCallback. The settings arrive as the output structure of an
 * earlier PIR read, so a caller can fetch with PirParamTask, edit the result and pass it here.
 * doTask copies its alarm info into the set request, and onPostExecute hands the result to
 * deliverResult.
 */
package com.mm.buss.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_SET_PIR_ALARM_PARAM;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class PirParamSetTask extends LoginDeviceTask {
    private PirParamSetTask.PirParamSetCallback callback;
    private int channel;
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;

    public PirParamSetTask(DeviceInfo2 loginDevice, int channel, NET_OUT_GET_PIR_ALARM_PARAM outPirParam, PirParamSetTask.PirParamSetCallback callback) {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.pirParam = outPirParam;
        this.callback = callback;
    }

    protected void deliverResult(Integer result) {
        if(this.callback != null)
            this.callback.onPirParamSetResult(result);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_SET_PIR_ALARM_PARAM inParam = new NET_IN_SET_PIR_ALARM_PARAM();
        inParam.nChannel = channel;
        // Only stPirAlarmInfo is taken from the stored read result, and the channel comes from
        // this task; a null pirParam would throw here.
        inParam.stPirAlarmInfo = pirParam.stPirAlarmInfo;
        // The output structure is created only because the call requires it; nothing reads it
        // afterwards.
        NET_OUT_SET_PIR_ALARM_PARAM outParam = new NET_OUT_SET_PIR_ALARM_PARAM();
        boolean isSuccess = INetSDK.SetPirAlarmParam(loginHandle.handle, inParam, outParam, 5000);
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

    public interface PirParamSetCallback {
        void onPirParamSetResult(int errorCode);
    }
}
