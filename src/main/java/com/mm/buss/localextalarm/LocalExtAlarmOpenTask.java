/*
 * Reads the LocalExtAlarm configuration of one channel on a background task. It reports the result
 * code, the login handle given to doTask and the filled config object to one listener. The config
 * object is created empty in the constructor and filled in doTask by the client's read.
 */
package com.mm.buss.localextalarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

@SuppressLint("UseValueOf")
public class LocalExtAlarmOpenTask extends LoginDeviceTask {

	public interface OpenResultListener {

		void onEnableResult(int ret, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO info);
	}

	private int channel;

	private OpenResultListener listener = null;

	private CFG_LOCAL_EXT_ALARME_INFO info;

	/**
	 * Kept only so notifyResult can pass the handle to the listener; it stays null if doTask never
	 * runs.
	 */
	private LoginHandle loginHandle;

	public LocalExtAlarmOpenTask(DeviceInfo2 loginDevice, int channel, OpenResultListener listener) {

		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		info = new CFG_LOCAL_EXT_ALARME_INFO();
	}

	protected void notifyResult(Integer result) {

		if (listener != null) {
			listener.onEnableResult(result, loginHandle, info);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {

		loginHandle = handle;
		// The client logs in again on its own and does not use the handle passed here. Its return
		// value, 0 on success, becomes the task result.
		int rst = LocalExtAlarmClient.getInstance().configureLocalExtAlarm(info, mLoginDevice, channel);
		return rst;
	}

	@Override
	protected void onPostExecute(Object result) {

		notifyResult((Integer) result);
	}
}
