package com.cloud.buss.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.dmss.manage.UserDeviceModify;
import com.telberen.client.api.dmss.manage.UserDevicesGet;

import java.util.Map;

/**
 * 修改云端设备信息: changes fields of the account's cloud copy of one device. The body is a JSON
 * object with the field names of dmss.manage.UserDeviceModify (e.g. {"devicePassword": ...});
 * execute(sn) takes the device's serial number (or did). The device's stored record is read with
 * dmss.manage.UserDevicesGet, the given fields replace its values and the whole record is written
 * back. Reports 20000 on success, 3001 when the account has no such device, else the error code
 * of the call.
 */
public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {

    public interface OnModifyDeviceInfoListener {
        void onModifyDeviceInfoResult(int result);
    }

    private static final int DEVICE_NOT_FOUND = 3001;

    private final OnModifyDeviceInfoListener listener;
    private final String body;

    public ModifyDeviceInfoTask(OnModifyDeviceInfoListener listener, String body) {
        this.listener = listener;
        this.body = body;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String sn = params != null && params.length > 0 ? params[0] : null;
        if (sn == null) {
            return DEVICE_NOT_FOUND;
        }
        try {
            UserDevicesGet.Response list = TelberenClientManager.getInstance()
                    .executeWithTimeout(new UserDevicesGet(), 15000);
            UserDevicesGet.ResponseData.DeviceListElement stored = null;
            if (list != null && list.data != null && list.data.deviceList != null) {
                for (UserDevicesGet.ResponseData.DeviceListElement d : list.data.deviceList) {
                    if (sn.equalsIgnoreCase(d.deviceSerialNumber) || sn.equals(d.did)) {
                        stored = d;
                        break;
                    }
                }
            }
            if (stored == null) {
                return DEVICE_NOT_FOUND;
            }
            Gson gson = new Gson();
            JsonObject record = gson.toJsonTree(stored).getAsJsonObject();
            if (body != null && body.length() > 0) {
                JsonElement changes = new JsonParser().parse(body);
                if (changes.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : changes.getAsJsonObject().entrySet()) {
                        record.add(e.getKey(), e.getValue());
                    }
                }
            }
            UserDeviceModify req = new UserDeviceModify();
            req.data = gson.fromJson(record, UserDeviceModify.RequestData.class);
            TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onModifyDeviceInfoResult(result);
        }
    }
}
