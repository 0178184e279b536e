/*
 * Switches one IO output of a device channel on or off and reports the outcome, with all request
 * details, to a ControlCallback. Outside cloud mode this goes through the NetSDK on a freshly
 * logged-in handle; in cloud mode it goes through a web API. doInBackground calls runTask, which
 * picks the path, and onPostExecute passes the Integer result to deliverResult. Locally, ioType 0
 * and 1 map to SDK types 1 and 2. In cloud mode, 0 becomes a whiteLight status update and 1 a
 * device time update; any other ioType returns -1 in cloud mode.
 */
package com.mm.buss.coaxial;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class CoaxialControlTask extends AsyncTask {
    private boolean enable;
    private ControlCallback callback;
    private DeviceInfo2 loginDevice;
    private int ioType;
    private int channel;
    private boolean cloudMode = false;

    public CoaxialControlTask(DeviceInfo2 loginDevice, boolean isCouldMode, int channel, int ioType, boolean enable, ControlCallback callback) {
        this.loginDevice = loginDevice;
        this.cloudMode = isCouldMode;
        this.callback = callback;
        this.enable = enable;
        this.ioType = ioType;
        this.channel = channel;
    }

    private Integer runCloudTask() {
        // Returned as -1 when ioType matches neither branch or when an exception is caught before
        // a result is set.
        int result = -1;

        try {

            if (this.ioType == 0) {
                HashMap<String, Boolean> map = new HashMap<>();
                map.put("whiteLight", enable);
                String body = JsonUtil.makeSetDeviceAbilityStatusBody(map).toString();
                // The device's username is passed with a JSON body built from the single
                // whiteLight entry, and the JSON reply is parsed into the result code.
                result = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().SetDeviceAbilityStatus(this.loginDevice.getUsername(), body));
                return result;
            } else if (this.ioType == 1) {
                // For ioType 1 the enable flag is ignored and the current time is sent; a non-null
                // reply is reported as 20000 and a null reply as -1.
                if (ProviderFactory.getSaasProvider().setDeviceTime(loginDevice.getUsername(), DateUtil.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), 15000) != null)
                    return 20000;
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private Integer runLocalControl(LoginHandle loginHandle) {
        NET_IN_CONTROL_COAXIAL_CONTROL_IO inBuf = new NET_IN_CONTROL_COAXIAL_CONTROL_IO();
        inBuf.nChannel = this.channel;
        // Only stInfo[0] is filled, matching the count of 1.
        inBuf.nInfoCount = 1;
        if (this.ioType == 0) {
            inBuf.stInfo[0].emType = 1;
            // Both types use the same encoding: emSwicth 1 for on, 2 for off, and emMode 2.
            if (this.enable) {
                inBuf.stInfo[0].emSwicth = 1;
            } else {
                inBuf.stInfo[0].emSwicth = 2;
            }
            inBuf.stInfo[0].emMode = 2;
        } else if (this.ioType == 1) {
            inBuf.stInfo[0].emType = 2;
            if (this.enable) {
                inBuf.stInfo[0].emSwicth = 1;
            } else {
                inBuf.stInfo[0].emSwicth = 2;
            }
            inBuf.stInfo[0].emMode = 2;
        }
        NET_OUT_CONTROL_COAXIAL_CONTROL_IO outBuf =new NET_OUT_CONTROL_COAXIAL_CONTROL_IO();
        // 65559: coaxial control IO command
        boolean bRet = INetSDK.ControlDeviceEx(loginHandle.handle, 65559, inBuf, outBuf,5000);
        if (bRet) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    protected Integer runTask(String... params) {
        if (!cloudMode) {
            // Local mode logs in per task; a handle of 0 means login failed, and its error code is
            // returned without calling the SDK.
            LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(this.loginDevice);
            if (loginHandle.handle == 0L) {
                return loginHandle.errorCode;
            } else {
                int ret = this.runLocalControl(loginHandle);
                // Released only after a successful login, keyed by the device id as a string.
                LoginManager.instance().release(String.valueOf(loginDevice.getId()));
                return ret;
            }
        } else {
            return this.runCloudTask();
        }
    }

    protected void deliverResult(Integer result) {
        if (this.callback != null) {
            // cloudMode, ioType, enable, device id and channel are echoed so a shared callback can
            // tell which request finished.
            this.callback.onIoControlResult(
                    this.cloudMode, result,this.ioType, this.enable,this.loginDevice.getId(), this.channel);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.runTask((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliverResult((Integer)result);
    }

    public interface ControlCallback {
        void onIoControlResult(boolean cloudMode, int result, int type, boolean enable, int userId, int channel);
    }
}
