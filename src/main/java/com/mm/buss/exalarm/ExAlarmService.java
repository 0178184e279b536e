/*
 * Reads the "ExAlarm" config of one channel over a login made only for this call. getExAlarmInput
 * logs in through DeviceLoginManager, runs NetConfigHelper.getNewDevConfig, releases the login by
 * device id, and returns 0 on success or an error code.
 */
package com.mm.buss.exalarm;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

public class ExAlarmService {
    private ExAlarmService(){}

    private static class Holder {
        private static final ExAlarmService instance = new ExAlarmService();
    }

    public static ExAlarmService getInstance() {
        return Holder.instance;
    }

    public int getExAlarmInput(CFG_EXALARMINPUT_INFO info, DeviceInfo2 device, int channel){
        LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(device);
        // A zero handle means the login failed: its error code is returned and nothing is
        // released.
        if(loginHandle.handle == 0L) {
            return loginHandle.errorCode;
        }
        else {
            ExAlarmGetParam msgWrap = new ExAlarmGetParam();
            msgWrap.type = "ExAlarm";
            msgWrap.channel = channel;
            GetConfigResult getConfigResult = new GetConfigResult();
            // The caller's info object is put into the result holder, so the caller keeps a
            // reference to whatever the read stores there.
            getConfigResult.info = info;
            boolean result = NetConfigHelper.getInstance().getNewDevConfig(loginHandle.handle, msgWrap, getConfigResult);
            // Happens before the result is checked, so the login is released whether the config
            // read succeeded or failed.
            LoginManager.instance().release(String.valueOf(device.getId()));
            if(!result) {
                return getConfigResult.errorCode;
            } else {
                return 0;
            }
        }
    }
}
