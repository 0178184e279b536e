/*
 * Parses a JSON push and acts on it only for the four upgrade result types (success and failure,
 * plain and access). When both "did" and "cid" are non-empty, it posts a CloudSessionActivity
 * event named "upgradeComplete" on the default EventBus. The event's bundle carries the state, the
 * serial number and the channel.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.direct.cloud.launch.CloudSessionActivity;
import com.mm.android.mobilecommon.entity.message.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePushHandler {

    private static UpgradePushHandler instance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one
     * handler.
     */
    public static synchronized UpgradePushHandler getInstance() {
        if (instance == null) {
            instance = new UpgradePushHandler();
        }
        return instance;
    }

    public void handleUpgradeMessage(Context context, String com_imcoming) {
        try {
            JSONObject json = new JSONObject(com_imcoming);
            String msgType = json.optString("msgType");
            // The type string is compared case-insensitively with the enum constant names.
            // optString returns an empty string for a missing key, so a push without "msgType"
            // matches none of them and is ignored.
            if (MessageType.upgradeSuccess.name().equalsIgnoreCase(msgType)
                    || MessageType.upgradeFail.name().equalsIgnoreCase(msgType)
                    || MessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType)
                    || MessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType)) {
                String deviceSN = json.optString("did");
                String cid = json.optString("cid");
                if (!TextUtils.isEmpty(deviceSN) && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(msgType)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("upgradeState", msgType);
                    bundle.putString("devSN", deviceSN);
                    bundle.putString("channelNum", cid);
                    CloudSessionActivity event = new CloudSessionActivity(bundle);
                    event.setEventName("upgradeComplete");
                    EventBus.getDefault().post(event);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and no event is posted.
            e.printStackTrace();
        }
    }

}
