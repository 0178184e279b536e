/*
 * Gathers three things for one device channel, in order: the input state and the output state
 * through INetSDK.QueryIOControlState, then the alarm-input config through AlarmService. doTask
 * stops at the first failed state query and returns INetSDK.GetLastError. Otherwise it returns the
 * service's code, where 0 means success. onPostExecute sends the code, the handle, both states and
 * the info object to the callback, even when an early step failed.
 */
package com.mm.buss.alarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

@SuppressLint("UseValueOf")
public class AlarmQueryTask extends LoginDeviceTask {

    private LoginHandle handle;

    private CFG_ALARMIN_INFO info;

    private int channel;

    private Callback callback;

    // 本地输入通道状态
    private Integer inputState;

    // 本地输出通道状态
    private Integer outputState;

    public AlarmQueryTask(DeviceInfo2 loginDevice, int channel, Callback callback){
        mLoginDevice = loginDevice;
        this.channel = channel;
        this.callback = callback;
        info = new CFG_ALARMIN_INFO();
        // new Integer gives each state field its own object rather than a shared cached value; the
        // UseValueOf lint suppression on the class covers this.
        inputState = new Integer(0);
        outputState = new Integer(0);
    }

    public interface Callback{
        void onQueryResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_ALARMIN_INFO info);
    }

    protected void deliverResult(Integer result) {
        if (callback != null) {
            callback.onQueryResult(result, handle, inputState, outputState, info);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // Stored so that deliverResult can report the handle; it stays null until doTask runs.
        this.handle = handle;
        if(!INetSDK.QueryIOControlState(
                handle.handle,
                1,
                null,
                inputState,
                5000)) {
            return INetSDK.GetLastError();
        }
        if(!INetSDK.QueryIOControlState(
                handle.handle,
                2,
                null,
                outputState,
                5000)) {
            return INetSDK.GetLastError();
        }

        // The service opens and releases its own login for this read instead of using the handle
        // passed to doTask.
        return AlarmService.getInstance().getAlarmInput(info, mLoginDevice, channel);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }
}
