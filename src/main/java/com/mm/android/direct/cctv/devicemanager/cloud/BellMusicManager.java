/*
 * Runs three doorbell ring-tone operations through the Easy4Ip component API: choosing a tone by
 * index, test-ringing a tone on a list of bell devices, and fetching the list of available tones.
 * Each call wraps its work in a HandlerSubscriber built around the caller's Handler and submits it
 * to one shared SubscriptionManager. Results come back as a Message whose what is the code parsed
 * by JsonUtil.parseJSONToResult and whose obj is either null or the parsed list.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import com.cloud.bean.RingsInfo;
import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BellMusicManager implements BellMusicService {

    /**
     * One SubscriptionManager per manager instance, and all three operations are submitted through
     * it.
     */
    private SubscriptionManager taskRunner = new SubscriptionManager();

    @Override
    public void setBellMusic(final String deviceSn, final int index, Handler callback) {
        HandlerSubscriber setBellMusicSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body is a single-field object; for example, index 2 gives
                    // {"index":2}.
                    jsonObject.put("index", index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String setBellMusicResult = Easy4IpComponentApi.instance().SetBellMusic(deviceSn, jsonObject.toString());
                int resultCode = JsonUtil.parseJSONToResult(setBellMusicResult);
                // getHandler can return null, so the result is sent only when a target Handler is
                // still present.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(setBellMusicSubscriber);
    }

    @Override
    public void testBellRing(final String deviceSn, final int index, final List<String> bellDevs, Handler callback) {
        HandlerSubscriber testBellRingSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index", index);
                    JSONArray jsonArray = new JSONArray();
                    // Each serial becomes one array element in the given order; with bellDevs
                    // ["A","B"] and index 1, the body holds index 1 and bellDev ["A","B"].
                    for (String s : bellDevs) {
                        jsonArray.put(s);
                    }
                    jsonObject.put("bellDev", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String testRingResult = Easy4IpComponentApi.instance().UserTestBellRing(jsonObject.toString());
                int resultCode = JsonUtil.parseJSONToResult(testRingResult);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(testBellRingSubscriber);
    }

    @Override
    public void getBellMusicList(final String deviceSn, Handler callback) {
        HandlerSubscriber getListSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                String result = Easy4IpComponentApi.instance().GetBellMusicList(deviceSn, "");
                // The raw reply is read twice: once here for the result code, then again for the
                // ring list.
                int resultCode = JsonUtil.parseJSONToResult(result);

                List<RingsInfo> ringsInfoList = null;
                // The list is parsed only when the code equals 20000; for any other code the
                // message still goes out, with the code as what and a null obj, so receivers must
                // handle a null obj.
                if (resultCode == 20000) {
                    ringsInfoList = JsonUtil.parseBellMusicList(result);
                }

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(resultCode, ringsInfoList).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(getListSubscriber);
    }

}
