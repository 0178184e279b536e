/*
 * Lazily created singleton that starts one password-change task per request and hands it the
 * listener set through setListener.
 */
package com.mm.buss.userinfo;

import com.mm.device.DeviceInfo2;

public class UserInfoManager {

	public interface PasswordChangeListener {

		void onPasswordChangeResult(int rst);
	}

	private static UserInfoManager instance = null;

	private PasswordChangeListener listener = null;

	public static synchronized UserInfoManager getInstance() {
		if (null == instance) {
			instance = new UserInfoManager();
		}

		return instance;
	}

	public void changePassword(DeviceInfo2 device, String oldpwd, String newpwd) {
		// The listener is read now and stored in the task, so setListener must be called before
		// this for the task to report to it.
		new ModifyPasswordTask(device, oldpwd, newpwd, listener).execute();
	}

	public void setListener(PasswordChangeListener listener) {
		this.listener = listener;
	}
}
