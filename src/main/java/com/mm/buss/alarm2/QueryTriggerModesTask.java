/*
 * Reads trigger mode states through the task's login handle and passes them, with the device id,
 * to the callback. It uses the same two-call pattern as QueryAlarmControlsTask, but with argument
 * 7.
 */
package com.mm.buss.alarm2;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

@SuppressLint("UseValueOf")
public class QueryTriggerModesTask extends LoginDeviceTask 
{
	private QueryTriggerModesCallback callback;
	public QueryTriggerModesTask(DeviceInfo2 device,QueryTriggerModesCallback callback)
	{
		this.mLoginDevice = device;
		this.callback = callback;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Integer iLength =new Integer(0);
		// The null-array call only learns the count. The array is sized from it and filled with
		// new elements before the second call writes into them. If the first call fails,
		// triggerModes stays null and the callback gets null.
		if(!INetSDK.QueryIOControlState(loginHandle.handle, 7, null, iLength, 5000))
		{
			 return INetSDK.GetLastError();
			  
		}
		else 
		{
			triggerModes = new TRIGGER_MODE_CONTROL[iLength.intValue()];
			for(int i = 0;i < triggerModes.length;i++)
            {
				triggerModes[i] = new TRIGGER_MODE_CONTROL();
            }
			if(!INetSDK.QueryIOControlState(loginHandle.handle, 7, triggerModes, iLength, 5000))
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
			callback.onTriggerModesQueried(result,mLoginDevice.getId(), triggerModes);
		}
	}

	private TRIGGER_MODE_CONTROL[]  triggerModes;
	
	public static interface QueryTriggerModesCallback
	{
		public void onTriggerModesQueried(int result, int channel, TRIGGER_MODE_CONTROL[] triggerModes);
	}
}
