package com.mm.buss.commonmodule.task;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo2;

public abstract class LoginDeviceTask<T> extends AsyncTask<Object, Integer, T> {

	protected DeviceInfo2 mLoginDevice;

	@Override
	@SuppressWarnings("unchecked")
	protected T doInBackground(Object... args) {
		// Tasks that extend this class raw run execute() with an Object[]; their arguments are strings.
		String[] params = java.util.Arrays.copyOf(args, args.length, String[].class);
		// 1.登录
		LoginHandle info = DeviceLoginManager.getInstance().loginDevice(mLoginDevice);
		Integer ret = 0;
		// A zero handle means login failed. A zero error code there becomes -1, so a failed login
		// never reports 0, which callbacks read as success.
		if (info.handle == 0) {
			ret = info.errorCode == 0 ? -1 : info.errorCode;
		} else {
			// 2.执行任务
			ret = doTask(info, params);
			// 3.登出
			LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
		}

		// The result is always the Integer code; T is Integer for every task.
		return (T) ret;
	}

	protected abstract Integer doTask(LoginHandle info, String... params);

}
