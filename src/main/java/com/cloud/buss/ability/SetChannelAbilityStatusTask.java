/*
 * Sends one TransferSetEnable per entry of the ability map, in the map's iteration order, which a
 * HashMap does not fix. The loop stops at the first call that throws, so abilities switched before
 * it stay switched and later ones are never sent. onPostExecute reports the code with the
 * unchanged input map, so the listener can match the answer to its request.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.things.enable.TransferSetEnable;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置通道能力开关: switches each named ability (ability name -> on/off, e.g. "smartTrack") of one
 * channel of a cloud device through things.enable.TransferSetEnable, one call per ability. Reports
 * 20000 when every call succeeded, else the error code of the first failing call.
 */
public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int code, String deviceSn, int channelId, HashMap<String, Boolean> channelAbilities);
    }

    private final SetChannelAbilityStatusListener listener;
    private final String deviceSn;
    private final int channelId;
    private final HashMap<String, Boolean> channelAbilities;

    public SetChannelAbilityStatusTask(SetChannelAbilityStatusListener listener, String deviceSn, int channelId, HashMap<String, Boolean> channelAbilities) {
        this.listener = listener;
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.channelAbilities = channelAbilities;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            for (Map.Entry<String, Boolean> entry : channelAbilities.entrySet()) {
                TransferSetEnable req = new TransferSetEnable();
                req.data.deviceId = deviceSn;
                req.data.channelId = String.valueOf(channelId);
                req.data.type = entry.getKey();
                // A null value counts as off, the same as false.
                req.data.enable = Boolean.TRUE.equals(entry.getValue()) ? "on" : "off";
                // The reply is not read; only a thrown ErrorCodeException marks a failure.
                TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
            }
            // An empty map sends nothing and still reports success.
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        // Without a listener the outcome is dropped.
        if (listener != null) {
            listener.setChannelAbilityStatusResult(code, deviceSn, channelId, channelAbilities);
        }
    }
}
