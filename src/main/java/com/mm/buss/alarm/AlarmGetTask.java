/*
 * Reads one channel's alarm-input config into a fresh info object through AlarmService. It then
 * hands the result code and that same object to its Callback.
 */
package com.mm.buss.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class AlarmGetTask extends LoginDeviceTask {

    /**
     * Allocated once per task. The same reference goes to getAlarmInput and later to the callback,
     * so the callback sees whatever the read stored in it.
     */
    private CFG_ALARMIN_INFO info;

    private Callback callback;

    private int channel;

    public AlarmGetTask(DeviceInfo2 loginDevice, int channel, Callback callback){
        mLoginDevice = loginDevice;
        this.callback = callback;
        this.channel = channel;
        info = new CFG_ALARMIN_INFO();
    }

    public interface Callback{
        void onResult(int result, CFG_ALARMIN_INFO info);
    }

    protected void deliverResult(Integer result) {
        if (callback != null) {
            callback.onResult(result, info);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        return AlarmService.getInstance().getAlarmInput(info, mLoginDevice, channel);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }
}
