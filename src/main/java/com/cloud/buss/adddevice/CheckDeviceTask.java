/*
 * Sends a device's serial and hashed check code to the cloud, then waits for a separate signal
 * before parsing the reply into an AddDeviceInfo. doInBackground blocks on a one-count latch after
 * CheckDeviceInfo returns, and only onCheckCloudOver, called from another thread, releases it.
 * onPostExecute then hands the parsed code and the filled AddDeviceInfo to the listener.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.HashUtility;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceTask extends AsyncTask<String, Integer, Integer> {
    public interface OnCheckDeviceResultListener {
        void onCheckDeviceResult(int errorCode, AddDeviceInfo deviceInfo);
    }

    private OnCheckDeviceResultListener mListener;
    private AddDeviceInfo mAddDeviceInfo;
    private CountDownLatch mCountDownLatch;

    public CheckDeviceTask(OnCheckDeviceResultListener listener) {
        mListener = listener;
        mAddDeviceInfo = new AddDeviceInfo();
        mCountDownLatch = new CountDownLatch(1);
    }


    @Override
    protected Integer doInBackground(String[] params) {

        // execute must receive at least three strings: the check code, the serial, and the second
        // serial used as the CheckDeviceInfo target.
        String checkCode = params[0];
        String sn = params[1];
        String sn2 = params[2];

        String checkCodeResult = "";
        try {
            checkCodeResult = HashUtility.hash(checkCode).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        JSONObject sn_sn2_json = new JSONObject();
        try {
            sn_sn2_json.put("Code", checkCodeResult);
            sn_sn2_json.put("Serial", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAddDeviceInfo.setDeviceSN(sn2);
        mAddDeviceInfo.setDeviceCode(checkCode);
        mAddDeviceInfo.setDeviceSerial(sn);

        String device_info_json = Easy4IpComponentApi.instance().CheckDeviceInfo(sn2, sn_sn2_json.toString());

        LogHelper.i("blue", device_info_json, null);
        try {
            LogHelper.i("blue", "await start", null);
            // This blocks the worker thread until onCheckCloudOver counts down. A call made
            // earlier has already opened the latch, and no call at all leaves the task stuck here.
            // An interrupt skips the wait and parsing still runs.
            mCountDownLatch.await();
            LogHelper.i("blue", "await over", null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return JsonUtil.parseDeviceInfo(mAddDeviceInfo, device_info_json);
    }

    public  void onCheckCloudOver() {
        LogHelper.i("blue", "onCheckCloudOver", null);
            // The latch starts at one, so the first call releases the waiting task and later calls
            // change nothing.
            mCountDownLatch.countDown();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(null!=mListener){
            mListener.onCheckDeviceResult(integer, mAddDeviceInfo);
        }
    }


}
