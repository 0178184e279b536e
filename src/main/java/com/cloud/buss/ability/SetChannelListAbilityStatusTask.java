package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.things.enable.TransferSetEnable;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量设置通道能力开关: switches the named abilities (e.g. "motionDetect") of several channels of
 * one cloud device, given as channel number -> (ability name -> on/off), through
 * things.enable.TransferSetEnable, one call per channel and ability. Reports 20000 with the map
 * that was set when every call succeeded, else the error code of the first failing call and its
 * message; the calls before it stay done.
 */
public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int code, String errorMsg, HashMap<Integer, HashMap<String, Boolean>> statusMap);
    }

    private static final int TIMEOUT = 15000;

    private final SetChannelAbilityStatusListener listener;
    private final String deviceSn;
    private final HashMap<Integer, HashMap<String, Boolean>> statusMap;
    private String errorMsg = "";

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener, String deviceSn,
            HashMap<Integer, HashMap<String, Boolean>> statusMap) {
        this.listener = listener;
        this.deviceSn = deviceSn;
        this.statusMap = statusMap == null ? new HashMap<Integer, HashMap<String, Boolean>>() : statusMap;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (deviceSn == null || deviceSn.length() == 0) {
            errorMsg = "no device";
            return 7;
        }
        try {
            for (Map.Entry<Integer, HashMap<String, Boolean>> channel : statusMap.entrySet()) {
                for (Map.Entry<String, Boolean> ability : channel.getValue().entrySet()) {
                    TransferSetEnable req = new TransferSetEnable();
                    req.data.deviceId = deviceSn;
                    req.data.channelId = String.valueOf(channel.getKey());
                    req.data.type = ability.getKey();
                    req.data.enable = Boolean.TRUE.equals(ability.getValue()) ? "on" : "off";
                    TelberenClientManager.getInstance().executeWithTimeout(req, TIMEOUT);
                }
            }
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            errorMsg = e.errorMessage != null ? e.errorMessage : "error " + e.errorCode;
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.setChannelAbilityStatusResult(code, errorMsg, statusMap);
        }
    }
}
