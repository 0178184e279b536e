/*
 * Receives Firebase push messages and routes them by form. A message with a notification body is
 * parsed as JSON: upgrade types go to UpgradePushHandler, some status types are dropped, and
 * system types 70, 75 and 76 show their own notification and refresh the device list. The rest are
 * rewritten into the '::'-separated text that CctvPushManager and DoorPushHandler parse. A message
 * without a body passes its data 'msg' string to those two handlers and AlarmBoxDataCenter. Either
 * way the shared database is closed once handling ends.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.device.DatabaseHelper2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ReceivePushMsgService extends FirebaseMessagingService {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the service; the device list task below starts there rather than on the thread delivering
     * the message.
     */
    public Handler handler = new Handler();

    @TargetApi(16)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogHelper.d("C2DM", "onMessageReceived: ",null);
        if (remoteMessage != null) {
            // A notification part with an empty body takes the data branch, the same as having no
            // notification part.
            String msgStr = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
            if (msgStr != null && !"".equals(msgStr)) {
                try {
                    LogHelper.d("C2DM", "C2DMReceiver message 2: " + msgStr, null);
                    try {
                        JSONObject json = new JSONObject(msgStr);
                        if (json.has("alarmtype")) {
                            String alarmType = json.getString("alarmtype");

                            // Upgrade completions are handed off, and online, offline, Storage and
                            // whiteLightOff (in any case for the last) are ignored. These return
                            // early, but the finally block still closes the database.
                            if ("upgrade_complete".equals(alarmType) || "access_upgrade_complete".equals(alarmType)) {
                                UpgradePushHandler.getInstance().handleUpgradeMessage(getApplicationContext(), msgStr);
                                return;
                            } else if ("online".equals(alarmType) || "offline".equals(alarmType)
                                    || "Storage".equals(alarmType) || "whiteLightOff".equalsIgnoreCase(alarmType)) {
                                return;
                            }
                        }
                        // The type check needs a logged-in account token; without one, type 70, 75
                        // and 76 messages fall through to the alarm path below.
                        if (json.has("type") && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                            String type = json.getString("type");

                            if ("70".equals(type) || "75".equals(type) || "76".equals(type)) {
                                String title = json.getString("msgType");
                                // A system type without an 'alert' object shows nothing but still
                                // returns, so it never reaches the alarm handlers.
                                if (json.has("alert")) {
                                    String content = json.getJSONObject("alert").getString("body");
                                    NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification.Builder builder = new Notification.Builder(this)
                                            .setTicker(title)
                                            .setDefaults(Notification.DEFAULT_SOUND)
                                            .setVibrate(new long[]{100, 250, 100, 500})
                                            .setAutoCancel(true);
                                    builder.setSmallIcon(R.drawable.small_base_icon);
                                    Intent intent = new Intent();
                                    intent.putExtra("sys_push", true);
                                    intent.setClass(this, ProviderFactory.getDMSSCompatibleProvider().getLaunchActivityClass());
                                    // Request code 0 with FLAG_UPDATE_CURRENT shares one pending
                                    // intent among these system alerts; its only extra is the
                                    // 'sys_push' flag.
                                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                                    Notification notif = builder
                                            .setContentIntent(pIntent)
                                            .setContentTitle(title)
                                            .setContentText(content).build();
                                    // On API 26 and up the alert is rebuilt on the '<prefix>Alarm'
                                    // channel, the same channel the alarm box alerts use.
                                    if (Build.VERSION.SDK_INT > 25) {
                                        manger.createNotificationChannel(new NotificationChannel(AppUtils.getChannelPrefix(this) + "Alarm", AppUtils.getChannelPrefix(this) + "Alarm",
                                                NotificationManager.IMPORTANCE_HIGH));
                                        notif = builder.setChannelId(AppUtils.getChannelPrefix(this) + "Alarm").build();
                                    }
                                    manger.notify(AppUtils.getNotificationId(this), notif);
                                    // The account name and token are read when the posted runnable
                                    // runs, not when the push arrived.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String domainId = ProviderFactory.getApiAccountCustomProvider().getUsername(3);
                                            String token = ProviderFactory.getAccountProvider().getToken();
                                            DeviceListTask task = new DeviceListTask(ReceivePushMsgService.this, domainId, token, null);
                                            task.execute("");
                                        }
                                    });
                                }
                                return;
                            }

                        }

                        // Rebuilds the text form dname::did::cid::alarmtype::time, with the time
                        // formatted by DateUtil. A missing key throws JSONException, which is
                        // logged and stops handling. This text has no '::||' part and goes only to
                        // the CCTV and door handlers.
                        String msg = json.getString("dname") +
                                "::" +
                                json.getString("did") +
                                "::" +
                                json.getString("cid") +
                                "::" +
                                json.getString("alarmtype") +
                                "::" +
                                DateUtil.formatTime(json.getLong("time"));
                        CctvPushManager.getInstance().onMessage(getApplicationContext(), msg);
                        DoorPushHandler.getInstance().onMessage(getApplicationContext(), msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    LogHelper.d("C2DM", "deal push message error2", null);
                    e.printStackTrace();
                } finally {
                    // Runs after every outcome of this branch, including the early returns.
                    DatabaseHelper2.getInstance().closeDatabase();
                }
            } else {
                Map<String, String> map = remoteMessage.getData();
                String msg = map.get("msg");
                if (msg != null && !"".equals(msg)) {
                    try {
                        LogHelper.d("C2DM", "C2DMReceiver message : " + msg, null);
                        CctvPushManager.getInstance().onMessage(getApplicationContext(), msg);
                        DoorPushHandler.getInstance().onMessage(getApplicationContext(), msg);
                        // All three handlers get the same string, and each decides from its own
                        // parse whether to act; an exception in one skips the handlers after it.
                        AlarmBoxDataCenter.getInstance().onMessage(getApplicationContext(), msg);
                    } catch (Exception e) {
                        LogHelper.d("C2DM", "deal push message error", null);
                        e.printStackTrace();
                    } finally {
                        DatabaseHelper2.getInstance().closeDatabase();
                    }
                }
            }
        }
    }


}
