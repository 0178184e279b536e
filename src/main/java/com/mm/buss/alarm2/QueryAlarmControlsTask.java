/*
 * Reads the alarm control states through the task's login handle using two SDK calls, then hands
 * the array and the device id to the callback.
 */
package com.mm.buss.alarm2;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

@SuppressLint("UseValueOf")
public class QueryAlarmControlsTask extends LoginDeviceTask 
{
	private QueryAlarmControlsCallback callback;
	public QueryAlarmControlsTask(DeviceInfo2 device,QueryAlarmControlsCallback callback)
	{
		this.mLoginDevice = device;
		this.callback = callback;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Integer iLength = new Integer(0);
		// The first call passes a null array, so it only learns the count through iLength. The
		// array is then sized from that count, and every element is allocated before the second
		// call fills them. If the first call fails, alarmControls stays null and the callback
		// receives null; a count of zero gives an empty array.
		if(!INetSDK.QueryIOControlState(loginHandle.handle, 2, null, iLength, 5000))
		{
			return INetSDK.GetLastError();
		}
		else
		{
			alarmControls = new ALARM_CONTROL[iLength.intValue()];
		    for(int i = 0;i < alarmControls.length;i++)
            {
            	alarmControls[i] = new ALARM_CONTROL();
             }
			if(!INetSDK.QueryIOControlState(loginHandle.handle, 2, alarmControls, iLength, 5000))
			{
				return INetSDK.GetLastError();
			}
		}
		return 0; 
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		deliverResult((Integer)result);
	}
	protected void deliverResult(Integer result)
	{
		if(callback != null)
		{
			callback.onAlarmControlsQueried(result,mLoginDevice.getId(), alarmControls);
		}
	}
	private  ALARM_CONTROL[] alarmControls;
	public static interface QueryAlarmControlsCallback
	{
		public void onAlarmControlsQueried(int result,int channel, ALARM_CONTROL[] alarmControls);
	}
}
