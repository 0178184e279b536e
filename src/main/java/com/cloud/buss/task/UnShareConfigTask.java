package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 取消他人分享给我的设备: the signed-in account (userName) gives back devices that others shared
 * with it. For each device the share list is read (Easy4Ip GetDeviceShare), the account taken out
 * and the rest written back (SetDeviceShare). Reports 20000 when every device let go of the
 * account, else the first failing device's code (the ones before it stay done); 20012 when a
 * device was not shared with the account.
 */
public class UnShareConfigTask extends AsyncTask<Integer, Integer, Integer> {

    public interface OnShareConfigResultListener {
        void onShareConfigResult(int status);
    }

    private static final int NOT_SHARED = 20012;

    private final String userName;
    private final List<DeviceEntity> devices;
    private final OnShareConfigResultListener listener;

    public UnShareConfigTask(String userName, List<DeviceEntity> devices, OnShareConfigResultListener listener) {
        this.userName = userName;
        this.devices = devices == null ? new ArrayList<DeviceEntity>() : new ArrayList<DeviceEntity>(devices);
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        for (DeviceEntity device : devices) {
            if (device == null) {
                continue;
            }
            String sn = device.getSN();
            List<SharedAccountEntity> shared = new LinkedList<SharedAccountEntity>();
            int code = JsonUtil.parseSharedAccounts(api.GetDeviceShare(sn), sn, shared);
            if (code != DeviceListTask.RESULT_OK) {
                return code;
            }
            List<String> accounts = new ArrayList<String>();
            for (SharedAccountEntity s : shared) {
                accounts.add(s.getToAccount());
            }
            if (userName == null || !ShareConfigTask.remove(accounts, userName)) {
                return NOT_SHARED;
            }
            code = JsonUtil.parseJSONToResult(api.SetDeviceShare(sn, ShareConfigTask.makeShareBody(accounts)));
            if (code != DeviceListTask.RESULT_OK) {
                return code;
            }
        }
        return DeviceListTask.RESULT_OK;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (listener != null) {
            listener.onShareConfigResult(status);
        }
    }
}
