/*
 * Writes the given trigger mode array through the task's login handle with IOControl, using
 * argument 7, the value QueryTriggerModesTask reads with. It hands the result code and the same
 * array back to the callback.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class SetTriggerModesTask extends LoginDeviceTask
{
	private SetTriggerModesCallback callback;
	public SetTriggerModesTask(DeviceInfo2 device, TRIGGER_MODE_CONTROL[] triggerModes,SetTriggerModesCallback callback)
	{
		this.mLoginDevice = device;
		this.triggerModes = triggerModes;
		this.callback = callback;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Returns the SDK's last error when IOControl fails, and 0 otherwise. The array is sent as
		// given, with no check on its length or contents.
		if(!INetSDK.IOControl(loginHandle.handle, 7,triggerModes))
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
		     callback.onTriggerModesSet(result, triggerModes);
		}
	}
	private TRIGGER_MODE_CONTROL[] triggerModes;
	public static interface SetTriggerModesCallback
	{
		 public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] triggerModes);
	}
}
