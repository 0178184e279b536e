/*
 * Reads the NetMonitorAbort configuration of one channel from a device into an object the caller
 * supplies, logging in for the read and releasing that login afterwards. It returns 0 on success,
 * the login's error code if login fails, or the read's error code otherwise.
 */
package com.mm.buss.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

public class NetMonitorAbortClient {

	private static class InstanceHolder {

		private static final NetMonitorAbortClient INSTANCE = new NetMonitorAbortClient();
	}

	private NetMonitorAbortClient() {

	}

	public static NetMonitorAbortClient getInstance() {

		return InstanceHolder.INSTANCE;
	}

	/**
	 * 获取网络监视中断配置参数
	 */
	public int sendNetMonitorAbort(CFG_NET_MONITOR_ABORT_INFO info, DeviceInfo2 device, int channel) {

		int ret = 0;
		LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);

		// On a failed login nothing is released, because the release call sits only in the other
		// branch.
		if (handle.handle == 0) {
			ret = handle.errorCode;
		} else {
			ExAlarmGetParam param = new ExAlarmGetParam();
			param.command = "NetMonitorAbort";
			param.channel = channel;
			GetConfigResult result = new GetConfigResult();
			// The read fills info in place, so the caller's object holds the device values
			// afterwards.
			result.config = info;
			boolean bRet = NetConfigHelper.getInstance().getNewDevConfig(handle.handle, param, result);
			LoginManager.instance().release(String.valueOf(device.getId()));
			if (!bRet) {
				ret = result.errorCode;
			}
		}

		return ret;
	}
}
