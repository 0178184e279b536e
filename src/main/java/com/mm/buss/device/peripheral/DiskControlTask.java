/*
 * Sends one disk control command for the first disk of a logged-in device and reports the outcome
 * through ResultCallback. doTask builds the DISKCTRL_PARAM and calls INetSDK.ControlDevice,
 * waiting up to 5000. It returns 0 on success or the SDK's last error code, which onPostExecute
 * passes to onResult.
 */
package com.mm.buss.device.peripheral;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

/***
 * 硬盘控制
 */
public class DiskControlTask extends LoginDeviceTask
{
	private ResultCallback callback;
	
	public DiskControlTask(DeviceInfo2 loginDevice, ResultCallback callback)
	{
		this.mLoginDevice = loginDevice;
		this.callback = callback;
	}
	
	protected void deliverResult(Integer result)
	{
	    if (null != callback)
	    {
	    	callback.onResult(result);
	    }
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params)
	{
		DISKCTRL_PARAM cmd = new DISKCTRL_PARAM();
		cmd.nIndex=0;//操作第0块硬盘
		cmd.ctrlType=0;	
	    
		boolean bRet = INetSDK.ControlDevice(loginHandle.handle, 2, cmd, 5000);
		
		if (!bRet)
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
	
	public static interface ResultCallback
	{
		void onResult(int result);
	}

}
