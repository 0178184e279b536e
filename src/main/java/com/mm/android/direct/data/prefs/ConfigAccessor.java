package com.mm.android.direct.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.commonmodule.utility.AppUtils;

/**
 * The app's switches kept in the "dss_config" preferences: auto playback (the preview loads its
 * channels by itself), memory playback (the preview offers once per start to restore the last
 * channels), playing over a non-Wi-Fi network without asking, and the message filters of the
 * message centre (0 all, 1 camera, 2 door station, 3 alarm box; local pushes and cloud messages
 * each keep their own).
 */
public class ConfigAccessor {
    public static final String PREFS = "dss_config";
    public static final String KEY_AUTO_PLAYBACK = "autoPlayback";
    public static final String KEY_MEMORY_PLAYBACK = "memoryPlayback";
    public static final String KEY_PENDING_PREVIEW = "pendingPreview";
    public static final String KEY_NON_WIFI_PLAY = "nonWifiPlay";
    public static final String KEY_PUSH_FILTER_TYPE = "pushFilterType";
    public static final String KEY_MESSAGE_FILTER_TYPE = "messageFilterType";

    private static ConfigAccessor instance;

    private final SharedPreferences prefs;

    private ConfigAccessor(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A null context falls back to the application context kept by AppUtils. */
    public static synchronized ConfigAccessor getInstance(Context context) {
        if (instance == null) {
            Context c = context != null ? context : AppUtils.getContext();
            if (c.getApplicationContext() != null) {
                c = c.getApplicationContext();
            }
            instance = new ConfigAccessor(c);
        }
        return instance;
    }

    public boolean isAutoPlayback() {
        return prefs.getBoolean(KEY_AUTO_PLAYBACK, false);
    }

    public void setAutoPlayback(boolean enabled) {
        prefs.edit().putBoolean(KEY_AUTO_PLAYBACK, enabled).commit();
    }

    /** The preview loads its channels on its own when auto playback is on. */
    public boolean isAutoLoadPreview() {
        return isAutoPlayback();
    }

    public boolean isMemoryPlayback() {
        return prefs.getBoolean(KEY_MEMORY_PLAYBACK, false);
    }

    /** Turning memory playback on makes the next preview offer the restore; off drops the offer. */
    public void setMemoryPlayback(boolean enabled) {
        prefs.edit().putBoolean(KEY_MEMORY_PLAYBACK, enabled).putBoolean(KEY_PENDING_PREVIEW, enabled).commit();
    }

    public void setPendingPreview(boolean pending) {
        prefs.edit().putBoolean(KEY_PENDING_PREVIEW, pending).commit();
    }

    /** A restore offer counts only while memory playback is on. */
    public boolean hasPendingPreview() {
        return isMemoryPlayback() && prefs.getBoolean(KEY_PENDING_PREVIEW, false);
    }

    public boolean isNonWifiPlayEnabled() {
        return prefs.getBoolean(KEY_NON_WIFI_PLAY, false);
    }

    public void setNonWifiPlayEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_NON_WIFI_PLAY, enabled).commit();
    }

    public int getPushFilterType() {
        return prefs.getInt(KEY_PUSH_FILTER_TYPE, 0);
    }

    public void setPushFilterType(int type) {
        prefs.edit().putInt(KEY_PUSH_FILTER_TYPE, type).commit();
    }

    public int getMessageFilterType() {
        return prefs.getInt(KEY_MESSAGE_FILTER_TYPE, 0);
    }

    public void setMessageFilterType(int type) {
        prefs.edit().putInt(KEY_MESSAGE_FILTER_TYPE, type).commit();
    }
}
