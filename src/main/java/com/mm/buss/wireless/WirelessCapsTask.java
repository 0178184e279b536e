/*
 * Probes a logged-in device for two wireless capabilities and reports them as flags. Each check
 * queries a system-info method by name into a char buffer, parses that buffer into a config struct
 * with ParseData, and sets its flag only when both calls succeed and the parsed count qualifies.
 * doTask runs both checks in turn and returns 0 in all cases. As a result, a failed query appears
 * to the listener as a missing capability, not as an error.
 */
package com.mm.buss.wireless;

import com.company.NetSDK.CFG_CAP_LOWRATEWPAN;
import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class WirelessCapsTask extends LoginDeviceTask<Integer> {
    private CapsListener listener;
    /**
     * Both flags start false and are only ever set to true, never cleared.
     */
    private boolean has433Gateway;
    private boolean hasCoaxialAlarm;

    public WirelessCapsTask(DeviceInfo2 device, CapsListener listener) {
        mLoginDevice = device;
        this.listener = listener;
    }

    private void check433Gateway(LoginHandle handle) {
        CFG_CAP_LOWRATEWPAN config = new CFG_CAP_LOWRATEWPAN();

        char[] cfgBuf = new char[1024];
        Integer cfgReturn = new Integer(0);

        boolean ret = INetSDK.QueryNewSystemInfo(handle.handle, "LowRateWPAN.getCaps", 0, cfgBuf, cfgReturn, 5000);
        // Parsing runs only if the query succeeded, so ret ends up true only when both steps
        // worked.
        if (ret) {
            ret = INetSDK.ParseData("LowRateWPAN.getCaps", cfgBuf, config, null);
        }

        // Any nonzero gateway count, negative included, sets the flag.
        if (ret && config.n433GatewayCount != 0) {
            has433Gateway = true;
        }
    }

    private void checkCoaxialAlarm(LoginHandle handle) {
        CFG_PRODUCT_DEFINITION_INFO configInfo = new CFG_PRODUCT_DEFINITION_INFO();

        char[] cfgBuf = new char[8 * 1024];
        Integer cfgReturn = new Integer(0);

        boolean ret = INetSDK.QueryNewSystemInfo(handle.handle, "magicBox.getProductDefinition", 0,
                cfgBuf, cfgReturn, 5000);

        if (ret) {
            ret = INetSDK.ParseData("magicBox.getProductDefinition", cfgBuf, configInfo, null);
        }
        // Unlike the gateway check, only a positive count sets this flag.
        if (ret && configInfo.nCoaxialAlarmCount > 0) {
            hasCoaxialAlarm = true;
        }
    }

    protected void deliverResult(Integer result) {
        if (listener != null) {
            listener.onCaps(result, has433Gateway, hasCoaxialAlarm);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // The two checks are independent: the second runs even when the first fails.
        check433Gateway(handle);
        checkCoaxialAlarm(handle);

        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public interface CapsListener {
        void onCaps(int error, boolean has433Gateway, boolean hasCoaxialAlarm);
    }
}
