/*
 * Clears an alarm on a logged-in device with two INetSDK.ControlDevice calls in a row. The first
 * carries a clear-alarm request and the second an alarm-bell request for channel 0. A single
 * result code then goes to the callback.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ALARMBELL;
import com.company.NetSDK.NET_CTRL_CLEAR_ALARM;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class ClearAlarmTask extends LoginDeviceTask {
	public ClearAlarmTask(DeviceInfo2 device,ClearAlarmCallback callback) {
		mLoginDevice = device;
		this.callback = callback;
	}
	
	public static interface ClearAlarmCallback{
		public void onClearAlarmResult(int errorCode);
	}
	
	private ClearAlarmCallback callback;
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onClearAlarmResult(errorCode);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		//清除布防报警
		NET_CTRL_CLEAR_ALARM clearAlarm = new NET_CTRL_CLEAR_ALARM();
		clearAlarm.bEventType = true;
		clearAlarm.nEventType = 0x3187;
		clearAlarm.nChannelID = -1;
		boolean flag1 = INetSDK.ControlDevice(handle.handle, 236, clearAlarm, 5000);
		NET_CTRL_ALARMBELL alarmbell = new NET_CTRL_ALARMBELL();
		alarmbell.nChannelID = 0;
		boolean flag2 = INetSDK.ControlDevice(handle.handle,253, alarmbell, 5000);
		// Both calls always run, even when the first one fails. The result is 0 only when both
		// succeed. Otherwise GetLastError is read after the second call has finished.
		return (flag2&&flag1)?0:INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}

}
