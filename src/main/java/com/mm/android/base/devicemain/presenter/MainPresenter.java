/*
 * Routes the device main screen to a page and builds its bottom menu. loadMenuItems fills the
 * shared items list and hands it to the view, and positionOf later reads that same list, so it
 * must be called first. onIntent checks an incoming Intent in a fixed order: page-data bundle, VIP
 * channel, then the "source" code. Push notifications go through handlePushMessage, which stores
 * the message in preferences. That path ends either at the message page directly or at
 * checkStorage, which sets the storage flag passed to openPushTab.
 */
package com.mm.android.base.devicemain.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.base.devicemain.contract.DeviceMainContract;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.data.prefs.SettingsAccessor;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainPresenter<T extends DeviceMainContract.MainView> extends BasePresenter<T> implements DeviceMainContract.Destination {

    /**
     * Menu entries as shown by the view. It is null until loadMenuItems runs and is later replaced
     * in place by the settings filter.
     */
    private List<MenuItem> items;
    /**
     * Set only by the view constructor; the protected constructor leaves it null.
     */
    private Context context;

    protected MainPresenter() {
        super(null);
    }

    /**
     * Binds the presenter to its screen; the menu list is read through the screen's context.
     */
    public MainPresenter(T view) {
        super(view);
        this.context = view.getContext2();
    }

    /**
     * Linear scan returning the index of the first item with this id, or -1 when none matches.
     */
    private int findPositionById(int id) {
        int pos;
        for (pos = 0; pos < items.size(); pos++) {
            if (items.get(pos).getId() == id) {
                return pos;
            }
        }

        return -1;
    }


    private void openMessageTab(int id, String msg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        viewRef.get().openPage(DeviceMainEvents.PageType.message, bundle);
    }

    /**
     * Fields are split on "::". Field 7 is taken as the device serial before the second-to-last
     * field is overwritten with "1"; with exactly 9 fields these are the same slot. The fields are
     * then rejoined with the trailing "::" trimmed.
     */
    private void handlePushMessage(String msg, int pushType) {
        try {
            SharedPreferences preferences = viewRef.get().getContext2().getSharedPreferences("pushMessage", 0);
            String[] messageList = msg.split("::");
            String deviceSn = messageList[7];
            messageList[messageList.length - 2] = "1";
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < messageList.length; i++) {
                builder.append(messageList[i] + "::");
            }
            builder.delete(builder.length() - 2, builder.length());
            String storedMsg = builder.toString();

            SharedPreferences.Editor edit = preferences.edit();
            // With no "first" key yet, the message goes under key "0" and first/last become 0 and
            // 1. Afterwards it is stored under the device serial, overwriting any earlier message
            // for that device.
            if (preferences.getInt("first", -1) == -1) {
                edit.putString(String.valueOf(0), storedMsg);
                edit.putInt("first", 0);
                edit.putInt("last", 1);
            } else {
                if (preferences.getString(deviceSn, null) == null) {
                    edit.putString(deviceSn, storedMsg);
                } else {
                    edit.putString(deviceSn, storedMsg);
                }
            }
            // The edits are kept only when field 1 parses below 1000000. For example, "42" commits
            // and "1000000" does not.
            if (Integer.parseInt(messageList[1]) < 1000000) {
                edit.commit();
            }

            String eventLevel = messageList[3];

            // These four event names open the message page and return early, so they skip
            // checkStorage.
            if (eventLevel.equals("AlarmBoxAlarm")
                    || eventLevel.equals("StorageNotExist")
                    || eventLevel.equals("StorageLowSpace")
                    || eventLevel.equals("StorageFailure")) {
                openMessageTab(Integer.parseInt(messageList[1]), messageList[0]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkStorage(msg, pushType);
    }

    private void openPushTab(boolean isGoToPushTab, String msg, int pushType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        bundle.putBoolean("isGoToPushTab", isGoToPushTab);
        bundle.putString("msg", msg);
        bundle.putInt("pushType", pushType);
        // The account is prepared before the message page opens. When the OEM setup needs no cloud
        // account, "usca" is added as true.
        AccountUtils.prepareAccount(viewRef.get().getContext2());
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }

        viewRef.get().openPage(DeviceMainEvents.PageType.message, bundle);
    }

    /**
     * Maps a page type to its menu id, the same ids loadMenuItems reads. For example, cloud gives
     * 9 and alarmbox gives 102. Types not listed give -1.
     */
    private int getPageCode(DeviceMainEvents.PageType pageType) {
        int id = -1;
        switch (pageType) {
            case preivew:
                id = 1;
                break;
            case playback:
                id = 2;
                break;
            case cloud:
                id = 9;
                break;
            case devicemanager:
                id = 3;
                break;
            case message:
                id = 7;
                break;
            case door:
                id = 101;
                break;
            case alarmbox:
                id = 102;
            default:
                break;
        }
        return id;
    }

    /**
     * Returns the page type with this ordinal. An ordinal outside the enum, such as -1, falls back
     * to preivew.
     */
    private DeviceMainEvents.PageType pageForOrdinal(int ordinal) {
        DeviceMainEvents.PageType[] pageTypes = DeviceMainEvents.PageType.values();
        int length = pageTypes.length;

        for (int i = 0; i < length; ++i) {
            DeviceMainEvents.PageType pageType = pageTypes[i];
            if (pageType.ordinal() == ordinal) {
                return pageType;
            }
        }
        return DeviceMainEvents.PageType.preivew;
    }


    /**
     * The message page is always opened. Only isGoToPushTab varies. Type 1 sets it only when
     * external storage is mounted. Type 0 sets it when storage is unmounted or
     * AppUtils.isStorageFull() returns false, and otherwise only shows a toast. Types 2, 3 and any
     * other value always set it.
     */
    private void checkStorage(String msg, int pushType) {
        boolean isGoToPushTab = false;
        switch (pushType) {
            case 0:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (!AppUtils.isStorageFull()) {
                        isGoToPushTab = true;
                    } else {
                        viewRef.get().showErrorToast(R.string.common_msg_sdcard_full, 0);
                    }
                } else {
                    // An unmounted card shows the not-exist toast but still opens the page with
                    // the flag set.
                    viewRef.get().showErrorToast(R.string.pb_sdcard_not_exist, 0);
                    isGoToPushTab = true;
                }
                break;
            case 1:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    isGoToPushTab = true;
                } else {
                    viewRef.get().showErrorToast(R.string.pb_sdcard_not_exist, 0);
                }
                break;
            case 2:
            case 3:
                isGoToPushTab = true;
                break;
            default:
                isGoToPushTab = true;
                break;
        }
        openPushTab(isGoToPushTab, msg, pushType);
    }

    /**
     * Returns -1 when the page type has no id or its id is not in the menu. For example, cloud is
     * -1 after loadMenuItems dropped id 9.
     */
    public int positionOf(DeviceMainEvents.PageType pageType) {
        return findPositionById(getPageCode(pageType));
    }

    public void loadMenuItems() {
        List<Map<String, Object>> menus = AppUtils.getMenuList(context);
        items = new ArrayList<>();

        for (int i = 0; i < menus.size(); i++) {
            MenuItem item = new MenuItem();

            // Each map must carry Integer "id" and "image" and a non-null "title". "selectedimg"
            // is optional.
            item.id = (Integer) menus.get(i).get("id");
            item.image = (Integer) menus.get(i).get("image");
            item.title = menus.get(i).get("title").toString();
            Object selectedImg = menus.get(i).get("selectedimg");
            if (selectedImg != null) {
                item.selectedImage = (Integer) selectedImg;
            }

            // Id 9 is the cloud page, so it is left out when no cloud account is needed.
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                if (item.id == 9) {
                    continue;
                }
            }

            items.add(item);
        }

        // The filtered result is copied back into the same list object rather than replacing the
        // field.
        List<MenuItem> filter = SettingsAccessor.getInstance(context).filterMenuItems(items);
        items.clear();
        items.addAll(filter);

        viewRef.get().showMenuItems(items);
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            Bundle data = intent.getBundleExtra("mainPageData");
            if (data != null) {
                // A missing "Position" reads as "0", and a non-numeric one leaves the page index
                // at 0.
                int position = 0;
                String strPos = data.getString("Position", "0");
                if (!TextUtils.isEmpty(strPos)) {
                    try {
                        position = Integer.parseInt(strPos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                viewRef.get().openPage(pageForOrdinal(position), data);
            } else if (intent.getBooleanExtra("VIP", false)) {
                int channelId = intent.getIntExtra("channelId", -1);
                int channelNum = intent.getIntExtra("channelNum", 0);
                // The caption is built as "deviceName - channelName".
                String textName = intent.getStringExtra("deviceName") + " - " + intent.getStringExtra("channelName");

                Bundle bundle = new Bundle();
                bundle.putInt("channelId", channelId);
                bundle.putInt("channelNum", channelNum);
                bundle.putString("textName", textName);
                bundle.putBoolean("VIP", true);

                viewRef.get().openPage(DeviceMainEvents.PageType.preivew, bundle);
            } else {
                int from = intent.getIntExtra("source", 0);
                // Source 9 always opens the door page. If "NoAnswerCall" is true or missing, it is
                // then set to false on the intent itself.
                if (from == 9) {
                    boolean isCall = intent.getBooleanExtra("NoAnswerCall", true);
                    Bundle extras = intent.getExtras();
                    if (isCall) {
                        intent.putExtra("NoAnswerCall", false);
                    }
                    viewRef.get().openPage(DeviceMainEvents.PageType.door, extras);
                } else if (from == 8) {
                    boolean isCall = intent.getBooleanExtra("NoAnswerCall", true);
                    Bundle extras = intent.getExtras();
                    if (isCall) {
                        viewRef.get().openPage(DeviceMainEvents.PageType.door, extras);
                    } else {
                        viewRef.get().openPage(DeviceMainEvents.PageType.message, extras);
                    }
                } else if (from == 11) {
                    // The alarm box is looked up by "box_id" (-1 when absent) and passed as the
                    // serializable "alarmBoxInfo".
                    int alarmBoxId = intent.getIntExtra("box_id", -1);
                    DeviceInfo2 alarmBox = DeviceDao2.getInstance().getDeviceById(alarmBoxId);
                    Bundle extras = new Bundle();
                    extras.putSerializable("alarmBoxInfo", alarmBox);
                    viewRef.get().openPage(DeviceMainEvents.PageType.alarmbox, extras);
                } else if (from == 10) {
                    Bundle extras = intent.getExtras();
                    viewRef.get().openPage(DeviceMainEvents.PageType.message, extras);
                } else {
                    // A push tap cancels the app's notification and handles the message. pushType
                    // defaults to 2, and "NoAnswerCall" forces it to 3.
                    if (intent.getBooleanExtra("type", false)) {
                        NotificationManager notificationManager = (NotificationManager) viewRef.get().getContext2().getSystemService(Context.NOTIFICATION_SERVICE);
                        int id = AppUtils.getNotificationId(viewRef.get().getContext2());
                        notificationManager.cancel(id);

                        String msg = intent.getStringExtra("msg");
                        int pushType = intent.getIntExtra("pushType", 2);
                        if (intent.getBooleanExtra("NoAnswerCall", false)) {
                            pushType = 3;
                        }
                        handlePushMessage(msg, pushType);
                    } else {
                        viewRef.get().openPage(DeviceMainEvents.PageType.preivew, null);
                    }
                    // Removing "type" means the same intent delivered again goes to the preview
                    // page instead of repeating push handling.
                    intent.removeExtra("type");
                }
            }
        }
    }
}
