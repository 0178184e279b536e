/*
 * Writes one device configuration selected by an integer command and channel through
 * INetSDK.SetConfig after LoginDeviceTask has logged in. It reports only a result code to a
 * SetConfigCallback on the main thread.
 */
package com.mm.buss.commonmodule.config;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class SetConfigTask extends LoginDeviceTask<Integer> {
	private int channel;
	private int command;
	private Object data;
	
	public interface SetConfigCallback {
		
		/**
		 * @param result 0表示成功，不为0则为出错编码
		 */
		public void onSetConfigResult(int result);
	}
	
	private SetConfigCallback listener;
	
	public SetConfigTask(DeviceInfo2 loginDevice, int channel, int command, Object data,SetConfigCallback listener) {
		this.channel = channel;
		mLoginDevice = loginDevice;
		this.command = command;
		this.data = data;
		this.listener = listener;
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onSetConfigResult(result);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle info, String... params) {
		boolean ret = INetSDK.SetConfig(info.handle, command, channel, data,
				5000, null,
				null);
		// 0 means the write succeeded; otherwise the SDK's last error code is returned. A login
		// failure is handled in LoginDeviceTask and never reaches this method.
		return ret ? 0:INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer t) {
		notifyResult(t);
	}
}
