package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.time.TimeZoneQueryByWeek;

/**
 * 查询设备时间信息: reads the cloud device's time zone, area and summer-time range
 * (device.time.TimeZoneQueryByWeek) into a DeviceEntity of that serial. Reports 20000 with it on success, else
 * the error code of the call and null.
 */
public class GetDeviceTimeInfoTask extends AsyncTask<Object, Integer, Integer> {

    public interface GetDeviceTimeInfoListener {
        void onGetDeviceTimeInfoResult(int resultCode, DeviceEntity device);
    }

    private final String deviceSn;
    private final GetDeviceTimeInfoListener listener;
    private DeviceEntity result;

    public GetDeviceTimeInfoTask(String deviceSn, GetDeviceTimeInfoListener listener) {
        this.deviceSn = deviceSn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        try {
            DeviceEntity device = query(deviceSn);
            if (device == null) {
                return 9;
            }
            result = device;
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            return e.errorCode;
        }
    }

    /** Asks the cloud (device.time.TimeZoneQueryByWeek); null when the reply has no data. */
    protected DeviceEntity query(String deviceSn) throws ErrorCodeException {
        TimeZoneQueryByWeek req = new TimeZoneQueryByWeek();
        req.data.deviceId = deviceSn;
        TimeZoneQueryByWeek.Response res = (TimeZoneQueryByWeek.Response) TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
        if (res == null || res.data == null) {
            return null;
        }
        return toDevice(deviceSn, res.data.timeZone, res.data.areaIndex, res.data.beginSunTime, res.data.endSunTime);
    }

    /** A DeviceEntity of the serial holding the time zone, area and summer-time range of a reply. */
    protected static DeviceEntity toDevice(String deviceSn, int timeZone, String areaIndex, String beginSunTime, String endSunTime) {
        DeviceEntity device = new DeviceEntity();
        device.setSN(deviceSn);
        device.setTimeZone(timeZone);
        device.setAreaIndex(toInt(areaIndex));
        device.setBeginSunTime(beginSunTime);
        device.setEndSumTime(endSunTime);
        return device;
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
        deliver(code, result);
    }

    /** Hands the result to the listener (GetDeviceTimeZoneTask answers through its own listener). */
    protected void deliver(int code, DeviceEntity device) {
        if (listener != null) {
            listener.onGetDeviceTimeInfoResult(code, device);
        }
    }
}
