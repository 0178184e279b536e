/*
 * Reads the LocalExtAlarm configuration of one channel from a device into an object the caller
 * supplies, logging in for the read and releasing that login afterwards. The singleton keeps no
 * state of its own.
 */
package com.mm.buss.localextalarm;

import android.util.Log;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

public class LocalExtAlarmClient {

	private static class InstanceHolder {

		private static final LocalExtAlarmClient INSTANCE = new LocalExtAlarmClient();
	}

	private LocalExtAlarmClient() {

	}

	public static LocalExtAlarmClient getInstance() {

		return InstanceHolder.INSTANCE;
	}

	/**
	 * 获取本地报警设备参数
	 */
	public int configureLocalExtAlarm(CFG_LOCAL_EXT_ALARME_INFO info, DeviceInfo2 device, int channel) {

		int ret = 0;
		// A handle value of 0 means the login failed. Its error code is then returned, and nothing
		// is released because the release call sits only in the other branch.
		LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);

		if (handle.handle == 0) {
			ret = handle.errorCode;
		} else {
			ExAlarmGetParam param = new ExAlarmGetParam();
			param.command = "LocalExtAlarm";
			param.channel = channel;
			GetConfigResult result = new GetConfigResult();
			// The read fills info in place, so the caller finds the device values in the same
			// object it passed.
			result.config = info;
			boolean bRet = NetConfigHelper.getInstance().getNewDevConfig(handle.handle, param, result);
			Log.i("info", "ret=" + bRet + "," + INetSDK.GetLastError());
			// The login is released whether or not the read succeeded. The method returns 0 on
			// success and otherwise the read's error code.
			LoginManager.instance().release(String.valueOf(device.getId()));
			if (!bRet) {
				ret = result.errorCode;
			}
		}

		return ret;
	}
}
