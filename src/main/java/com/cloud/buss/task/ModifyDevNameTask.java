package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.manager.DeviceNameModify;

/**
 * 修改设备名称: sets the device's name in its cloud record (device.manager.DeviceNameModify without a channel). Reports 20000 and
 * the new name on success, else the error code of the call.
 */
public class ModifyDevNameTask extends AsyncTask<Object, Integer, Integer> {

    public interface ModifyDevNameListener {
        void onModifyDevNameResult(int result, String deviceName);
    }

    private final String deviceSn;
    private final String deviceName;
    private final ModifyDevNameListener listener;

    public ModifyDevNameTask(String deviceSn, String deviceName, ModifyDevNameListener listener) {
        this.deviceSn = deviceSn;
        this.deviceName = deviceName;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        DeviceNameModify req = new DeviceNameModify();
        req.data.deviceId = deviceSn;
        req.data.name = deviceName;
        try {
            TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliver(result, deviceName);
    }

    /** Hands the result to the listener (SetDevNameTask answers through its own listener). */
    protected void deliver(int result, String deviceName) {
        if (listener != null) {
            listener.onModifyDevNameResult(result, deviceName);
        }
    }
}
