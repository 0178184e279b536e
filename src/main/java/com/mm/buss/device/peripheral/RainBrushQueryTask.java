/*
 * Asks a logged-in device for its production definition to learn whether it supports rain brush
 * control, and returns that flag with the caller's View through ResultCallback. doTask returns 0
 * and sets brushControl on success, or returns the SDK's last error code on failure. onPostExecute
 * delivers both.
 */
package com.mm.buss.device.peripheral;

import android.view.View;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

/***
 * 查询是否支持雨刷控制
 */
public class RainBrushQueryTask extends LoginDeviceTask
{
	private ResultCallback callback;
	
	/**
	 * Holds the bRainBrushControl value and stays null when the query fails, so result should be
	 * checked before this is read.
	 */
	private Object brushControl;
	
	/**
	 * Not used by the query; it is only carried through to onResult unchanged.
	 */
	private View view;
	
	public RainBrushQueryTask(DeviceInfo2 loginDevice,ResultCallback callback,View view)
	{
		this.mLoginDevice = loginDevice;
		this.callback = callback;
		this.view = view;
	}
	
	protected void deliverResult(Integer result)
	{
	    if (null != callback)
	    {
	    	callback.onResult(result, brushControl, view);
	    }
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params)
	{
		int result = 0;
		
		SDK_PRODUCTION_DEFNITION SDK_PRODUCTION_DEFNITION = new SDK_PRODUCTION_DEFNITION();
		
		boolean bRet = INetSDK.QueryProductionDefinition(loginHandle.handle, SDK_PRODUCTION_DEFNITION, 5000);
		if (bRet)
		{
			brushControl =  SDK_PRODUCTION_DEFNITION.bRainBrushControl;	
		}
		else
		{
			result = INetSDK.GetLastError();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((Integer)result);
	}
	
	public static interface ResultCallback
	{
		void onResult(int result,Object brushControl,View view);
	}

}
