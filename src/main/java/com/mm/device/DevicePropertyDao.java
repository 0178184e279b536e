package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Extra values kept per device under a numeric key (for example 20: the value a single-channel
 * device was added with), in the deviceproperty table. Locks on DatabaseHelper2 like the other
 * DAOs.
 */
public class DevicePropertyDao {
    private static DevicePropertyDao instance;

    public static synchronized DevicePropertyDao getInstance() {
        if (instance == null) {
            instance = new DevicePropertyDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseHelper2.getInstance().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS deviceproperty(did INTEGER,propkey INTEGER,value VARCHAR,PRIMARY KEY(did,propkey))");
        return db;
    }

    /** Stores value under key for the device, replacing an earlier value. */
    public void saveProperty(int deviceId, int key, String value) {
        synchronized (DatabaseHelper2.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("did", deviceId);
            values.put("propkey", key);
            values.put("value", value);
            db().insertWithOnConflict("deviceproperty", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The value stored under key for the device, or null. */
    public String getProperty(int deviceId, int key) {
        synchronized (DatabaseHelper2.getInstance()) {
            Cursor cursor = db().rawQuery("SELECT value FROM deviceproperty WHERE did = ? and propkey = ?",
                    new String[] { String.valueOf(deviceId), String.valueOf(key) });
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
    }

    /** Removes every value of the device. */
    public void deleteProperties(int deviceId) {
        synchronized (DatabaseHelper2.getInstance()) {
            db().delete("deviceproperty", "did = ?", new String[] { String.valueOf(deviceId) });
        }
    }
}
