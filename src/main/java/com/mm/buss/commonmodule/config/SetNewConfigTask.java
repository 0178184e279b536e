/*
 * Writes a device configuration named by a string, passing channel, name and the data object to
 * NetConfigHelper.setNewDevConfig after LoginDeviceTask has logged in. It then reports the result
 * code to a SetNewConfigCallback on the main thread.
 */
package com.mm.buss.commonmodule.config;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.DeviceInfo2;

public class SetNewConfigTask extends LoginDeviceTask<Integer> {

	private int channel;
	private String configName;
	private Object data;
	
	public interface SetNewConfigCallback {
		public void onSetNewConfigResult(int result);
	}
	
	private SetNewConfigCallback listener;
	
	public SetNewConfigTask(DeviceInfo2 loginDevice, int channel, String configName, Object data, SetNewConfigCallback listener) {
		this.channel = channel;
		mLoginDevice = loginDevice;
		this.configName = configName;
		this.data = data;
		this.listener = listener;
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onSetNewConfigResult(result);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle info, String... params) {
		SetConfigParam param = new SetConfigParam();
		param.channel = channel;
		param.command = configName;
		param.config = data;
		SetConfigResult result = new SetConfigResult();
		boolean ret = NetConfigHelper.getInstance().setNewDevConfig(info.handle, param, result);
		// result.errorCode holds GetLastError from whichever step failed, either serializing data
		// into JSON or sending it. 0 means both steps succeeded.
		return ret ? 0 : result.errorCode;
	}

	@Override
	protected void onPostExecute(Integer t) {
		notifyResult(t);
	}
}
