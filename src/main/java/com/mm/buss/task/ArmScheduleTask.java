/*
 * Fetches the arm schedule from a logged-in device and hands it to the caller. doTask creates a
 * fresh schedule object and fills it with INetSDK.GetConfig. On success it logs the enable flag
 * and each time section. notifyResult then gives the callback the code and that same object.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class ArmScheduleTask extends LoginDeviceTask {
	private ArmScheduleCallback callback;
	/**
	 * Set in doTask and read in notifyResult. Because it is created before the query runs, a
	 * failed query still leaves the callback with a non-null but unfilled object.
	 */
	private NET_CFG_ARMSCHEDULE_INFO schedule;
	public ArmScheduleTask(DeviceInfo2 info,ArmScheduleCallback armScheduleCallback){
		this.mLoginDevice = info;
		this.callback = armScheduleCallback;
	}
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onResult(errorCode, schedule);
		}
	}
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		 schedule = new NET_CFG_ARMSCHEDULE_INFO();
		  boolean  getRet= INetSDK.GetConfig(handle.handle, 2600, -1, schedule,
	                5000, null);
		  if (getRet) {
         	LogHelper.i("dev", "bEnable \uff1a"+schedule.bEnable,null);
         	// Logs 8 rows of 6 sections, 48 entries in all, each as begin-end time plus its enable
         	// flag. stuTimeSection must be at least that large, or the indexing throws.
         	for (int i = 0; i < 8; i++){
         		for(int j = 0; j < 6; j++){
         		LogHelper.i("dev", schedule.stuTimeSection[i][j].iBeginHour+":"+schedule.stuTimeSection[i][j].iBeginMin+":"+
         				schedule.stuTimeSection[i][j].iBeginSec + "-"+ schedule.stuTimeSection[i][j].iEndHour + ":"+
         				schedule.stuTimeSection[i][j].iEndMin + ":"+ schedule.stuTimeSection[i][j].iEndSec
         				+" bEnable:" + schedule.stuTimeSection[i][j].bEnable,null);
         		}
         	}
		} else {
             LogHelper.i("dev", "Get Faile" + INetSDK.GetLastError(), null);
             return INetSDK.GetLastError();
		}
		// Reached only on success, because the failure branch has already returned the SDK error.
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	public static interface ArmScheduleCallback{
		public void onResult(int errorCode,NET_CFG_ARMSCHEDULE_INFO schedule);
	}

}
