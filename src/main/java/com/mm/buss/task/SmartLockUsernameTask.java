/*
 * Sets the user name stored for one user ID on a smart lock identified by its serial number.
 * doTask copies the three strings into the request as UTF-8 bytes, calls
 * INetSDK.SetSmartLockUsername and logs the outcome. The callback then gets a result code together
 * with the same name, ID and serial the task was built with.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;

public class SmartLockUsernameTask extends LoginDeviceTask {
	
	private SmartLockUsernameCallback callback;
	private String userName;
	private String userId;
	private String serialNumber;	
	public SmartLockUsernameTask(DeviceInfo2 info,SmartLockUsernameCallback callback,String serialNumber,String userName,String userId){
		this.mLoginDevice = info;
		this.callback = callback;
		this.serialNumber = serialNumber;
		this.userName = userName;
		this.userId = userId;
	}
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onResult(errorCode, userName, userId,serialNumber);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		NET_IN_SET_SMART_LOCK_USERNAME pInParam = new NET_IN_SET_SMART_LOCK_USERNAME();	
		// emType is fixed at 2 for every request this task sends.
		pInParam.emType = 2;
		try {
			// Each field gets the string's full UTF-8 byte length, so szName, szSerialNumber and
			// szUserID must each be large enough or arraycopy throws. A null string throws
			// NullPointerException here.
			System.arraycopy(userName.getBytes("UTF-8"), 0, pInParam.szName, 0, userName.getBytes("UTF-8").length);
			System.arraycopy(serialNumber.getBytes("UTF-8"), 0, pInParam.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
			System.arraycopy(userId.getBytes("UTF-8"), 0, pInParam.szUserID, 0, userId.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	

		NET_OUT_SET_SMART_LOCK_USERNAME pOutParam = new NET_OUT_SET_SMART_LOCK_USERNAME();
		if (INetSDK.SetSmartLockUsername(handle.handle, pInParam,pOutParam, 3000)) {
			LogHelper.i("dev_lock_result", "SetSmartLockUsername ok..", null);

		}else {
			// The masked error goes only to the log. The caller sees -1 on failure and 1 on
			// success.
			LogHelper.i("dev_lock_result", "SetSmartLockUsername failed:"+(INetSDK.GetLastError() & 0x7fffffff), null);
			return -1;
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
	public interface SmartLockUsernameCallback{
		public void onResult(int resultCode,String userName,String userId,String serialNumber);
	}

}
