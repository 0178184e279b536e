/*
 * Links one device to a list of other devices through the Easy4Ip LinkThings call. The request
 * runs in a HandlerSubscriber submitted to a shared SubscriptionManager, and the parsed result
 * code comes back as the what of a Message with a null obj.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class DeviceLinkImpl implements DeviceLinker {

    private SubscriptionManager taskRunner = new SubscriptionManager();

    @Override
    public void linkDevices(final String deviceSn, final List<String> deviceSnList, Handler callback) {
        HandlerSubscriber unLinkSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // The body comes from makeUnLinkThingsToJson, the same builder
                // DeviceLinkManager.unlinkDevices uses, so link and unlink send the same body
                // shape.
                String params = JsonUtil.makeUnLinkThingsToJson(deviceSn, deviceSnList);
                String linkResult = Easy4IpComponentApi.instance().LinkThings(params);
                int resultCode = JsonUtil.parseJSONToResult(linkResult);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(unLinkSubscriber);
    }
}
