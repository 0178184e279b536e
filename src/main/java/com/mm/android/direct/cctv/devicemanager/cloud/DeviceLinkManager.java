/*
 * Queries and removes links between devices through the Easy4Ip component API. Both operations run
 * in a HandlerSubscriber submitted to one SubscriptionManager and answer the caller's Handler with
 * a Message whose what is the parsed result code. For a query, obj is a list of linked serials,
 * possibly empty; for an unlink, obj is null.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLinkManager implements DeviceLinkService {

    private SubscriptionManager taskRunner = new SubscriptionManager();

    @Override
    public void queryLinkedDevices(final int linkType, final String deviceSn, Handler callback) {
        HandlerSubscriber linkedSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // The key pair is chosen by link type: type 5 sends the serial under doorDev and
                // reads bellDev from the reply, and type 6 does the reverse.
                String firstLevelKey = "";
                String secondLevelKey = "";
                //门口机查找室内机
                if (linkType == 5) {
                    firstLevelKey = "doorDev";
                    secondLevelKey = "bellDev";
                }
                //室内机查找门口机
                else if (linkType == 6) {
                    firstLevelKey = "bellDev";
                    secondLevelKey = "doorDev";
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(firstLevelKey, deviceSn);
                    String linkQueryResult = Easy4IpComponentApi.instance().QueryLinkThings(jsonObject.toString());
                    int resultCode = JsonUtil.parseJSONToResult(linkQueryResult);
                    // The list is created before the code check, so a sent message carries a
                    // non-null list; it stays empty when the code differs from 20000 or the reply
                    // has no array under the second key.
                    List<String> searchResult = new ArrayList<>();
                    if (resultCode == 20000) {
                        // The reply string is parsed again as a JSONObject to read the array;
                        // optJSONArray returns null when the key is missing or does not hold an
                        // array.
                        JSONObject jsonObj = new JSONObject(linkQueryResult);
                        JSONArray linkList = jsonObj.optJSONArray(secondLevelKey);
                        if (linkList != null && linkList.length() > 0) {
                            for (int i = 0; i < linkList.length(); i++) {
                                // Elements are copied in reply order; for type 5 and a reply with
                                // bellDev ["X","Y"], the list is [X, Y].
                                searchResult.add(linkList.getString(i));
                            }
                        }
                    }
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(resultCode, searchResult).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        taskRunner.subscribeOnPool(linkedSubscriber);
    }

    @Override
    public void unlinkDevices(final String deviceSn, final List<String> deviceSnList, Handler callback) {
        HandlerSubscriber unLinkSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // Uses the same body builder as DeviceLinkImpl.linkDevices, but sends the body
                // through unLinkThings.
                String params = JsonUtil.makeUnLinkThingsToJson(deviceSn, deviceSnList);
                String unLinkResult = Easy4IpComponentApi.instance().unLinkThings(params);
                int resultCode = JsonUtil.parseJSONToResult(unLinkResult);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(resultCode, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(unLinkSubscriber);
    }
}
