/*
 * Changes a device user's password on a background task and reports the SDK result to a listener
 * fixed at construction. doTask converts the old and new passwords to UTF-8 char arrays, fills two
 * user-info records and calls the SDK user operation with the login handle from the base task.
 * onPostExecute casts the result to Integer and passes it to notifyResult.
 */
package com.mm.buss.userinfo;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;
import com.mm.logic.utility.CharArrayUtils;

public class ModifyPasswordTask extends LoginDeviceTask {

		/**
		 * A null listener means the result is dropped.
		 */
		private UserInfoManager.PasswordChangeListener listener = null;
		private String oldPassword;
		private String newPassword;
	
		public ModifyPasswordTask(DeviceInfo2 mLoginDevice, String oldpwd, String newpwd,
				UserInfoManager.PasswordChangeListener listener)
		{
			this.mLoginDevice=mLoginDevice;
			this.oldPassword = oldpwd;
			this.newPassword = newpwd;
			this.listener = listener;
		}
	
		protected void notifyResult(Integer rst)
		{
			if (listener != null) {
                listener.onPasswordChangeResult(rst);
			}
		}
	
		@Override
		protected Integer doTask(LoginHandle handle, String... paramss)
		{
			int result = 0;
			boolean bRet = true;
			// info2 carries only the new password, while info carries the name field and the old
			// password.
			USER_INFO_NEW info2 = new USER_INFO_NEW();
			USER_INFO_NEW info = new USER_INFO_NEW();

			char[] oldpwd = CharArrayUtils.toCharArray(this.oldPassword,
					"UTF-8");
			char[] newpwd = CharArrayUtils.toCharArray(this.newPassword,
					"UTF-8");

			info.name = CharArrayUtils.toCharArray(
					mLoginDevice.getPassword(), "UTF-8");
			info.passWord = oldpwd;
			info2.passWord = newpwd;

			// 6: modify the password of the user described by info to the one in info2
			bRet = INetSDK.OperateUserInfoNew(handle.handle, 6, info2, info, 5000);
			
			// Returns 0 on success, otherwise the SDK's last error code.
			if (!bRet) {
				result = INetSDK.GetLastError();
			}
	
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			notifyResult((Integer) result);
		}
	}
