/*
 * Fetches the "Alarm" config for one channel over a login opened just for this call. getAlarmInput
 * logs in through DeviceLoginManager, asks NetConfigHelper for the config, releases the login by
 * device id, and returns 0 on success or an error code otherwise.
 */
package com.mm.buss.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

public class AlarmService {
    private static AlarmService instance = null;

    public static synchronized AlarmService getInstance() {
        if (instance == null) {
            instance = new AlarmService();
        }
        return instance;
    }

    public int getAlarmInput(CFG_ALARMIN_INFO info, DeviceInfo2 device, int channel){
        LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(device);
        // A zero handle marks a failed login; its error code is returned directly and no release
        // is attempted.
        if(loginHandle.handle == 0L) {
            return loginHandle.errorCode;
        }
        else {
            ExAlarmGetParam msgWrap = new ExAlarmGetParam();
            msgWrap.type = "Alarm";
            msgWrap.channel = channel;
            GetConfigResult getConfigResult = new GetConfigResult();
            // The caller's info object is placed in the result holder, so the caller keeps a
            // reference to whatever getNewDevConfig stores there.
            getConfigResult.info = info;
            boolean result = NetConfigHelper.getInstance().getNewDevConfig(loginHandle.handle, msgWrap, getConfigResult);
            // Released before the result is checked, so the login is dropped on both success and
            // failure of the config read.
            LoginManager.instance().release(String.valueOf(device.getId()));
            if(!result) {
                return getConfigResult.errorCode;
            } else {
                return 0;
            }
        }
    }
}
