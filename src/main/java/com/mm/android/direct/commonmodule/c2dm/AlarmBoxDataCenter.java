/*
 * Turns alarm box push strings into stored message records and system notifications. It fills in
 * the steps that the base onMessage runs in order. parseMessage checks that the sender is a
 * subscribed device with net state 2 or 3, writes a MessageRecord and fills the shared message
 * field. trimEvents caps how many records are stored, and buildPayload joins the parsed fields
 * back into one string. showNotification reads the same message field to post the alert, then
 * tells the listener; one instance is shared through getInstance.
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

import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.AlarmMessageDao;
import com.mm.device.DatabaseHelper2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.MessageRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmBoxDataCenter extends PushMessageHandler {
    private static AlarmBoxDataCenter instance;

    /**
     * Held across the count check and the delete in trimEvents so that pair runs as one step for
     * callers of this instance.
     */
    private Object lock = new Object();

    private AlarmBoxDataCenter() {
        LogHelper.d("C2DM", "AlarmBoxDataCenter()", null);
    }

    /**
     * Gets the shared instance.
     *
     * @return the instance
     */
    /** The page listing alarm box messages; told when a push has been stored and shown. */
    public void setPushListener(PushListener listener) {
        // Delegates to the base setter; showNotification checks that field for null before calling
        // it.
        setListener(listener);
    }

    public synchronized static AlarmBoxDataCenter getInstance() {
        if (instance == null) {
            instance = new AlarmBoxDataCenter();
        }
        return instance;
    }

    @Override
    protected PushMessage parseMessage(String msg) {
        LogHelper.e("msg", msg, null);
        PushMessage pushMessage = new PushMessage();
        // The regex splits on the literal '::||': the part before it holds '::'-separated fields
        // and an optional part after it is JSON. For
        // 'Box::U1::0::Tamper::T::||{"EventDetail":{"Means":"m","Index":4}}' this gives two parts,
        // and the first splits into Box, U1, 0, Tamper and T. Fewer than five fields makes a later
        // index throw.
        String[] contentArr = msg.split("::\\|\\|");
        String[] digitalArr = contentArr[0].split("::");

        // The second field is the device uid; an unknown device, a net state other than 2 or 3, or
        // an unsubscribed device gives an invalid message, so nothing is stored or shown.
        DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByUid(digitalArr[1]);
        if (device == null || (device.getNetState() != 2 && device.getNetState() != 3)) {
            LogHelper.i("info", "message is null or not belong", null);
            pushMessage.valid = false;
        } else {
            if (!device.isSubscribed()) {
                pushMessage.valid = false;
            } else {
                LogHelper.i("alarmbox", msg, null);
                MessageRecord mRecord = new MessageRecord();
                mRecord.setDeviceSN(device.getUsername());
                mRecord.setDeviceName(digitalArr[0]);
                mRecord.setUid(digitalArr[1]);

                // Net state 3 reads the optional JSON detail and stores a 1-based channel as the
                // status code; net state 2 stores the raw channel number.
                if (device.getNetState() == 3) {
                    if (contentArr.length == 2) {
                        try {
                            JSONObject content = new JSONObject(contentArr[1]);
                            if (content != null) {
                                JSONObject detail = content.getJSONObject("EventDetail");
                                if (detail != null) {
                                    pushMessage.means = detail.getString("Means");
                                    pushMessage.index = detail.getInt("Index");
                                }
                            }
                        } catch (JSONException e) {
                            pushMessage.valid = false;
                            e.printStackTrace();
                            LogHelper.d("C2DM", "json error", null);
                            return pushMessage;
                        }
                    }
                    // The channel text is zero-based: '0' becomes 1 here and shows as 'Area1' in
                    // the title. A non-numeric field throws NumberFormatException out of this
                    // method.
                    pushMessage.channelNum = Integer.valueOf(digitalArr[2]) + 1;

                    mRecord.setStatusCode(pushMessage.channelNum);
                    mRecord.setPriority(pushMessage.index);
                    mRecord.setExtraInfo(pushMessage.means);
                } else if (device.getNetState() == 2) {
                    mRecord.setChannelNum(Integer.valueOf(digitalArr[2]));
                }

                mRecord.setAlarmType(digitalArr[3]);
                mRecord.setAlarmTime(digitalArr[4]);
                AlarmMessageDao.getInstance().insertMessage(mRecord);
                // Read from the messages sequence right after the insert; it becomes the last
                // payload field.
                pushMessage.messageId = DatabaseHelper2.getInstance().getSequence("messages");

                pushMessage.deviceName = digitalArr[0];
                pushMessage.deviceSN = digitalArr[1];
                // Keeps the unshifted text, so a '0' channel stays '0' in the payload.
                pushMessage.channelText = digitalArr[2];
                pushMessage.alarmType = digitalArr[3];
                pushMessage.alarmTime = digitalArr[4];
                pushMessage.valid = true;
            }
        }
        return pushMessage;
    }

    @Override
    protected void trimEvents(Context context) {
        synchronized (lock) {
            int count = AlarmMessageDao.getInstance().getMessageCount();
            System.out.println("eventCount++" + count);
            // Runs after the insert in parseMessage, so a 51st record triggers one delete and the
            // count returns to 50.
            if (count > 50) {
                AlarmMessageDao.getInstance().deleteOldest();
                System.out.println("max50++++++++++++");
            }
        }
    }

    @TargetApi(16)
    @Override
    protected void showNotification(Context context, String msg) {
        String title;
        // means is set only on the net state 3 JSON path, so only those messages get area and
        // zone, e.g. '<type name>    Box    Area1    Zone4'; others show just the type name and
        // device name.
        if (message.means != null) {
            title = MessageUtils.getAlarmTypeName(context, message.alarmType) + "    " +
                    message.deviceName + "    " +
                    "Area" + message.channelNum + "    " +
                    "Zone" + message.index;
        } else {
            title = MessageUtils.getAlarmTypeName(context, message.alarmType) + "    " +
                    message.deviceName;
        }
        NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(title)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[] { 100, 250, 100, 500 })
                .setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);
        Intent intent = new Intent();
        // The launch activity gets the buildPayload string in 'msg', plus the 'type' flag and
        // source 10.
        intent.putExtra("type", true);
        intent.putExtra("msg", msg);
        intent.putExtra("source", 10);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getLaunchActivityClass());
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new alert rewrite the extras of the
        // matching pending intent, so earlier alerts from this path open with the newest payload.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notif = builder
                .setContentIntent(pIntent)
                .setContentTitle(title)
                .setContentText(message.alarmTime).build();
        // From API 26 a notification needs a channel; creating an existing channel id again does
        // not duplicate it, and the notification is rebuilt with that id.
        if (Build.VERSION.SDK_INT > 25) {
            manger.createNotificationChannel(new NotificationChannel(AppUtils.getChannelPrefix(context) + "Alarm", AppUtils.getChannelPrefix(context) + "Alarm",
                    NotificationManager.IMPORTANCE_HIGH));
            notif = builder.setChannelId(AppUtils.getChannelPrefix(context) + "Alarm").build();
        }
        manger.notify(AppUtils.getNotificationId(context), notif);
        if (listener != null) {
            listener.onNotificationShown();
        }
    }

    @Override
    protected String buildPayload(Context context) {
        // Six '::'-joined fields, e.g. 'Box::U1::0::Tamper::T::42', with the stored message id
        // last.
        return message.deviceName + "::" + message.deviceSN + "::" +
                message.channelText + "::" + message.alarmType + "::" +
                message.alarmTime + "::" + message.messageId;
    }
}
