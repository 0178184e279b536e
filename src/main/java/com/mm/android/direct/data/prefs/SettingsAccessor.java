package com.mm.android.direct.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.config.local.LocalConfigManager;
import com.mm.android.direct.gdmssphone.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Play limits and choices read by the play pages, and the filter of the side menu. The
 * pre-playback time and hard decoding are the values of the local settings screen
 * (LocalConfigManager); the window limits live in "dss_config" too.
 */
public class SettingsAccessor {
    public static final String PREFS = "dss_config";
    public static final String KEY_MAX_SPLIT_COUNT = "maxSplitCount";
    public static final String KEY_TALK_CHANNEL_COUNT = "talkChannelCount";
    /** The preview shows at most 16 windows (4 x 4). */
    public static final int DEFAULT_MAX_SPLIT_COUNT = 16;

    private static SettingsAccessor instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SettingsAccessor(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A null context falls back to the application context kept by AppUtils. */
    public static synchronized SettingsAccessor getInstance(Context context) {
        if (instance == null) {
            Context c = context != null ? context : AppUtils.getContext();
            if (c.getApplicationContext() != null) {
                c = c.getApplicationContext();
            }
            instance = new SettingsAccessor(c);
        }
        return instance;
    }

    public int getMaxSplitCount() {
        int count = prefs.getInt(KEY_MAX_SPLIT_COUNT, DEFAULT_MAX_SPLIT_COUNT);
        return count < 1 ? DEFAULT_MAX_SPLIT_COUNT : count;
    }

    /**
     * The talk audio goes through the last play port, the same port the window audio uses, so
     * the count defaults to the window limit.
     */
    public int getTalkChannelCount() {
        int count = prefs.getInt(KEY_TALK_CHANNEL_COUNT, getMaxSplitCount());
        return count < 1 ? getMaxSplitCount() : count;
    }

    /** The pre-playback time chosen in the local settings (0 15 s, 1 30 s, 2 1 min, 3 2 min, 4 5 min). */
    public int getPlaybackSpanIndex() {
        return LocalConfigManager.getInstance(context).getPrePlaybackTime();
    }

    public boolean isHardDecode() {
        return LocalConfigManager.getInstance(context).isHardDecodingEnabled();
    }

    /**
     * The side menu without the pages this build leaves out: door stations and alarm boxes
     * appear only when the OEM configuration enables them.
     */
    public List<MenuItem> filterMenuItems(List<MenuItem> items) {
        List<MenuItem> result = new ArrayList<MenuItem>();
        if (items == null) {
            return result;
        }
        boolean doorAlarm = OEMMoudle.instance().isEnableDoorAlarm();
        for (MenuItem item : items) {
            if (!doorAlarm && (item.getId() == AppUtils.MENU_DOOR || item.getId() == AppUtils.MENU_ALARM_BOX)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }
}
