/*
 * Asks the cloud API to change a device password by serial number and hands the resulting code and
 * new password to an optional listener on the main thread. The username, old password and new
 * password are each encrypted with a string cut from the encoded upper-case serial. They are sent
 * together as one JSON object, and a NoSuchAlgorithmException or JSONException makes the result
 * -1.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdTask extends AsyncTask<String, String, Integer> {

    private ModifyPwdListener listener;
    private String sn;
    private String username;
    private String oldPwd;
    private String newPwd;
    public ModifyPwdTask(String sn, String username, String oldPwd, String newPwd, ModifyPwdListener listener) {
        this.sn = sn;
        this.username = username;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            byte[] b1 = new byte[0];
            try {
                b1 = StringUtils.encode(sn.toUpperCase()).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String iv = null;
            try {
                // Takes the first 16 bytes of the encoded serial. The encoding must therefore be
                // at least 16 bytes long, or this throws IndexOutOfBoundsException, which is not
                // caught.
                iv = new String(b1, 0, 16, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String key1 = Easy4IpComponentApi.instance().AesEncrypt(iv, username);
            String key2 = Easy4IpComponentApi.instance().AesEncrypt(iv, oldPwd);
            String key3 = Easy4IpComponentApi.instance().AesEncrypt(iv, newPwd);
            JSONObject object = new JSONObject();
            object.put("userName", key1);
            object.put("oldPassword", key2);
            object.put("newPassword", key3);
            // The reply string is reduced to an int by JsonUtil.parseJSONToResult and returned as
            // is.
            return JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().ModifyDevicePasswd(sn, object.toString()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // newPwd is passed exactly as given to the constructor, not encrypted.
        if (listener != null) listener.onModifyPwdResult(integer, newPwd);
    }

    public static interface ModifyPwdListener {
        public void onModifyPwdResult(int code, String newPwd);
    }
}
