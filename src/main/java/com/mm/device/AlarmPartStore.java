/*
 * Stores and reads alarm box parts in the alarmpart SQLite table, where each row is keyed by box
 * serial and part serial. Every public read or write holds the DatabaseHelper2 instance lock while
 * it uses the database. query turns cursor rows into AlarmPart objects sorted by channel and then
 * row id, and toValues maps a part back to columns. savePart updates or inserts one part, while
 * saveParts replaces all parts of each listed box in one transaction and keeps the stored mode
 * masks. Online is written as the text "1" or "0" in the state column, and low-power is neither
 * read nor written.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parts of every alarm box, in the alarmpart table, keyed by box serial and part serial.
 * Locks on DatabaseHelper2 like the other DAOs.
 */
public class AlarmPartStore {
    /**
     * The one shared instance, created lazily by getInstance under the class lock.
     */
    private static AlarmPartStore instance;

    public static synchronized AlarmPartStore getInstance() {
        if (instance == null) {
            instance = new AlarmPartStore();
        }
        return instance;
    }

    /**
     * Asks DatabaseHelper2 for the database on every call instead of keeping a reference.
     */
    private SQLiteDatabase db() {
        return DatabaseHelper2.getInstance().getDatabase();
    }

    /** The box's parts in channel order. */
    public List<AlarmPart> getParts(String boxSn) {
        synchronized (DatabaseHelper2.getInstance()) {
            // String.valueOf binds a null serial as the text "null", so it only matches rows
            // stored under that text.
            return query("alarmboxsn = ?", new String[] { String.valueOf(boxSn) });
        }
    }

    /** The parts of the box with that device id (the serial the box's parts are stored under). */
    public List<AlarmPart> getDeviceParts(String boxSn) {
        return getParts(boxSn);
    }

    /** The parts of the box stored under that row id of the devices table. */
    public ArrayList<AlarmPart> loadParts(int deviceId) {
        // The box's serial is taken from the device's username field. A missing device or a null
        // username gives an empty list.
        DeviceInfo2 device = DeviceDao2.getInstance().getDeviceById(deviceId);
        ArrayList<AlarmPart> parts = new ArrayList<AlarmPart>();
        if (device != null && device.getUsername() != null) {
            parts.addAll(getParts(device.getUsername()));
        }
        return parts;
    }

    /** The box's parts by part serial, in channel order. */
    public Map<String, AlarmPart> getPartMap(String boxSn) {
        // LinkedHashMap keeps channel order. If two parts share a serial, only the later one
        // stays.
        Map<String, AlarmPart> map = new LinkedHashMap<String, AlarmPart>();
        for (AlarmPart part : getParts(boxSn)) {
            map.put(part.getSn(), part);
        }
        return map;
    }

    /** The box's part on that alarm input channel, or null. */
    public AlarmPart getPart(String boxSn, int channel) {
        synchronized (DatabaseHelper2.getInstance()) {
            List<AlarmPart> parts = query("alarmboxsn = ? and channelID = ?",
                    new String[] { String.valueOf(boxSn), String.valueOf(channel) });
            // The rows are sorted by channelID and then id, so if several parts share the channel,
            // the one with the lowest row id is returned.
            return parts.isEmpty() ? null : parts.get(0);
        }
    }

    public AlarmPart findPart(int partId) {
        synchronized (DatabaseHelper2.getInstance()) {
            List<AlarmPart> parts = query("id = ?", new String[] { String.valueOf(partId) });
            return parts.isEmpty() ? null : parts.get(0);
        }
    }

    /** Adds the part, or updates the stored one with the same box and part serial. */
    public void savePart(AlarmPart part) {
        synchronized (DatabaseHelper2.getInstance()) {
            ContentValues values = toValues(part);
            // Updates first. A new row is inserted only when no row matched, and its id is written
            // back into the part. A failed insert returns -1, which sets the id to -1.
            int updated = db().update("alarmpart", values, "alarmboxsn = ? and sn = ?",
                    new String[] { String.valueOf(part.getDeviceSn()), String.valueOf(part.getSn()) });
            if (updated == 0) {
                long id = db().insert("alarmpart", null, values);
                part.setPartId((int) id);
            }
        }
    }

    public void save(AlarmPart part) {
        savePart(part);
    }

