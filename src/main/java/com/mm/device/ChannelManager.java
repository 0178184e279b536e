package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The alarm outputs of each device, kept in the alarmchannel table (did, num, name, state). The
 * names are the user's; the states are whatever the device last reported. Locks on
 * DatabaseHelper2 like the other DAOs.
 */
public class ChannelManager {
    private static ChannelManager instance;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /** Adds count outputs numbered 0 to count-1, named prefix plus 1 to count, all off. */
    public void addChannels(int deviceId, int count, String prefix) {
        synchronized (DatabaseHelper2.getInstance()) {
            SQLiteDatabase db = DatabaseHelper2.getInstance().getDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < count; i++) {
                    insert(db, deviceId, i, prefix + (i + 1), 0);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Stores what the device reported: each listed output keeps its stored name and takes the new
     * state; outputs not stored yet are added with prefix plus their number; stored outputs the
     * device no longer reports are removed.
     */
    public void saveChannels(int deviceId, List<AlarmOutItem> items, String prefix) {
        synchronized (DatabaseHelper2.getInstance()) {
            SQLiteDatabase db = DatabaseHelper2.getInstance().getDatabase();
            Set<Integer> stored = new HashSet<Integer>();
            Cursor cursor = db.rawQuery("SELECT num FROM alarmchannel WHERE did = ?",
                    new String[] { String.valueOf(deviceId) });
            try {
                while (cursor.moveToNext()) {
                    stored.add(cursor.getInt(0));
                }
            } finally {
                cursor.close();
            }
            Set<Integer> reported = new HashSet<Integer>();
            db.beginTransaction();
            try {
                if (items != null) {
                    for (AlarmOutItem item : items) {
                        int num = item.getIndex();
                        reported.add(num);
                        if (stored.contains(num)) {
                            ContentValues values = new ContentValues();
                            values.put("state", item.getState());
                            db.update("alarmchannel", values, "did = ? and num = ?",
                                    new String[] { String.valueOf(deviceId), String.valueOf(num) });
                        } else {
                            String name = item.getName() != null ? item.getName() : prefix + (num + 1);
                            insert(db, deviceId, num, name, item.getState());
                        }
                    }
                }
                for (Integer num : stored) {
                    if (!reported.contains(num)) {
                        db.delete("alarmchannel", "did = ? and num = ?",
                                new String[] { String.valueOf(deviceId), String.valueOf(num) });
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void setAlarmOutList(int deviceId, List<AlarmOutItem> items, String prefix) {
        saveChannels(deviceId, items, prefix);
    }

    public void setAlarmOutputs(int deviceId, List<AlarmOutItem> items, String prefix) {
        saveChannels(deviceId, items, prefix);
    }

    /** The device's outputs in number order. */
    public List<AlarmOutItem> getChannels(int deviceId) {
        synchronized (DatabaseHelper2.getInstance()) {
            List<AlarmOutItem> items = new ArrayList<AlarmOutItem>();
            Cursor cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery(
                    "SELECT num, name, state FROM alarmchannel WHERE did = ? ORDER BY num",
                    new String[] { String.valueOf(deviceId) });
            try {
                while (cursor.moveToNext()) {
                    AlarmOutItem item = new AlarmOutItem();
                    item.setIndex(cursor.getInt(0));
                    item.setName(cursor.getString(1));
                    item.setState(cursor.getInt(2));
                    items.add(item);
                }
            } finally {
                cursor.close();
            }
            return items;
        }
    }

    public List<AlarmOutItem> getAlarmOutList(int deviceId) {
        return getChannels(deviceId);
    }

    public List<AlarmOutItem> getAlarmOutputs(int deviceId) {
        return getChannels(deviceId);
    }

    /** Renames output num of the device. */
    public void updateStatus(String name, int deviceId, int num) {
        synchronized (DatabaseHelper2.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            DatabaseHelper2.getInstance().getDatabase().update("alarmchannel", values,
                    "did = ? and num = ?", new String[] { String.valueOf(deviceId), String.valueOf(num) });
        }
    }

    /**
     * Whether outputs are stored for the device. The account names whose devices the ids belong
     * to; outputs of every account share the table, keyed by device id.
     */
    public boolean hasChannel(int deviceId, String account) {
        synchronized (DatabaseHelper2.getInstance()) {
            Cursor cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery(
                    "SELECT count(*) FROM alarmchannel WHERE did = ?",
                    new String[] { String.valueOf(deviceId) });
            try {
                return cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
        }
    }

    /** Removes every output of the device. */
    public void deleteChannels(int deviceId) {
        synchronized (DatabaseHelper2.getInstance()) {
            DatabaseHelper2.getInstance().getDatabase().delete("alarmchannel", "did = ?",
                    new String[] { String.valueOf(deviceId) });
        }
    }

    private void insert(SQLiteDatabase db, int deviceId, int num, String name, int state) {
        ContentValues values = new ContentValues();
        values.put("did", deviceId);
        values.put("num", num);
        values.put("name", name);
        values.put("state", state);
        db.insert("alarmchannel", null, values);
    }
}
