/*
 * Writes a caller-supplied alarm-input config to one channel. doTask wraps the channel and info
 * under the "Alarm" type and sends them with NetConfigHelper.setNewDevConfig on the handle that
 * doTask receives. onPostExecute then reports 0 or the helper's error code to the Callback.
 */
package com.mm.buss.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.DeviceInfo2;

public class AlarmSetTask extends LoginDeviceTask {

    private int channel;

    private Callback callback;

    private CFG_ALARMIN_INFO info;

    public AlarmSetTask(DeviceInfo2 loginDevice, int channel, CFG_ALARMIN_INFO info, Callback callback){
        mLoginDevice = loginDevice;
        this.channel = channel;
        this.callback = callback;
        // Kept by reference, not copied, so changes the caller makes to info before doTask runs
        // are what get written.
        this.info = info;
    }

    public interface Callback{
        void onResult(int result);
    }

    protected void deliverResult(Integer result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        SetConfigParam msgWrap = new SetConfigParam();
        msgWrap.type = "Alarm";
        msgWrap.channel = channel;
        msgWrap.info = info;
        SetConfigResult setConfigResult = new SetConfigResult();
        // Unlike the read path in AlarmService, no login is opened or released here; the handle
        // given to doTask is used as is.
        boolean result = NetConfigHelper.getInstance().setNewDevConfig(handle.handle, msgWrap, setConfigResult);
        if(!result) {
            return setConfigResult.errorCode;
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }
}