    /**
     * Replaces the stored parts of each box in the list with the list's parts of that box. Mode
     * masks the user set stay with parts that are still there.
     */
    public void saveParts(List<AlarmPart> parts) {
        if (parts == null) {
            return;
        }
        synchronized (DatabaseHelper2.getInstance()) {
            // Collects each box serial once, in the order it first appears.
            Set<String> boxes = new LinkedHashSet<String>();
            for (AlarmPart part : parts) {
                boxes.add(part.getDeviceSn());
            }
            // All boxes are handled in one transaction. If any step throws, endTransaction runs
            // without setTransactionSuccessful, the work is rolled back and the old parts stay.
            db().beginTransaction();
            try {
                for (String box : boxes) {
                    // The old parts must be read before the delete because the mask carry-over
                    // below depends on them. getPartMap takes the DatabaseHelper2 lock again,
                    // which Java's reentrant monitors allow.
                    Map<String, AlarmPart> old = getPartMap(box);
                    db().delete("alarmpart", "alarmboxsn = ?", new String[] { String.valueOf(box) });
                    for (AlarmPart part : parts) {
                        if (!box.equals(part.getDeviceSn())) {
                            continue;
                        }
                        AlarmPart stored = old.get(part.getSn());
                        // A mask of 0 from the box counts as unset. For example, stored mask 5
                        // (scenes 0 and 2) with incoming 0 stays 5, while an incoming 3 replaces
                        // it.
                        if (stored != null && part.getModeMask() == 0) {
                            part.setModeMask(stored.getModeMask());
                        }
                        // Each part gets a new row id because its box's rows were just deleted.
                        part.setPartId((int) db().insert("alarmpart", null, toValues(part)));
                    }
                }
                db().setTransactionSuccessful();
            } finally {
                db().endTransaction();
            }
        }
    }

    /**
     * The cast selects the List overload, so this call does not recurse into itself.
     */
    public void saveParts(ArrayList<AlarmPart> parts) {
        saveParts((List<AlarmPart>) parts);
    }

    public void savePartList(List<AlarmPart> parts) {
        saveParts(parts);
    }

    /** Removes one part of a box. */
    public void removePart(String partSn, String boxSn) {
        synchronized (DatabaseHelper2.getInstance()) {
            db().delete("alarmpart", "sn = ? and alarmboxsn = ?",
                    new String[] { String.valueOf(partSn), String.valueOf(boxSn) });
        }
    }

    public void delete(String partSn, String boxSn) {
        removePart(partSn, boxSn);
    }

    /** Removes every part of a box. */
    public void removeParts(String boxSn) {
        synchronized (DatabaseHelper2.getInstance()) {
            db().delete("alarmpart", "alarmboxsn = ?", new String[] { String.valueOf(boxSn) });
        }
    }

    public void removeBySn(String boxSn) {
        removeParts(boxSn);
    }

    public void deletePartsBySn(String boxSn) {
        removeParts(boxSn);
    }

    private List<AlarmPart> query(String where, String[] args) {
        List<AlarmPart> parts = new ArrayList<AlarmPart>();
        // A null column list reads every column. Sorting by channelID and then id gives a stable
        // order within a channel.
        Cursor cursor = db().query("alarmpart", null, where, args, null, null, "channelID, id");
        try {
            while (cursor.moveToNext()) {
                AlarmPart part = new AlarmPart();
                part.setPartId(cursor.getInt(cursor.getColumnIndex("id")));
                part.setDeviceId(cursor.getString(cursor.getColumnIndex("alarmboxsn")));
                part.setSerialNumber(cursor.getString(cursor.getColumnIndex("sn")));
                part.setName(cursor.getString(cursor.getColumnIndex("name")));
                part.setChannel(cursor.getInt(cursor.getColumnIndex("channelID")));
                // Only the text "1" counts as online; any other value, null included, is offline.
                part.setOnline("1".equals(cursor.getString(cursor.getColumnIndex("state"))));
                part.setPartType(cursor.getInt(cursor.getColumnIndex("partType")));
                part.setLinkedDeviceSn(cursor.getString(cursor.getColumnIndex("assDeviceSn")));
                part.setChannelId(cursor.getInt(cursor.getColumnIndex("assChannelID")));
                part.setModeMask(cursor.getInt(cursor.getColumnIndex("modeState")));
                part.setEnabled(cursor.getInt(cursor.getColumnIndex("enable")) != 0);
                parts.add(part);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            cursor.close();
        }
        return parts;
    }

    private ContentValues toValues(AlarmPart part) {
        ContentValues values = new ContentValues();
        values.put("alarmboxsn", part.getDeviceSn());
        values.put("sn", part.getSn());
        values.put("name", part.getName());
        values.put("channelID", part.getChannel());
        // Written as text "1" or "0" so that query's "1".equals check reads it back.
        values.put("state", part.isOnline() ? "1" : "0");
        values.put("partType", part.getPartType());
        values.put("assDeviceSn", part.getLinkedDeviceSn());
        values.put("assChannelID", part.getChannelId());
        values.put("modeState", part.getModeMask());
        values.put("enable", part.isEnabled() ? 1 : 0);
        return values;
    }
}
