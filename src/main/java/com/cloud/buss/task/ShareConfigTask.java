package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分享配置: shares the device deviceSn with account (share = true) or stops sharing it with
 * that account (share = false). The device keeps its whole share list: the list the caller shows
 * (sharedUsers) with account added or taken out is written back with Easy4Ip SetDeviceShare.
 * Reports the answer's code: 20000 on success, 40206 when the device has reached its share limit,
 * else the device cloud's error code.
 */
public class ShareConfigTask extends AsyncTask<String, Integer, Integer> {

    public interface OnShareConfigResultListener {
        void onShareConfigResult(int result);
    }

    private final boolean share;
    private final String deviceSn;
    private final String account;
    private final OnShareConfigResultListener listener;
    private final List<SharedAccountEntity> sharedUsers;

    public ShareConfigTask(boolean share, String deviceSn, String account, OnShareConfigResultListener listener,
            List<SharedAccountEntity> sharedUsers) {
        this.share = share;
        this.deviceSn = deviceSn;
        this.account = account;
        this.listener = listener;
        // Copied so the caller's list is not touched from the worker thread.
        this.sharedUsers = sharedUsers == null ? new ArrayList<SharedAccountEntity>()
                : new ArrayList<SharedAccountEntity>(sharedUsers);
    }

    @Override
    protected Integer doInBackground(String... params) {
        List<String> accounts = new ArrayList<String>();
        for (SharedAccountEntity user : sharedUsers) {
            String name = user.getToAccount();
            if (name != null && name.length() > 0 && !contains(accounts, name)) {
                accounts.add(name);
            }
        }
        if (share) {
            if (!contains(accounts, account)) {
                accounts.add(account);
            }
        } else {
            remove(accounts, account);
        }
        String answer = Easy4IpComponentApi.instance().SetDeviceShare(deviceSn, makeShareBody(accounts));
        return JsonUtil.parseJSONToResult(answer);
    }

    /** {"shares":[{"account":..},..]}: the whole share list of a device. */
    static String makeShareBody(List<String> accounts) {
        JSONArray shares = new JSONArray();
        try {
            for (String a : accounts) {
                JSONObject item = new JSONObject();
                item.put("account", a);
                shares.put(item);
            }
            JSONObject body = new JSONObject();
            body.put("shares", shares);
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean contains(List<String> accounts, String account) {
        for (String a : accounts) {
            if (a.equalsIgnoreCase(account)) {
                return true;
            }
        }
        return false;
    }

    static boolean remove(List<String> accounts, String account) {
        boolean removed = false;
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).equalsIgnoreCase(account)) {
                accounts.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onShareConfigResult(result);
        }
    }
}
