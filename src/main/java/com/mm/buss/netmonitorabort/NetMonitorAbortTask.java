/*
 * Writes a NetMonitorAbort configuration to one device channel on a background task and reports
 * the result code to one listener. The caller supplies the config, and the login handle comes from
 * the base task in doTask. onPostExecute casts the result to Integer and passes it to
 * notifyResult.
 */
package com.mm.buss.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.DeviceInfo2;

public class NetMonitorAbortTask extends LoginDeviceTask {

	public interface AbortResultListener {

		void onAbortResult(int ret);
	}

	private int channel;

	private AbortResultListener listener = null;

	private CFG_NET_MONITOR_ABORT_INFO info;

	public NetMonitorAbortTask(DeviceInfo2 loginDevice, int channel, CFG_NET_MONITOR_ABORT_INFO info, AbortResultListener listener) {

		mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		// The caller's object is stored by reference, so any change made to it before doTask runs
		// is what gets written.
		this.info = info;
	}

	protected void notifyResult(Integer result) {

		if (listener != null) {
			listener.onAbortResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {

		int rst = 0;

		SetConfigParam param = new SetConfigParam();
		param.command = "NetMonitorAbort";
		param.channel = channel;
		param.config = info;
		SetConfigResult result = new SetConfigResult();
		boolean bRet = NetConfigHelper.getInstance().setNewDevConfig(handle.handle, param, result);
		// 0 means the write succeeded; otherwise the helper's error code is returned.
		if (!bRet) {
			rst = result.errorCode;
		}

		return rst;
	}

	@Override
	protected void onPostExecute(Object result) {

		notifyResult((Integer) result);
	}
}
