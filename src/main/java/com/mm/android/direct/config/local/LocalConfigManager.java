package com.mm.android.direct.config.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.commonmodule.utility.AppUtils;

/**
 * The phone-side play settings of the local settings screen (PTZ step, snapshot mode, push view
 * time, pre-playback time, hard decoding, denoise level), kept in the app's "dss_config"
 * preferences. The keys are the ones the play pages read too ("captureMode" by the cloud
 * playback controller; pre-playback time and hard decoding through SettingsAccessor).
 */
public class LocalConfigManager {
    public static final String PREFS = "dss_config";
    public static final String KEY_PTZ_STEP = "ptzStep";
    public static final String KEY_CAPTURE_MODE = "captureMode";
    public static final String KEY_PUSH_TIME = "pushTime";
    public static final String KEY_PRE_PLAYBACK_TIME = "prePlaybackTime";
    public static final String KEY_HARD_DECODING = "hardDecoding";
    public static final String KEY_DENOISE = "denoise";

    /** PTZ steps run from 1 to 8. */
    public static final int DEFAULT_PTZ_STEP = 5;
    public static final int DEFAULT_CAPTURE_MODE = 0;
    /** Index into the push view times, shifted by one (-1 is the first entry). */
    public static final int DEFAULT_PUSH_TIME = 1;
    /** Index into the pre-playback times (2 is one minute). */
    public static final int DEFAULT_PRE_PLAYBACK_TIME = 2;
    /** Index into the denoise levels (0 is off). */
    public static final int DEFAULT_DENOISE = 0;

    private static LocalConfigManager instance;

    private final SharedPreferences prefs;

    private LocalConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A null context falls back to the application context kept by AppUtils. */
    public static synchronized LocalConfigManager getInstance(Context context) {
        if (instance == null) {
            Context c = context != null ? context : AppUtils.getContext();
            if (c.getApplicationContext() != null) {
                c = c.getApplicationContext();
            }
            instance = new LocalConfigManager(c);
        }
        return instance;
    }

    public int getPtzStep() {
        int step = prefs.getInt(KEY_PTZ_STEP, DEFAULT_PTZ_STEP);
        return step < 1 || step > 8 ? DEFAULT_PTZ_STEP : step;
    }

    public void setPtzStep(int step) {
        prefs.edit().putInt(KEY_PTZ_STEP, step).commit();
    }

    public int getCaptureMode() {
        return prefs.getInt(KEY_CAPTURE_MODE, DEFAULT_CAPTURE_MODE);
    }

    public void setCaptureMode(int mode) {
        prefs.edit().putInt(KEY_CAPTURE_MODE, mode).commit();
    }

    public int getPushTime() {
        return prefs.getInt(KEY_PUSH_TIME, DEFAULT_PUSH_TIME);
    }

    public void setPushTime(int pushTime) {
        prefs.edit().putInt(KEY_PUSH_TIME, pushTime).commit();
    }

    public int getPrePlaybackTime() {
        return prefs.getInt(KEY_PRE_PLAYBACK_TIME, DEFAULT_PRE_PLAYBACK_TIME);
    }

    public void setPrePlaybackTime(int index) {
        prefs.edit().putInt(KEY_PRE_PLAYBACK_TIME, index).commit();
    }

    public boolean isHardDecodingEnabled() {
        return prefs.getBoolean(KEY_HARD_DECODING, false);
    }

    public void setHardDecodingEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_HARD_DECODING, enabled).commit();
    }

    public int getDenoise() {
        return prefs.getInt(KEY_DENOISE, DEFAULT_DENOISE);
    }

    public void setDenoise(int level) {
        prefs.edit().putInt(KEY_DENOISE, level).commit();
    }
}
