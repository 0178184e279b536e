/*
 * Writes one sound-effect setting to a logged-in device. The constructor stores the device, the
 * callback and the chosen effect. doTask sends them through INetSDK.SetConfig, and onPostExecute
 * passes the resulting code to the callback: 0 on success, or the SDK's last error.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class AlarmSoundSetTask extends LoginDeviceTask {
	
	private AlarmSoundSetCallback callback;
	private int soundEffect;
	
	public AlarmSoundSetTask(DeviceInfo2 info,AlarmSoundSetCallback callback,int soundEffectTmp){
		this.mLoginDevice = info;
		this.callback = callback;
		this.soundEffect = soundEffectTmp;
	}
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onResult(errorCode);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		 NET_ALARM_SOUND_INFO alarminfo = new NET_ALARM_SOUND_INFO();
		 // The stored effect is shifted up by one before sending, so 0 goes out as 1.
		 // AlarmSoundTask hands back the value it reads without undoing this shift.
		 alarminfo.emSoundEffect = soundEffect + 1;
		 boolean  getRet= INetSDK.SetConfig(handle.handle, 1500, -1, alarminfo,
	                5000, null, null);
		if (!getRet) {
			return INetSDK.GetLastError();
		}else{
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	public interface AlarmSoundSetCallback{
		public void onResult(int errorCode);
	}
	
	

}
