/*
 * Asks NetConfigHelper for the "Alarm" configuration on one channel and returns the caller's data
 * object with a result code. The same data reference goes into GetConfigResult and later to the
 * callback. Whatever the helper writes through getConfigResult.data is therefore what the caller
 * receives.
 */
package com.mm.buss.task;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

public class QueryModuleTask extends LoginDeviceTask {
	private int channel;
	private Object data;
	private QueryModuleCallback callback;

	public QueryModuleTask(DeviceInfo2 deviceInfo,int channel,Object data,QueryModuleCallback callback){
		this.channel = channel;
		this.mLoginDevice = deviceInfo;
		this.data = data;
		this.callback = callback;
		
	}
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onResult(errorCode, data);
		}
	}
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		ExAlarmGetParam param = new ExAlarmGetParam();
		param.channel = channel;
		param.configName = "Alarm";
		GetConfigResult getConfigResult = new GetConfigResult();
		getConfigResult.data = data;
		if (NetConfigHelper.getInstance().getNewDevConfig(handle.handle,param, getConfigResult))
		{
			return 0;
		} else {
			// On failure the helper's errorCode is returned, so the callback gets that code rather
			// than the SDK's last error.
			return getConfigResult.errorCode;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	public interface QueryModuleCallback{
	
		public void onResult(int errorCode,Object data);
	}

}
