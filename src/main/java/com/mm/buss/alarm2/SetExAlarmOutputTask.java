/*
 * Writes one extended alarm output configuration under the ExAlarmOut config name and the given
 * channel. It reports only a result code: 0 on success or the SDK's last error.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.DeviceInfo2;

public class SetExAlarmOutputTask extends LoginDeviceTask
{
   private CFG_EXALARMOUTPUT_INFO outputInfo;
   private int channel;
   private SetExAlarmOutputCallback callback;
	public SetExAlarmOutputTask(DeviceInfo2 device,int channel ,CFG_EXALARMOUTPUT_INFO outputInfo,SetExAlarmOutputCallback callback)
	{
		this.mLoginDevice = device;
		this.channel = channel;
		this.outputInfo = outputInfo;
		this.callback = callback;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		SetConfigParam setParam = new SetConfigParam();
		setParam.configName = "ExAlarmOut";
		// Pass the number from AlarmOutputInfo.getChannel(), which is the channel the
		// configuration was read under (box index times six plus output index).
		setParam.channel = channel;
		setParam.config = outputInfo;
		
		SetConfigResult result = new SetConfigResult();
		if(!NetConfigHelper.getInstance().setNewDevConfig(loginHandle.handle, setParam, result))
		{
			LogHelper.d("blue","SetDevConfig failed!",null);
			return INetSDK.GetLastError();
		}
		else
		{
			LogHelper.d("blue","SetDevConfig Succeed!",null);
			return 0;
		}
		 
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}
	protected void deliverResult(Integer result) {
		if(callback != null)
		{
			// Unlike the other set tasks, this one hands the callback no data, only the result
			// code.
			callback.onExAlarmOutputSet(result);
		}
		
	}
	public static interface SetExAlarmOutputCallback
    {
	   public void onExAlarmOutputSet(int result);
    }

}
