/*
 * Writes a LocalExtAlarm configuration back to one device channel on a background task and reports
 * the outcome to one listener. The constructor keeps the caller's config object. doTask sets its
 * alarm-output mask flag and hands it to the set helper with the login handle from the base task.
 * onPostExecute casts the result to Integer and passes it to notifyResult.
 */
package com.mm.buss.localextalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.DeviceInfo2;

public class LocalExtAlarmCloseTask extends LoginDeviceTask {

	public interface CloseResultListener {

		void onDisableResult(int ret);
	}

	private int channel;

	/**
	 * A null listener means the result is dropped.
	 */
	private CloseResultListener listener = null;

	private CFG_LOCAL_EXT_ALARME_INFO info;

	public LocalExtAlarmCloseTask(DeviceInfo2 loginDevice, int channel, CFG_LOCAL_EXT_ALARME_INFO info,
			CloseResultListener listener) {

		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		this.info = info;
	}

	protected void notifyResult(Integer result) {

		if (listener != null) {
			listener.onDisableResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {

		int rst = 0;

		// This changes the caller's object itself, so the flag stays set in that object after the
		// task ends.
		info.stuEventHandler.abExAlarmOutMask = true;

		SetConfigParam param = new SetConfigParam();
		param.command = "LocalExtAlarm";
		param.channel = channel;
		param.config = info;
		SetConfigResult result = new SetConfigResult();
		boolean bRet = NetConfigHelper.getInstance().setNewDevConfig(handle.handle, param, result);
		// Returns 0 when the write succeeds, otherwise the helper's error code.
		if (!bRet) {
			rst = result.errorCode;
		}

		return rst;
	}

	@Override
	protected void onPostExecute(Object result) {

		notifyResult((Integer) result);
	}
}
