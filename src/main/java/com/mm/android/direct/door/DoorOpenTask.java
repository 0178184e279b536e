/*
 * Runs one access-control open command off the UI thread. doInBackground logs into the configured
 * device and sends the open request for the chosen channel. onPostExecute then passes the integer
 * result to the optional OpenCallback: 0 on success, otherwise the login or SDK error code.
 */
package com.mm.android.direct.door;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceSettings;

public class DoorOpenTask extends AsyncTask {
	private DeviceSettings deviceInfo;
	private int channel;


	private OpenCallback callback;

	public interface OpenCallback {
		void onResult(int result);
	}

	public DoorOpenTask(DeviceSettings deviceInfo, int channel, OpenCallback callback) {
		this.deviceInfo = deviceInfo;
		this.callback = callback;
		this.channel = channel;
	}

	/**
	 * Returns the login error code when the login handle is 0. Otherwise it returns 0 if
	 * ControlDevice with code 254 and a 5000 timeout succeeds, or INetSDK.GetLastError() if it
	 * fails. The params are unused.
	 */
	protected Integer openDoor(String... params) {
		LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
		int result;
		if (loginHandle.handle == 0L) {
			result = loginHandle.errorCode;
		} else {

			NET_CTRL_ACCESS_OPEN netCtrlAccessOpen = new NET_CTRL_ACCESS_OPEN();
			netCtrlAccessOpen.nChannelID = channel;
			netCtrlAccessOpen.szTargetID = null;


			boolean multiChannelCtrl = INetSDK.ControlDevice(loginHandle.handle, 254, netCtrlAccessOpen, 5000);
			if (multiChannelCtrl) {
				result = 0;
			} else {
				result = INetSDK.GetLastError();
			}
		}

		return result;
	}

	protected void logCancel(Integer result) {
		LogHelper.d("apptest", "cannel", null);
	}

	protected void notifyResult(Integer result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return openDoor();
	}

	@Override
	protected void onCancelled(Object o) {
		// A cancelled task only writes a log line, so the callback is not called.
		logCancel((Integer) o);
	}

	@Override
	protected void onPostExecute(Object o) {
		notifyResult((Integer) o);
	}

}
