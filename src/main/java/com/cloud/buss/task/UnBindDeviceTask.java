package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.manager.UserDeviceUnbind;

/**
 * 解绑设备: removes the cloud device with the given serial from the signed-in account
 * (device.manager.UserDeviceUnbind; its cloud records and alarms are kept). Reports 20000 on
 * success, else the error code of the call.
 */
public class UnBindDeviceTask extends AsyncTask<Object, Integer, Integer> {

    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int status);
    }

    private final String deviceSn;
    private final OnUnBindDeviceResultListener listener;

    public UnBindDeviceTask(String deviceSn, OnUnBindDeviceResultListener listener) {
        this.deviceSn = deviceSn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        UserDeviceUnbind req = new UserDeviceUnbind();
        req.data.deviceId = deviceSn;
        req.data.deleteCloudRecords = "false";
        req.data.deleteCloudAlarms = "false";
        try {
            TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onUnBindDeviceResult(result);
        }
    }
}
