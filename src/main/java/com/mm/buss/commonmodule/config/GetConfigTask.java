/*
 * Reads one device configuration selected by an integer command and channel, on the background
 * thread that LoginDeviceTask provides, and hands the SDK outcome to a GetConfigCallback on the
 * main thread. INetSDK.GetConfig fills the caller's userData object, and that same object goes
 * back to the listener with the channel, so the listener reads the result from it.
 */
package com.mm.buss.commonmodule.config;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class GetConfigTask extends LoginDeviceTask<Integer> {

	private Context context;
	private int channel;
	private int command;
	private Object userData;

	public interface GetConfigCallback {

		/**
		 * @param result 0表示成功，否则为错误码
		 */
		public void onGetConfigResult(int result, int channel, Object userData);
	}
	
	private GetConfigCallback listener;

	public GetConfigTask(Context context, DeviceInfo2 loginDevice, int channel, int command, Object userData, GetConfigCallback listener) {
		this.context = context;
		this.channel = channel;
		mLoginDevice = loginDevice;
		this.command = command;
		this.userData = userData;
		this.listener = listener;
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onGetConfigResult(result, channel, userData);
		}
	}

	@Override
	protected Integer doTask(LoginHandle info, String... params) {
		LoginHandle info2 = DeviceLoginManager.getInstance().loginDevice(mLoginDevice);
		boolean ret = INetSDK.GetConfig(info2.handle, command, channel, userData, 5000, null);
		// Success maps to 0. On failure the SDK's last error code becomes the result, and
		// onPostExecute forwards it to the listener.
		return ret ? 0 : INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer t) {
		notifyResult(t);
	}


}
