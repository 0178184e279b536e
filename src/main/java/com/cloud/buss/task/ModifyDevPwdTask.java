/*
 * Changes a user's password on a device through the SDK and, on success, stores the new password
 * with the cloud. The constructor decodes the entity's stored password with the token and sets the
 * result on the inherited mLoginDevice. doTask runs the change on the LoginHandle it is given and
 * returns 0 or the SDK's last error. onPostExecute reports to the listener and, only for 0, sends
 * the token-encoded new password through ModifyDeviceInfoTask.
 */
package com.cloud.buss.task;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CharArrayUtils;

import org.json.JSONObject;

public class ModifyDevPwdTask extends LoginDeviceTask<Integer> {

    private String mOldPassword;
    private String mNewPassword;
    private String mToken;
    private OnModifyPwdResultListener mListener;

    public ModifyDevPwdTask(DeviceEntity deviceEntity, String oldPassword, String newPassword, String token, OnModifyPwdResultListener listener) {
        String devPwd = Easy4IpComponentApi.instance().AesDecrypt256(token, deviceEntity.getPassWord());
        DeviceInfo2 deviceInfo2 = deviceEntity.toDevice();
        deviceInfo2.setPassword(devPwd);
        mLoginDevice = deviceInfo2;
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
        mToken = token;
        mListener = listener;
    }

    public interface OnModifyPwdResultListener{
        public void onModifyPwdResult2(int result, String newPwd);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int nError;
        USER_INFO_NEW new_info = new USER_INFO_NEW();
        USER_INFO_NEW user_info = new USER_INFO_NEW();
        char[] old_pwd = CharArrayUtils.toCharArray(mOldPassword,"UTF-8");
        char[] new_pwd = CharArrayUtils.toCharArray(mNewPassword,"UTF-8");

        new_info.name = CharArrayUtils.toCharArray(mLoginDevice.getPassword(),"UTF-8");
        new_info.passWord = old_pwd;
        user_info.passWord = new_pwd;
        // Operation code 6 and timeout 5000 are passed unchanged. A false return becomes
        // GetLastError and a true one becomes 0.
        if(!INetSDK.OperateUserInfoNew(loginHandle.handle, 6, user_info, new_info, 5000)){
            nError = INetSDK.GetLastError();
        }else{
            nError = 0;
        }

        return nError;

    }

    @Override
    protected void onPostExecute(Integer integer) {
        // The listener hears every result, along with the plain new password. The cloud update
        // that follows takes the device username as its parameter.
        if (mListener != null) mListener.onModifyPwdResult2(integer, mNewPassword);
        if (integer == 0) {
            String newPwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, mNewPassword );
            JSONObject jsonObject = JsonUtil.devPwdToJSON(newPwd);
            new ModifyDeviceInfoTask(null, jsonObject.toString()).execute(mLoginDevice.getUsername());
        }
    }
}
