package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.params.DeviceVersion;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.upgrade.DeviceUpgradeInfoGet;

/**
 * 查询设备升级状态: asks the cloud (device.upgrade.DeviceUpgradeInfoGet) for a device's running and
 * offered firmware and the state of an upgrade under way. Reports 20000 with the state
 * ("idle", "downloading", "upgrading"), the percent done and the versions; else the error code
 * with no state and a null version.
 */
public class QueryDeviceStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface QueryDeviceStatueListener {
        void onQueryDeviceStatueResult(int flag, String statue, String percent, DeviceVersion version);
    }

    private static final int TIMEOUT = 15000;

    private final String deviceSn;
    private final QueryDeviceStatueListener listener;
    private String statue;
    private String percent;
    private DeviceVersion version;

    public QueryDeviceStatusTask(String deviceSn, QueryDeviceStatueListener listener) {
        this.deviceSn = deviceSn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (deviceSn == null || deviceSn.length() == 0) {
            return 7;
        }
        try {
            DeviceUpgradeInfoGet req = new DeviceUpgradeInfoGet();
            req.data.deviceId = deviceSn;
            DeviceUpgradeInfoGet.Response res = TelberenClientManager.getInstance().executeWithTimeout(req, TIMEOUT);
            if (res == null || res.data == null) {
                return 9;
            }
            statue = res.data.status == null || res.data.status.length() == 0 ? "idle" : res.data.status;
            percent = res.data.percent == null || res.data.percent.length() == 0 ? "0" : res.data.percent;
            version = new DeviceVersion(res.data.version, res.data.upgradeVersion, res.data.description);
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer flag) {
        if (listener != null) {
            listener.onQueryDeviceStatueResult(flag, statue, percent, version);
        }
    }
}
