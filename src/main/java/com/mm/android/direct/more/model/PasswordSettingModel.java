package com.mm.android.direct.more.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app lock in the "dss_password" preferences that SplashActivity and MyApplication read:
 * "password" (the stored text), "isAes" (true when that text is the encrypted form), "isOpen" (1
 * when the lock is on) and "timeout".
 */
public class PasswordSettingModel implements PasswordModel {

    public static final String PREFS_NAME = "dss_password";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_IS_AES = "isAes";
    public static final String KEY_IS_OPEN = "isOpen";
    public static final String KEY_TIMEOUT = "timeout";

    private final SharedPreferences preferences;

    public PasswordSettingModel(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, null);
    }

    /**
     * Passwords reach this model only through PasswordSettingPresenterImpl.encryptPassword, so the
     * stored text is always marked as encrypted.
     */
    @Override
    public void setPassword(String password) {
        preferences.edit()
                .putString(KEY_PASSWORD, password)
                .putBoolean(KEY_IS_AES, password != null)
                .commit();
    }

    /**
     * Turning the lock off also drops the stored password; turning it on again goes through a new
     * password.
     */
    @Override
    public void setEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_IS_OPEN, enabled ? 1 : 0);
        if (!enabled) {
            editor.remove(KEY_PASSWORD);
            editor.remove(KEY_IS_AES);
        }
        editor.commit();
    }

    /**
     * On while switched on with a password stored (the start asks whenever "isOpen" is 1).
     */
    @Override
    public boolean isEnabled() {
        return preferences.getInt(KEY_IS_OPEN, 0) == 1 && getPassword() != null;
    }

    @Override
    public void setTimeout(int timeout) {
        preferences.edit().putInt(KEY_TIMEOUT, Math.max(0, timeout)).commit();
    }

    @Override
    public int getTimeout() {
        return preferences.getInt(KEY_TIMEOUT, 0);
    }
}
