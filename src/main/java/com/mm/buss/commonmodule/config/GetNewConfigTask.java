/*
 * Reads a device configuration named by a string through NetConfigHelper.getNewDevConfig after
 * LoginDeviceTask has logged in. It reports the outcome and the channel to a GetNewConfigCallback
 * on the main thread. userData is the object the parsed configuration is written into, and the
 * same object is returned to the listener.
 */
package com.mm.buss.commonmodule.config;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

public class GetNewConfigTask extends LoginDeviceTask<Integer> {

	private int channel;
	private String configName;
	private Object userData;
	
	public interface GetNewConfigCallback {
		public void onGetNewConfigResult(int result, int channel, Object userData);
	}
	
	private GetNewConfigCallback listener;
	
	public GetNewConfigTask(DeviceInfo2 loginDevice, int channel, String configName, Object userData, GetNewConfigCallback listener) {
		this.channel = channel;
		mLoginDevice = loginDevice;
		this.configName = configName;
		this.userData = userData;
		this.listener = listener;
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onGetNewConfigResult(result, channel, userData);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle info, String... params) {
		ExAlarmGetParam param = new ExAlarmGetParam();
		param.channel = channel;
		param.command = configName;

		GetConfigResult t = new GetConfigResult();
		t.target = userData;
		boolean ret = NetConfigHelper.getInstance().getNewDevConfig(info.handle, param, t);
		// A failure yields t.errorCode: the SDK's last error when the read itself fails, or -1
		// when the reply cannot be parsed into userData.
		return ret ? 0 : t.errorCode;
	}

	@Override
	protected void onPostExecute(Integer t) {
		notifyResult(t);
	}
}
