/*
 * Reads the sound-effect setting from a logged-in device with INetSDK.GetConfig and reports it
 * together with a result code. doTask fills the soundEffect field only on success. notifyResult
 * then passes the code and that field together, so on failure the callback gets the nonzero error
 * with soundEffect still at 0.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class AlarmSoundTask extends LoginDeviceTask {
	private AlarmSoundCallback callback;
	private int soundEffect;
	public AlarmSoundTask(DeviceInfo2 info,AlarmSoundCallback callback){
		mLoginDevice = info;
		this.callback = callback;
	}
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onResult(errorCode,soundEffect);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		 NET_ALARM_SOUND_INFO alarminfo = new NET_ALARM_SOUND_INFO();
		 boolean bret = INetSDK.GetConfig(handle.handle, 1500,-1, alarminfo,5000,null);
	    if (!bret) {
	        return INetSDK.GetLastError();
	    } else {
	    	// The value is kept exactly as the device returned it, with no shift applied.
	    	this.soundEffect = alarminfo.emSoundEffect;
	    	return 0;
	    }
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	public interface AlarmSoundCallback{
		public void onResult(int resultCode,int soundEffect);
	}

}
