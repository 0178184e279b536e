/*
 * Turns door-station push strings into a PushMessage, then shows a notification or opens a call
 * screen, and stores each message as a record in the "door_pushMessages" preferences. The records
 * are keyed by a running counter, with "first" and "last" marking the window of stored records.
 * parseMessage sets the shared noAnswerCall and hasExtendedInfo flags, and showNotification and
 * buildPayload read them, so parsing must come first for each message. Those two methods read the
 * event through the inherited message field. The handler is a process-wide singleton, so these
 * flags describe only the most recently parsed message.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorPushHandler extends PushMessageHandler {

    /**
     * Outcomes of handleSpecialType; showNotification chooses between a notification and an in-app
     * call screen from them.
     */
    private static final int ONLY_NOTIFICATION = 1;
    private static final int NO_ANSWER_CALL_FOREGOUND = 2;
    private static final int NO_ANSWER_CALL_BACKGOUND = 3;

    private static final int ONLINE = 1;

    private static DoorPushHandler instance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
     * handlers.
     */
    public static synchronized DoorPushHandler getInstance() {
        if (instance == null) {
            instance = new DoorPushHandler();
        }
        return instance;
    }

    /**
     * Both flags are cleared at the start of each parse, so a message never inherits them from the
     * one before.
     */
    private boolean noAnswerCall = false;
    private boolean hasExtendedInfo = false;

    @TargetApi(16)
    private void showNotification(Context context, String title, Intent intent, boolean sound) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(title)
                .setVibrate(new long[]{100, 250, 100, 500});

        builder.setSmallIcon(R.drawable.small_base_icon);

        if (sound) {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.doorcall);
            builder.setSound(uri);
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification n = builder.setContentIntent(PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(title)
                .setContentText(message.pushId).build();
        // Plain assignment, so auto-cancel replaces every flag build() had set.
        n.flags = Notification.FLAG_AUTO_CANCEL;

        // API 26 and above require a channel, so the notification is rebuilt with the channel id
        // and auto-cancel is set again. Call alerts use the "VTO" channel, which carries the
        // doorcall tone; other alerts use the "Alarm" channel.
        if (Build.VERSION.SDK_INT > 25) {
            String channelIdVTO = AppUtils.getChannelPrefix(context) + "VTO";
            String channelIdAlarm = AppUtils.getChannelPrefix(context) + "Alarm";
            NotificationChannel notificationChannel;
            if (sound) {
                notificationChannel = new NotificationChannel(channelIdVTO, channelIdVTO, NotificationManager.IMPORTANCE_DEFAULT);
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.doorcall);
                notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                n = builder.setChannelId(channelIdVTO).build();
            } else {
                notificationChannel = new NotificationChannel(channelIdAlarm, channelIdAlarm, NotificationManager.IMPORTANCE_DEFAULT);
                n = builder.setChannelId(channelIdAlarm).build();
            }
            notificationManager.createNotificationChannel(notificationChannel);
            n.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        notificationManager.notify(AppUtils.getNotificationId(context), n);
    }

    /**
     * Finds the first running process whose name ends with this package name. Visible, service,
     * background and foreground-service importance count as background; any other importance
     * counts as foreground. A null list or no matching process gives ONLY_NOTIFICATION.
     */
    private int handleSpecialType(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runList = manager.getRunningAppProcesses();
        if (runList == null) {
            return ONLY_NOTIFICATION;
        }
        for (RunningAppProcessInfo info : runList) {
            if (info.processName.endsWith(context.getPackageName())) {
                LogHelper.d("C2DM", "Door processName=" + info.processName + ",importance=" + info.importance, null);
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE || info.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND || info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                    //处于后台或任务杀死
                    return NO_ANSWER_CALL_BACKGOUND;
                } else {
                    //处于前台
                    return NO_ANSWER_CALL_FOREGOUND;
                }
            }
        }
        return ONLY_NOTIFICATION;
    }


    @Override
    protected PushMessage parseMessage(String msg) {
        // Both noAnswerCall and hasExtendedInfo are reset per message.
        noAnswerCall = false;
        hasExtendedInfo = false;
        PushMessage pushMessage = new PushMessage();
        // The literal "::||" splits off an optional JSON tail. For example,
        // "Door::SN1::t::NoAnswerCall::p::r::c" gives one part, and its fields 0 to 6 are title,
        // serial, time, type, pushId, callRef and callId. At least five fields are required, or
        // indexing throws.
        String[] msgString = msg.split("::\\|\\|");
        String[] extendInfo = msgString[0].split("::");
        pushMessage.title = extendInfo[0];
        pushMessage.serialNumber = extendInfo[1];
        pushMessage.eventTime = extendInfo[2];
        pushMessage.eventType = extendInfo[3];
        pushMessage.pushId = extendInfo[4];
        // Falls back to the account-scoped DeviceDao by serial number when DeviceDao2 has no
        // device with that uid.
        DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByUid(pushMessage.serialNumber);
        if (null == device) {
            device = DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getAccountProvider().getUsername(3)).getDeviceBySN(pushMessage.serialNumber).toDevice();
        }
        // A message is valid only for a known device whose net state equals ONLINE. The title is
        // then replaced by the device's alias.
        if (device != null && device.getNetState() == ONLINE) {
            pushMessage.valid = true;
            pushMessage.deviceId = device.getId();
            pushMessage.title = device.getDeviceNameAlias();
            if (msgString.length == 2) {
                try {
                    JSONObject eventData = new JSONObject(msgString[1]);
                    if (eventData != null) {
                        // getJSONObject throws when "EventDetail" is missing, which reaches the
                        // catch and marks the message invalid.
                        JSONObject eventDetail = eventData.getJSONObject("EventDetail");
                        if (eventDetail != null) {
                            // Here callRef still comes from the sixth colon field, but callId
                            // comes from the JSON, under either key spelling.
                            if (pushMessage.eventType.equals("NoAnswerCall")) {
                                noAnswerCall = true;
                                pushMessage.callRef = extendInfo[5];
                                if (eventDetail.has("CallId")) {
                                    pushMessage.callId = eventDetail.getString("CallId");
                                } else if (eventDetail.has("CallID")) {
                                    pushMessage.callId = eventDetail.getString("CallID");
                                }
                            } else if (pushMessage.eventType.equals("CallNoAnswered")) {
                                noAnswerCall = true;
                                pushMessage.callRef = "NULL";
                                if (eventDetail.has("CallId")) {
                                    pushMessage.callId = eventDetail.getString("CallId");
                                } else if (eventDetail.has("CallID")) {
                                    pushMessage.callId = eventDetail.getString("CallID");
                                }
                            } else if (pushMessage.eventType.contains("ProfileAlarmTransmit")) {
                                // getString throws if "SenseMethod" is absent, which makes the
                                // message invalid.
                                pushMessage.senseMethod = eventDetail.getString("SenseMethod");
                            }
                            // Each of the four keys is optional. Any one of them makes
                            // buildPayload append all four fields, with absent ones left at their
                            // defaults.
                            if (eventDetail.has("SupportPaas")) {
                                hasExtendedInfo = true;
                                pushMessage.supportPaas = eventDetail.getBoolean("SupportPaas");
                            }
                            if (eventDetail.has("LockNum")) {
                                hasExtendedInfo = true;
                                pushMessage.lockNum = eventDetail.getInt("LockNum");
                            }
                            if (eventDetail.has("TCPPort")) {
                                hasExtendedInfo = true;
                                pushMessage.tcpPort = eventDetail.getInt("TCPPort");
                            }
                            if (eventDetail.has("IsEncryptedStream")) {
                                hasExtendedInfo = true;
                                pushMessage.encryptedStream = eventDetail.getBoolean("IsEncryptedStream");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Flags set before the failing key stay set, even though the message is marked
                    // invalid.
                    pushMessage.valid = false;
                    e.printStackTrace();
                    LogHelper.d("C2DM", "JSONException", null);
                }
            } else {
                // Without JSON, NoAnswerCall needs seven colon fields and CallNoAnswered needs
                // six, because callId is read by position.
                if (pushMessage.eventType.equals("NoAnswerCall")) {
                    noAnswerCall = true;
                    pushMessage.callRef = extendInfo[5];
                    pushMessage.callId = extendInfo[6];
                } else if (pushMessage.eventType.equals("CallNoAnswered")) {
                    noAnswerCall = true;
                    pushMessage.callRef = "NULL";
                    pushMessage.callId = extendInfo[5];
                }
            }
            String nowUId = ProviderFactory.getLoginProvider().getCurrentUid();
            // For sound-only devices, validity depends only on a non-empty current login uid. This
            // overrides an invalid result from JSON parsing, and a CallBellEvent is treated as a
            // call.
            if (device.isSoundOnly()) {
                if (!TextUtils.isEmpty(nowUId)) {
                    if (pushMessage.eventType.equalsIgnoreCase("CallBellEvent")) {
                        noAnswerCall = true;
                    }
                    pushMessage.valid = true;
                    pushMessage.vtoCall = true;
                } else {
                    pushMessage.valid = false;
                }
            }
        } else {
            pushMessage.valid = false;
        }
        return pushMessage;
    }

    @Override
    protected void trimEvents(Context context) {
        // getAll also counts the "first" and "last" integer entries, so 52 entries means about 50
        // stored records. Each call removes at most one record.
        SharedPreferences sp = context.getSharedPreferences("door_pushMessages", 0);
        int first = sp.getInt("first", 0);
        int last = sp.getInt("last", 0);
        Editor editor = sp.edit();
        Map<String, ?> messages = sp.getAll();
        if (messages.size() < 52) return;
        LogHelper.d("C2DM", "door over count", null);
        // skip to the oldest key that is still stored
        while (!messages.containsKey(String.valueOf(first)) && ++first <= last) {
        }
        // If no key was found up to last, the lookup returns null and nothing is removed.
        if ((String) messages.get(String.valueOf(first)) != null) {
            editor.remove(String.valueOf(first));
            editor.putInt("first", first + 1);
            editor.commit();
        } else {
            LogHelper.d("C2DM", "door delete push msg error", null);
        }
    }

    @Override
    protected void showNotification(Context context, String title) {
        String event = message.eventType;
        // Alarm-transmit events are labelled by their sense method rather than by their event
        // type.
        if (message.eventType.contains("ProfileAlarmTransmit")) {
            event = message.senseMethod;
        }
        String notificationMsg = MessageUtils.getEventText(context, event) + "    " + message.title;
        if (noAnswerCall) {
            // In the background, or when no matching process is found, a notification with the
            // call tone opens the main activity. In the foreground, the call goes to an active
            // call page that can receive it, or else the DoorCallingActivity route is opened
            // directly.
            int type = handleSpecialType(context);
            switch (type) {
                case NO_ANSWER_CALL_BACKGOUND:
                case ONLY_NOTIFICATION:
                    Intent intentNoAnswer = new Intent();
                    intentNoAnswer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentNoAnswer.putExtra("source", 8);
                    intentNoAnswer.putExtra("type", true);
                    // "msg" carries the title parameter, not the device alias in message.title.
                    intentNoAnswer.putExtra("msg", title);
                    intentNoAnswer.putExtra("NoAnswerCall", true);
                    intentNoAnswer.putExtra("status_background", true);
                    intentNoAnswer.setClass(context, ProviderFactory.getDoorProvider().getMainActivityClass());
                    showNotification(context, notificationMsg, intentNoAnswer, true);
                    break;
                case NO_ANSWER_CALL_FOREGOUND:
                    if (ProviderFactory.getDoorProvider().isCallPageActive() && ProviderFactory.getDoorProvider().canReceiveCall()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Position", "5");
                        bundle.putString("msg", title);
                        bundle.putBoolean("vto_push_flag", true);
                        ProviderFactory.getDoorProvider().dispatchCall(null, bundle);
                    } else {
                        ARouter.getInstance()
                                .build("/DMSSPlayModule/activity/DoorCallingActivity")
                                .withFlags(268435456).withInt("source", 8)
                                .withBoolean("type", true)
                                .withString("msg", title)
                                .withBoolean("NoAnswerCall", true).navigation();
                    }
                    break;
            }
        } else {
            // Events that are not calls get a notification with the default sound and the "open"
            // extra instead of a call screen.
            Intent intentNoType = new Intent();
            intentNoType.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentNoType.putExtra("source", 8);
            intentNoType.putExtra("type", true);
            intentNoType.putExtra("msg", title);
            intentNoType.putExtra("NoAnswerCall", false);
            intentNoType.putExtra("open", true);
            intentNoType.setClass(context, ProviderFactory.getDoorProvider().getMainActivityClass());
            showNotification(context, notificationMsg, intentNoType, false);
        }

        // The listener fires on every path, including a foreground dispatch where no notification
        // is shown.
        if (listener != null) {
            listener.onMessageShown();
        }
    }

    @Override
    protected String buildPayload(Context context) {
        SharedPreferences sp = context.getSharedPreferences("door_pushMessages", 0);
        int last = sp.getInt("last", 0);
        Editor editor = sp.edit();
        String alarm = "call";
        if (message.eventType.contains("ProfileAlarmTransmit")) {
            alarm = MessageUtils.getEventText(context, message.senseMethod);
        }

        String value = ((last + "::" + message.eventType) + "::" + alarm) + "::" + message.deviceId + "::" + message.callId + "::" + message.callRef + "::" + message.pushId + "::0::0";
        // Sound-only calls replace the final "0" with "true" and never get the four extended
        // fields.
        if (message.vtoCall) {
            value = ((last + "::" + message.eventType) + "::" + alarm) + "::" + message.deviceId + "::" + message.callId + "::" + message.callRef + "::" + message.pushId + "::0" + "::" + (message.vtoCall ? "true" : "false");
        }
        if (hasExtendedInfo && !message.vtoCall) {
            value += "::" + (message.supportPaas ? "true" : "false") +
                    "::" + message.lockNum +
                    "::" + message.tcpPort +
                    "::" + (message.encryptedStream ? "true" : "false");
        }
        LogHelper.d("C2DM", "deal message : " + value, null);
        editor.putString(String.valueOf(last), value);
        last++;
        // When this is the first record ever (last was 0), first is set to 0 so the window starts
        // at key "0".
        if (last == 1) {
            editor.putInt("first", 0);
        }
        editor.putInt("last", last);
        // The edits are committed only when deviceId is below 1000000. Otherwise the record is
        // returned but not persisted.
        if (message.deviceId < 1000000) {
            editor.commit();
        }
        return value;
    }
}
