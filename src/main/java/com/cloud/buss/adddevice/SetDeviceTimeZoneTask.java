/*
 * Parses the caller's JSON straight into the request data of TimeZoneConfigByDay and fills a
 * missing device id from the given entity. It sends the request off the main thread, then passes
 * the code to the listener on the main thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.entity.DeviceEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.time.TimeZoneConfigByDay;

/**
 * 设置设备时区: sends the time setting built by JsonUtil.makeDeviceTimeInfo (deviceId, timeZone,
 * areaIndex, beginSunTime, endSunTime) as device.time.TimeZoneConfigByDay for the device. Reports
 * 20000 on success, 7 when the JSON is unreadable, else the error code of the call.
 */
public class SetDeviceTimeZoneTask extends AsyncTask<Object, Integer, Integer> {

    public interface OnSetDeviceTimeZoneListener {
        void onSetDeviceTimeZoneResult(int resultCode);
    }

    private final String json;
    private final DeviceEntity device;
    private final OnSetDeviceTimeZoneListener listener;

    public SetDeviceTimeZoneTask(String json, DeviceEntity device, OnSetDeviceTimeZoneListener listener) {
        this.json = json;
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        TimeZoneConfigByDay req = new TimeZoneConfigByDay();
        try {
            // A null result from Gson is turned into 7, just as a parse error is.
            TimeZoneConfigByDay.RequestData data = new Gson().fromJson(json, TimeZoneConfigByDay.RequestData.class);
            if (data == null) {
                return 7;
            }
            req.data = data;
        } catch (JsonParseException e) {
            return 7;
        }
        // The JSON may leave out deviceId; then the entity's serial is used, so device must be
        // non-null in that case.
        if (req.data.deviceId == null || req.data.deviceId.length() == 0) {
            req.data.deviceId = device.getSN();
        }
        try {
            TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            // Failures of the call give the exception's code unchanged.
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetDeviceTimeZoneResult(result);
        }
    }
}
