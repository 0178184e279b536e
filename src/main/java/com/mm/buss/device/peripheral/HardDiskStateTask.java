/*
 * Queries a logged-in device's disk state and reports the first disk's used and free space through
 * ResultCallback, together with a status code from doTask.
 */
package com.mm.buss.device.peripheral;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

/***
 * 查询硬盘状态
 */
public class HardDiskStateTask extends LoginDeviceTask
{
	private ResultCallback callback;
	
	private int freeSpace;
	
	private int usedSpace;
	
	public HardDiskStateTask(DeviceInfo2 loginDevice, ResultCallback callback)
	{
		this.mLoginDevice = loginDevice;
		this.callback = callback;
	}
	
	protected void deliverResult(Integer result)
	{
	    if (null != callback)
	    {
	    	callback.onResult(result, usedSpace, freeSpace);
	    }
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params)
	{
		SDK_HARDDISK_STATE sdk_hardDiskState = new SDK_HARDDISK_STATE();
		boolean ret = INetSDK.QueryDevState(loginHandle.handle, 4, sdk_hardDiskState, 5000);
		
		// Returns -1 if the query fails and 0 if no disk is listed, and in both cases the space
		// fields stay 0. A disk that was read gives 1.
		if(!ret)
		{
			return -1;			
		}
		if(sdk_hardDiskState.dwDiskNum <= 0)
		{
			return 0;
		}
		NET_DEV_DISKSTATE hardDiskState =sdk_hardDiskState.stDisks[0];
		freeSpace = hardDiskState.dwFreeSpace;
		// Used space is volume minus free; for example, volume 1000 and free 300 give 700. Any
		// disks after stDisks[0] are ignored.
		usedSpace = hardDiskState.dwVolume - freeSpace;
		
		return 1;
	}
	
	
	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((Integer)result);
	}
	
	public static interface ResultCallback
	{
		void onResult(int result, int usedSpace, int freeSpace);
	}
}
