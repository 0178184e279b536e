package com.cloud.buss.task;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;

/**
 * 查询设备时区 (platform-2 devices): reads the cloud device's time zone, area and summer-time range
 * (device.time.TimeZoneQueryByDay) into a DeviceEntity of that serial. Reports 20000 with it on success, else
 * the error code of the call and null. Runs as {@link GetDeviceTimeInfoTask}; the request and the listener differ.
 */
public class GetDeviceTimeZoneTask extends GetDeviceTimeInfoTask {

    public interface GetDeviceTimeZoneListener {
        void onGetDeviceTimeZoneResult(int resultCode, DeviceEntity device);
    }

    private final GetDeviceTimeZoneListener listener;

    public GetDeviceTimeZoneTask(String deviceSn, GetDeviceTimeZoneListener listener) {
        super(deviceSn, null);
        this.listener = listener;
    }

    @Override
    protected DeviceEntity query(String deviceSn) throws ErrorCodeException {
        TimeZoneQueryByDay req = new TimeZoneQueryByDay();
        req.data.deviceId = deviceSn;
        TimeZoneQueryByDay.Response res = (TimeZoneQueryByDay.Response) TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
        if (res == null || res.data == null) {
            return null;
        }
        return toDevice(deviceSn, res.data.timeZone, res.data.areaIndex, res.data.beginSunTime, res.data.endSunTime);
    }

    @Override
    protected void deliver(int code, DeviceEntity device) {
        if (listener != null) {
            listener.onGetDeviceTimeZoneResult(code, device);
        }
    }
}
