/*
 * Finds the devices linked to a given device through the Easy4Ip QueryLinkThings call and turns
 * each returned serial into a display name from the local device database. The work runs in a
 * HandlerSubscriber submitted to a shared SubscriptionManager. The caller's Handler receives a
 * Message whose what is the result code and whose obj is the list of names.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedDeviceNameQuery implements LinkedDeviceQuery {

    private SubscriptionManager taskRunner = new SubscriptionManager();

    @Override
    public void queryLinkedDeviceNames(final int linkType, final String deviceSn, Handler callback) {
        HandlerSubscriber linkedSubscriber = new HandlerSubscriber(callback) {
            @Override
            public void doInBackground() throws ErrorCodeException {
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
                    // The list stays empty unless the code equals 20000 and the reply holds a
                    // non-empty array under the second key.
                    List<String> searchResult = new ArrayList<>();
                    if (resultCode == 20000) {
                        JSONObject jsonObj = new JSONObject(linkQueryResult);
                        JSONArray linkList = jsonObj.optJSONArray(secondLevelKey);
                        if (linkList != null && linkList.length() > 0) {
                            for (int i = 0; i < linkList.length(); i++) {
                                // Each serial is looked up in DeviceDao, which is scoped by the
                                // app context and the account name taken from the provider.
                                DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(linkList.getString(i));
                                // Serials with no local entry are skipped, so the list can be
                                // shorter than the reply array, and a found device with a null
                                // name falls back to its serial; for example, for [S1, S2] with S1
                                // unnamed and S2 unknown, the result is [S1].
                                if (deviceEntity != null) {
                                    searchResult.add(deviceEntity.getDeviceName() != null ? deviceEntity.getDeviceName() : deviceEntity.getSN());
                                }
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

}
