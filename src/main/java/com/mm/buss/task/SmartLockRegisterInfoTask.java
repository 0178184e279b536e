/*
 * Fetches the smart-lock registration records for one serial number and passes them to the
 * callback. doTask builds the request starting at offset 0 and stores the reply object in
 * registerInfo before the call. On success it logs the counts, the decoded names and the types of
 * every record slot. It reports 1 for success and -1 for failure. The callback receives
 * registerInfo either way, but the object is filled only when the call succeeded.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;

public class SmartLockRegisterInfoTask extends LoginDeviceTask {
	private SmartLockRegisterInfoCallback callback;
	private String serialNumber;
	private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;
	public SmartLockRegisterInfoTask(DeviceInfo2 info,SmartLockRegisterInfoCallback callback,String serialNumber){
		this.mLoginDevice = info;
		this.callback = callback;
		this.serialNumber = serialNumber;		
	}
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onResult(errorCode, registerInfo);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		//查询数据
		NET_IN_GET_SMART_LOCK_REGISTER_INFO pInParam = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();	
		// Offset 0 asks for records from the first one. doTask makes a single call and never
		// advances the offset.
		pInParam.nOffset = 0;
		try {
			// The serial is copied by its UTF-8 byte length, so szSerialNumber must hold that many
			// bytes or arraycopy throws. A null serial throws here.
			System.arraycopy(serialNumber.getBytes("UTF-8"), 0, pInParam.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		registerInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();

		if(INetSDK.GetSmartLockRegisterInfo(handle.handle, pInParam, registerInfo, 5000)){
			
			LogHelper.i("dev_smart_lock1", "GetSmartLockRegisterInfo returnCount:"+registerInfo.nReturnCount+";totalCount:"+registerInfo.nTotalCount,null);

			StringBuilder logString = new StringBuilder();
            // Walks every slot of stuRegisterInfo by the array's own length and decodes each name
            // as UTF-8. A slot whose decoding throws adds nothing to the log line.
            for(int i=0;i<registerInfo.stuRegisterInfo.length;i++){
				try {
					logString.append((new String(registerInfo.stuRegisterInfo[i].szName,"UTF-8"))+"  ;");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
            LogHelper.i("dev_smart_lock2", logString.toString(),null);
            StringBuilder logString1 = new StringBuilder();
            for(int i=0;i<registerInfo.stuRegisterInfo.length;i++){
            	logString1.append((registerInfo.stuRegisterInfo[i]).emType+"  ;");
            }
            LogHelper.i("dev_smart_lock22", logString1.toString(),null);

		}else {
			// Masking with 0x7fffffff clears the sign bit, so an error of 0x80000017 is logged as
			// 0x17, which is 23.
			LogHelper.i("dev_smart_lock3", "GetSmartLockRegisterInfo failed:"+ (INetSDK.GetLastError() & 0x7fffffff), null);
			return -1;
		}
		// Success is reported as 1 here, not 0 as in the tasks that return SDK codes.
		return 1;
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	
	public interface SmartLockRegisterInfoCallback{
		public void onResult(int resultCode,NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo);
	}

}
