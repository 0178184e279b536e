/*
 * Turns on a caller-supplied arm schedule and writes it back to a logged-in device with
 * INetSDK.SetConfig. The callback then gets 0, or the SDK's last error.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class EnableArmScheduleTask extends LoginDeviceTask {
	private EnableArmScheduleCallback callback;
	private NET_CFG_ARMSCHEDULE_INFO schedule;
	public EnableArmScheduleTask(DeviceInfo2 info,EnableArmScheduleCallback callback, NET_CFG_ARMSCHEDULE_INFO schedule) {
		this.mLoginDevice = info;
		this.callback = callback;
		this.schedule = schedule;
	}

	protected void notifyResult(Integer errorcode)
	{
		if (callback != null)
		{
			callback.onResult(errorcode);
		}
	}
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// This changes the caller's own object, not a copy, so the caller sees bEnable set even if
		// the write fails. A null schedule throws here.
		schedule.bEnable = true;
		boolean  getRet= INetSDK.SetConfig(handle.handle, 2600, -1, schedule,
	                5000, null, null);
		if (!getRet) {
			return INetSDK.GetLastError();
		}else{
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	public static interface EnableArmScheduleCallback{
		public void onResult(int errorCode);
	}

}
