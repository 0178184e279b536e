/*
 * Singleton front end that starts a new open or close task for each request and relays each task's
 * callback to one registered listener. Enable starts a read task, whose result carries the login
 * handle and the filled config. Disable takes a config object and writes it to the device.
 */
package com.mm.buss.localextalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.device.DeviceInfo2;

public class LocalExtAlarmManager implements LocalExtAlarmOpenTask.OpenResultListener, LocalExtAlarmCloseTask.CloseResultListener {

	private static class InstanceHolder {

		private static final LocalExtAlarmManager INSTANCE = new LocalExtAlarmManager();
	}

	public interface LocalExtAlarmListener {

		void onEnableResult(int ret, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO info);

		void onDisableResult(int ret);
	}

	/**
	 * Only one listener is held. Setting a new one replaces the old one, and callbacks that arrive
	 * while it is null are dropped.
	 */
	private LocalExtAlarmListener listener = null;

	private LocalExtAlarmManager() {

	}

	public static LocalExtAlarmManager getInstance() {

		return InstanceHolder.INSTANCE;
	}

	@Override
	public void onEnableResult(int ret, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO info) {

		if (listener != null) {
			listener.onEnableResult(ret, handle, info);
		}
	}

	@Override
	public void onDisableResult(int ret) {

		if (listener != null) {
			listener.onDisableResult(ret);
		}
	}

	public void enableLocalExtAlarm(DeviceInfo2 device, int channel) {

		// This object is the task's listener and reads the listener field when the callback
		// arrives. A result therefore goes to whichever listener is set at that moment, not the
		// one set when the task started.
		new LocalExtAlarmOpenTask(device, channel, this).execute();
	}

	public void disableLocalExtAlarm(DeviceInfo2 device, int channel, CFG_LOCAL_EXT_ALARME_INFO info) {

		new LocalExtAlarmCloseTask(device, channel, info, this).execute();
	}

	public void setListener(LocalExtAlarmListener listener) {

		this.listener = listener;
	}
}
