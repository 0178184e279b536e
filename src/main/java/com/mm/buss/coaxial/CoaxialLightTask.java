/*
 * Reads or writes a channel's coaxial light configuration on a logged-in device, choosing between
 * them by the enable flag given at construction. It reports the error code, that flag and the
 * configuration to a LightCallback. doTask performs the SDK get or set and, for a get, stores the
 * fetched structure in lightConfig. onPostExecute then calls deliverResult, which hands that field
 * to the callback.
 */
package com.mm.buss.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class CoaxialLightTask extends LoginDeviceTask {
    private int channel = -1;
    /**
     * Holds the config to write for a set, or the fetched one after a successful get; stays null
     * after a get that fails.
     */
    private NET_CFG_COAXIAL_LIGHT_INFO lightConfig;
    private boolean enable = false;
    private CoaxialLightTask.LightCallback callback;


    public CoaxialLightTask(DeviceInfo2 loginDevice, int channel, boolean enable, NET_CFG_COAXIAL_LIGHT_INFO light, LightCallback callback) {
        mLoginDevice = loginDevice;
        this.channel = channel;
        this.callback = callback;
        this.enable = enable;
        // For a get the caller passes null, which leaves this field empty until doTask fills it.
        if(light != null)
            lightConfig = light;
    }

    protected void deliverResult(Integer result) {
        if(callback != null)
            callback.onLightResult(result, enable, lightConfig);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        Integer result;
        // 6: coaxial light config command; enable selects set instead of get
        if (!enable) {
            NET_CFG_COAXIAL_LIGHT_INFO light = new NET_CFG_COAXIAL_LIGHT_INFO();
            if (INetSDK.GetConfig(loginHandle.handle, 6, channel, light, 5000, null)) {
                lightConfig = light;
                result = 0;
            } else {
                result = INetSDK.GetLastError();
            }
        }else {
            // With no config to write, no set is attempted and whatever error the SDK last
            // recorded is returned.
            if (lightConfig != null) {
                if (INetSDK.SetConfig(loginHandle.handle, 6, channel, lightConfig,5000, null, null)) {
                    result =  0;
                } else {
                    result = INetSDK.GetLastError();
                }
            } else {
                result = INetSDK.GetLastError();
            }
        }
        return result;
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer)result);
    }

    public interface LightCallback {
        /**
         * isPutLight receives the construction flag: true for a set, false for a get.
         */
        void onLightResult(int errorCode, boolean isPutLight, NET_CFG_COAXIAL_LIGHT_INFO light);
    }
}
