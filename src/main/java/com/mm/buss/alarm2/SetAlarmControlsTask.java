/*
 * Writes the given alarm control array through the task's login handle with IOControl, using
 * argument 2, the same value QueryAlarmControlsTask reads with. It reports 0 on success or the
 * SDK's last error.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class SetAlarmControlsTask extends LoginDeviceTask 
{
	private SetAlarmControlCallback callback;
	public SetAlarmControlsTask(DeviceInfo2 device, ALARM_CONTROL[] alarmControls,SetAlarmControlCallback callback)
	{
		this.mLoginDevice = device;
		this.alarmControls = alarmControls;
		this.callback = callback;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) 
	{
		if(!INetSDK.IOControl(loginHandle.handle, 2, alarmControls))
		{
			return INetSDK.GetLastError();
		}
		return 0;
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		deliverResult((Integer)result);
	}
	protected void deliverResult(Integer result) {
		if(callback != null)
		{
		     // The same array object that was passed in goes back to the callback, on success and
		     // on failure alike.
		     callback.onAlarmControlsSet(result, alarmControls);
		}
	}
	private  ALARM_CONTROL[] alarmControls;
	public static interface SetAlarmControlCallback
	{
		public void onAlarmControlsSet(int result,ALARM_CONTROL[] alarmControls);
	}
}
