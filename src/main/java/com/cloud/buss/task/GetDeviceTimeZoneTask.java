package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;

/**
 * 查询设备时区 (platform-2 devices): reads the cloud device's time zone, area and summer-time range
 * (device.time.TimeZoneQueryByDay) into a DeviceEntity of that serial. Reports 20000 with it on success, else
 * the error code of the call and null.
 */
public class GetDeviceTimeZoneTask extends AsyncTask<Object, Integer, Integer> {

    public interface GetDeviceTimeZoneListener {
        void onGetDeviceTimeZoneResult(int resultCode, DeviceEntity device);
    }

    private final String deviceSn;
    private final GetDeviceTimeZoneListener listener;
    private DeviceEntity result;

    public GetDeviceTimeZoneTask(String deviceSn, GetDeviceTimeZoneListener listener) {
        this.deviceSn = deviceSn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        TimeZoneQueryByDay req = new TimeZoneQueryByDay();
        req.data.deviceId = deviceSn;
        try {
            TimeZoneQueryByDay.Response res = (TimeZoneQueryByDay.Response) TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
            if (res == null || res.data == null) {
                return 9;
            }
            DeviceEntity device = new DeviceEntity();
            device.setSN(deviceSn);
            device.setTimeZone(res.data.timeZone);
            device.setAreaIndex(toInt(res.data.areaIndex));
            device.setBeginSunTime(res.data.beginSunTime);
            device.setEndSumTime(res.data.endSunTime);
            result = device;
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            return e.errorCode;
        }
    }

    private static int toInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.onGetDeviceTimeZoneResult(code, result);
        }
    }
}
