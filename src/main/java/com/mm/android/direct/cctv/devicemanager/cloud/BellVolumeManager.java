/*
 * Reads and writes a device's ring volume through the Easy4Ip component API and logs the raw
 * reply. Each request runs in a HandlerSubscriber submitted to a shared SubscriptionManager, and
 * the result reaches the caller's Handler as a Message with a null obj.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class BellVolumeManager implements BellVolumeService {

    private SubscriptionManager taskRunner = new SubscriptionManager();

    @Override
    public void setRingVolume(final String deviceSn, final int bellVolume, Handler callback) {
        HandlerSubscriber setVolumeSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // JsonUtil builds the request body from the volume value alone; the serial is
                // passed to the API call separately.
                String requestParam = JsonUtil.makeSetBellVolumeRequestBody(bellVolume);
                String setResult = Easy4IpComponentApi.instance().SetRingMusicSize(deviceSn, requestParam);
                LogHelper.d("blue", "setRingVolume result = " + setResult, null);

                // For a set, the message's what carries the parsed result code.
                int resultCode = JsonUtil.parseJSONToResult(setResult);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(setVolumeSubscriber);
    }

    @Override
    public void getRingVolume(final String deviceSn, Handler callback) {
        HandlerSubscriber getVolumeSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                String getResult = Easy4IpComponentApi.instance().GetRingMusicSize(deviceSn, "");
                LogHelper.d("blue", "getRingVolume result = " + getResult, null);

                // Unlike the setter, the getter sends the parsed volume itself as the message's
                // what, not a result code, so receivers cannot tell the two apart by what alone; a
                // volume of 5 arrives as what == 5.
                int volume = JsonUtil.parseBellVolumeValue(getResult);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(volume, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(getVolumeSubscriber);
    }
}
