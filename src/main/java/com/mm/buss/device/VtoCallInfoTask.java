/*
 * Reads the device's "VTOCallInfo" configuration after LoginDeviceTask has logged in and reports
 * the result code to a VtoCallInfoCallback on the main thread.
 */
package com.mm.buss.device;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

/**
 * 查询vto绑定的情况
 */
public class VtoCallInfoTask extends LoginDeviceTask<Integer> {

	public interface VtoCallInfoCallback {
		public void onVtoCallResult(int result, Object userData);
	}

	private Object userData;
	private VtoCallInfoCallback listener;

	public VtoCallInfoTask(DeviceInfo2 loginDevice, VtoCallInfoCallback listener, Object userData) {
		mLoginDevice = loginDevice;
		this.listener = listener;
		this.userData = userData;
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onVtoCallResult(result, userData);
		}
	}

	@Override
	protected Integer doTask(LoginHandle info, String... params) {
		ExAlarmGetParam param = new ExAlarmGetParam();
		// Channel -1 is passed unchanged to the config read.
		param.channel = -1;
		param.command = "VTOCallInfo";

		GetConfigResult t = new GetConfigResult();
		// userData has two roles: the parsed configuration is written into it, and it is handed
		// back to the listener, which reads the data from it when the result is 0.
		t.target = userData;
		boolean ret = NetConfigHelper.getInstance().getNewDevConfig(info.handle, param, t);
		return ret ? 0 : t.errorCode;
	}

	@Override
	protected void onPostExecute(Integer t) {
		notifyResult(t);
	}

}
