/*
 * Asks a device whether it reports exactly two access-control groups and delivers that yes/no
 * answer to an AccessControlCapsCallback on the main thread. Unlike the LoginDeviceTask
 * subclasses, it logs in by itself through DeviceLoginManager inside queryCaps, on the background
 * thread.
 */
package com.mm.buss.device;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceSettings;

/**
 * 门禁caps查询
 */
@SuppressLint("UseValueOf")
public class AccessControlCapsTask extends AsyncTask<String, Integer, Boolean> {

	public interface AccessControlCapsCallback {
		public void onCapsResult(boolean result);
	}

	private DeviceSettings device;
	private AccessControlCapsCallback callback;

	public AccessControlCapsTask(DeviceSettings info, AccessControlCapsCallback callback) {
		this.callback = callback;
		this.device = info;
	}

	protected Boolean queryCaps(String... params) {
		LoginHandle info = DeviceLoginManager.getInstance().loginDevice(device);

		CFG_CAP_ACCESSCONTROL cap = new CFG_CAP_ACCESSCONTROL();
		// The capability reply is read as JSON text into a 10240-char buffer and then parsed into
		// cap.
		char[] szACJsonData = new char[10240];
		int emType = 0;
		Integer error = new Integer(0);
		boolean ret = INetSDK.QueryNewSystemInfo(info.handle, "accessControlManager.getCaps", emType, szACJsonData,
				error, 5000);
		if (!ret) {
			return false;
		}

		ret = INetSDK.ParseData("accessControlManager.getCaps", szACJsonData, cap, null);
		if (!ret) {
			return false;
		}
		// 判断设备支持数量
		if (cap.nAccessControlGroups == 2) {
			// Only a count of exactly 2 gives true. A failed query, a failed parse, or a count
			// such as 1 or 4 all give false.
			return true;
		} else {
			return false;
		}
	}

	protected void notifyResult(Boolean result) {
		if (callback != null) {
			callback.onCapsResult(result);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return queryCaps(params);
	}

	@Override
	protected void onPostExecute(Boolean t) {
		notifyResult((Boolean) t);
	}
}
