/*
 * Applies an encode configuration to one channel of a logged-in device in two steps through
 * EncodeModule. First setConfigName sets the given name, then setEncodeConfig sends the
 * CFG_ENCODE_INFO. A nonzero code from the first step is returned at once, so the encode settings
 * are not sent when naming fails. The resulting code reaches the callback from onPostExecute.
 */
package com.mm.buss.resolution;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class SetEncodeByNameTask extends LoginDeviceTask<Integer> {
    private int                channel;
    private String             configName;
    private CFG_ENCODE_INFO    encodeInfo;
    private ConfigCallback     callback;

    public SetEncodeByNameTask(DeviceInfo2 device, int channel, String configName, CFG_ENCODE_INFO encodeInfo, ConfigCallback callback) {
        this.channel = channel;
        this.configName = configName;
        this.mLoginDevice = device;
        this.encodeInfo = encodeInfo;
        this.callback = callback;
    }

    /**
     * The base onPostExecute is not called here, and with a null callback the result is dropped.
     */
    protected void deliverResult(Integer result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        int ret = EncodeModule.getInstance().setConfigName(handle.handle, channel, configName);
        // Zero is the only value treated as success, and the naming step's own code is what the
        // caller sees if it fails.
        if (ret != 0) {
            return ret;
        }
        // Runs only after the name was set, and its code becomes the task result as is.
        return EncodeModule.getInstance().setEncodeConfig(handle.handle, channel, encodeInfo);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public interface ConfigCallback {
        void onResult(int error);
    }
}
