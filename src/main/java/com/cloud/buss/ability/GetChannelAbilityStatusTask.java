/*
 * Builds a single AbilityEnableQuery for one device from a channel -> ability map and runs it off
 * the main thread. It then turns the reply's detail entries into a channel -> on/off map for the
 * listener. doInBackground stores that map in result and returns the code, and onPostExecute then
 * hands both over on the main thread, so result is read only after the background step has
 * finished.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.device.ability.AbilityEnableQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询通道能力开关: asks the cloud (device.ability.AbilityEnableQuery) whether the named ability of
 * each channel (channel number -> ability name, e.g. "smartTrack") is switched on. Reports 20000
 * with channel number -> on/off for every channel the cloud answered, else the call's error code
 * and no map.
 */
public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface GetChannelAbilityStatusListener {
        void getChannelAbilityStatusResult(int code, HashMap<Integer, Boolean> channelAbilities, String deviceSn);
    }

    private final GetChannelAbilityStatusListener listener;
    private final String deviceSn;
    /**
     * Keyed by channel number, so each channel asks about exactly one ability.
     */
    private final HashMap<Integer, String> channelAbilities;
    /**
     * Stays null unless the query succeeds, which lets the listener tell a failed query apart from
     * one that answered nothing.
     */
    private HashMap<Integer, Boolean> result;

    public GetChannelAbilityStatusTask(GetChannelAbilityStatusListener listener, String deviceSn, HashMap<Integer, String> channelAbilities) {
        this.listener = listener;
        this.deviceSn = deviceSn;
        this.channelAbilities = channelAbilities;
    }

    @Override
    protected Integer doInBackground(String... params) {
        AbilityEnableQuery req = new AbilityEnableQuery();
        req.data.deviceId = deviceSn;
        for (Map.Entry<Integer, String> entry : channelAbilities.entrySet()) {
            AbilityEnableQuery.RequestData.ChannelsElement channel = new AbilityEnableQuery.RequestData.ChannelsElement();
            channel.channelId = entry.getKey();
            channel.type.add(entry.getValue());
            req.data.channels.add(channel);
        }
        try {
            AbilityEnableQuery.Response resp = TelberenClientManager.getInstance().executeWithTimeout(req, 15000);
            HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
            // A null reply or null reply data still counts as success and yields an empty map.
            if (resp != null && resp.data != null) {
                for (AbilityEnableQuery.ResponseData.ChannelsElement channel : resp.data.channels) {
                    String wanted = channelAbilities.get(channel.channelId);
                    for (AbilityEnableQuery.ResponseData.ChannelsElement.DetailElement detail : channel.detail) {
                        // Channels in the reply that the caller did not ask about have no wanted
                        // ability and are skipped; if a channel lists the same type twice, the
                        // later entry wins.
                        if (wanted != null && wanted.equals(detail.type)) {
                            // enable comes as text: "on", "true" or "1" mean switched on.
                            states.put(channel.channelId, isOn(detail.enable));
                        }
                    }
                }
            }
            result = states;
            return DeviceListTask.RESULT_OK;
        } catch (ErrorCodeException e) {
            // An ErrorCodeException from the call ends here with its code, leaving result null.
            return e.errorCode;
        }
    }

    /**
     * Case-insensitive for the words, exact for the digit: "ON" and "True" give true, while "yes",
     * "0", " 1" and null give false.
     */
    static boolean isOn(String enable) {
        return enable != null && ("on".equalsIgnoreCase(enable) || "true".equalsIgnoreCase(enable) || "1".equals(enable));
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.getChannelAbilityStatusResult(code, result, deviceSn);
        }
    }
}
