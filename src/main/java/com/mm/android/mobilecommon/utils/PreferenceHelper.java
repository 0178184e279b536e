/*
 * A process-wide singleton over one private SharedPreferences file. Writes go through apply(), so
 * they land in memory at once and reach disk later. put and get share the string key space with
 * putString: an object key read with getString returns Base64 text. getInstance needs a non-null
 * context once before any null-context call returns the instance.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's common shared preferences. Besides plain values, any Serializable object (lists of
 * entities, ids) can be stored with {@link #put} and read back with {@link #get}.
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "mobile_common_preferences";

    private static volatile PreferenceHelper instance;

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        // Holding the application context keeps the long-lived singleton from pinning an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** null when no context is given. */
    public static PreferenceHelper getInstance(Context context) {
        // Double-checked locking on a volatile field builds the singleton once. The first non-null
        // context wins, and later contexts are ignored.
        if (instance == null) {
            if (context == null) {
                // Null is returned only before the first creation; afterwards even a null context
                // gets the instance.
                return null;
            }
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return prefs.getLong(key, 0L);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /** Stores a Serializable value (serialised, Base64 text); null removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            // Null removes the key, so a later get returns its defValue.
            prefs.edit().remove(key).apply();
            return;
        }
        if (!(value instanceof Serializable)) {
            throw new IllegalArgumentException("not serializable: " + value.getClass());
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            // Java serialisation written as single-line Base64 text; get decodes it with the same
            // NO_WRAP flag.
            prefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value stored with {@link #put}, or defValue when there is none or it cannot be read. */
    public Object get(String key, Object defValue) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return defValue;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            // Bad Base64, a class that changed or was removed, or a stream error all fall back to
            // defValue rather than throwing.
            return defValue;
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
