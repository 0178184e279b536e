/*
 * Checks in the background whether a cloud-stored device accepts a P2P login, and reports the
 * result to a listener on the UI thread. doInBackground decrypts the stored password with the
 * token and logs in under a temporary id. It copies the remaining-attempt and channel counts out
 * of the login handle, then removes the device again. onPostExecute passes the result code, both
 * counts and the constructor's AddDeviceInfo to the listener.
 */
package com.cloud.buss.adddevice;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class CheckDeviceP2PLoginResultTask extends AsyncTask<String, Integer, Integer> {
    public interface OnCheckDeviceP2PLoginListener {
        void onCheckDeviceP2PLoginResult(int errorCode, int leftLoginTimes, int channelNum, AddDeviceInfo addDeviceInfo);
    }

    private DeviceEntity mDeviceEntity;
    private String mToken;
    private OnCheckDeviceP2PLoginListener mListener;
    private AddDeviceInfo mAddDeviceInfo;
    /**
     * These start at -1 and 1, and doInBackground overwrites both from the login handle before
     * onPostExecute reads them.
     */
    private int mLeftLogTimes = -1;
    private int mChannelNum = 1;
    private Context mContext;
    private String mUserName;

    public CheckDeviceP2PLoginResultTask(DeviceEntity deviceEntity, String token, OnCheckDeviceP2PLoginListener listener, AddDeviceInfo addDeviceInfo, Context context, String user_name) {
        mDeviceEntity = deviceEntity;
        mToken = token;
        mListener = listener;
        mAddDeviceInfo = addDeviceInfo;
        mContext = context;
        mUserName = user_name;
    }

    @Override
    protected Integer doInBackground(String[] params) {


        String password = Easy4IpComponentApi.instance().AesDecrypt256(mToken, mDeviceEntity.getPassWord());
        int max_id = DeviceDao.getInstance(mContext, mUserName).getMaxId();
        LogHelper.d("blue", "maxId : " + max_id, null);

        DeviceInfo2 deviceInfo = mDeviceEntity.toDevice();
        // The temporary id is 2000001 above the largest stored id. For example, a max id of 5
        // gives 2000006, so it cannot equal any id already in the table.
        deviceInfo.setId(max_id + 1 + 1000000 + 1000000);
        deviceInfo.setPassword(password);

        LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
        mLeftLogTimes = loginHandle.leftLogTimes;
        mChannelNum = loginHandle.channelNumber;

        LogHelper.d("blue", "device id :"+deviceInfo.getId(), null);
        LogHelper.d("blue", "device sn :"+deviceInfo.getUsername(), null);
        LogHelper.d("blue", "mLeftLogTimes:"+mLeftLogTimes+" -mChannelNum:"+mChannelNum, null);
        
        // This removes the device under the same id used for the login above.
        DeviceLoginManager.getInstance().removeDevice(deviceInfo.getId());
        // A zero handle returns the login's errorCode, and any nonzero handle returns 20000; the
        // listener receives either value as errorCode.
        return loginHandle.handle == 0 ? loginHandle.errorCode : 20000;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(null != mListener){
            mListener.onCheckDeviceP2PLoginResult(integer, mLeftLogTimes, mChannelNum, mAddDeviceInfo);
        }
    }
}
