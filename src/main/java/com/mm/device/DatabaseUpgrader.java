/*
 * Brings an existing SQLite schema forward through numbered steps, each tied to a schema version
 * stored with setVersion. upgrade calls the steps in a fixed order. Each step except
 * upgradeCloudLocalColumn first checks getVersion. Most steps also work inside a transaction and
 * raise the version only after their work succeeds, so a step whose version has been reached is
 * skipped, and a failed step is rolled back. The version read after the first six steps, together
 * with ProviderFactory's DMSS compatibility check, decides which of the steps for 106 to 111 run.
 * Nearly every step holds the DatabaseHelper2 instance's monitor, the same one AlarmMessageDao
 * locks, so upgrades and message access do not interleave.
 */
package com.mm.device;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.mm.android.app.ProviderFactory;
import com.mm.logic.utility.CipherUtils;
import com.mm.store.view.ViewDao;
import com.mm.android.dahua.utility.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseUpgrader {
    private static DatabaseUpgrader instance;

    /**
     * Lazily created singleton; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DatabaseUpgrader getInstance()
    {
        if (instance == null) {
            instance = new DatabaseUpgrader();
        }
        return instance;
    }

    public void upgrade(SQLiteDatabase database, Context context)
    {
        // Each of the first six steps runs only while the version is below its number, so calling
        // them in order lifts an old database one version at a time; a step that fails leaves the
        // version where it was, and the next step may still raise it.
        upgradeV100(database, context);
        upgradeV101(database);
        upgradeV102(database);
        upgradeV103(database);
        upgradeV104(database);
        upgradeV105(database);
        // The version reached so far decides which of the later steps run
        int version = database.getVersion();
        upgradeCloudLocalColumn(database);
        // In the compatible branch, upgradeV106 and upgradeV109 are chosen by whether their
        // doordetail columns already exist, not only by version.
        if (ProviderFactory.getDMSSCompatibleProvider().isCompatible()) {
            if (!hasColumn("doordetail", "roomno")) {
                upgradeV106(database);
            }
            // Example: a database at 105 with no roomno goes through upgradeV106 to 106,
            // upgradeV107 to 107, upgradeV109 to 109 and upgradeV110 to 110; upgradeV108 and
            // upgradeV111 are never called on this branch.
            if (version <= 105) {
                upgradeV107(database);
                if (!hasColumn("doordetail", "showroomno")) {
                    upgradeV109(database);
                }
                upgradeV110(database);
            }
            // Taken only when the version read above was exactly 106, so upgradeV107 does not run
            // for such a database.
            if (version == 106) {
                if (!hasColumn("doordetail", "showroomno")) {
                    upgradeV109(database);
                }
                upgradeV110(database);
            }
        } else {
            // Outside the compatible branch, upgradeV106 is guarded only by its own version check.
            upgradeV106(database);
            // Example: a database at 103 is lifted to 105 by the earlier steps, so version is 105;
            // upgradeV106 gives 106, this branch runs upgradeV109 and upgradeV110, and
            // setVersion(111) then records 111 without calling upgradeV111.
            if (version <= 106) {
                upgradeV109(database);
                upgradeV110(database);
                database.setVersion(111);
            } else if (version == 107) {
                upgradeV108(database);
                upgradeV109(database);
                upgradeV110(database);
                database.setVersion(111);
            } else {
                upgradeV109(database);
                upgradeV110(database);
                upgradeV111(database);
            }
        }
        // These last three steps run on both branches, each guarded by its own version check.
        upgradeV112(database);
        upgradeV113(database);
        upgradeV114(database);
    }

    private void upgradeV100(SQLiteDatabase database, Context context)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // At 100 or above, the push and channel changes are skipped and upgradeV101 is tried
            // at once; the later call from upgrade then finds the version already reached and does
            // nothing.
            if (database.getVersion() >= 100) {
                // Java monitors are reentrant, so the lock that upgradeV101 takes on the same
                // helper does not block here.
                upgradeV101(database);
            } else {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE pushs ADD pushtype INTEGER");
                    // Every existing pushs row gets pushtype 0, bound row by row through one
                    // compiled statement.
                    SQLiteStatement pushStatement = database.compileStatement("UPDATE pushs SET pushtype = ? WHERE id = ?");
                    Cursor cursor = database.rawQuery("SELECT id FROM pushs", null);
                    while (cursor.moveToNext()) {
                        pushStatement.bindLong(1, 0);
                        pushStatement.bindLong(2, cursor.getInt(0));
                        pushStatement.execute();
                    }
                    cursor.close();
                    // Each device gets 20 alarmchannel rows, with num 0 to 19 and state 0.
                    SQLiteStatement channelStatement = database.compileStatement("INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
                    cursor = database.rawQuery("SELECT id FROM devices", null);
                    while (cursor.moveToNext()) {
                        int deviceId = cursor.getInt(0);
                        int channel = 0;
                        while (channel < 20) {
                            // Names count from 1: channel 0 becomes Alarm out channel 1, and
                            // channel 19 becomes Alarm out channel 20; Locale.US keeps the digits
                            // ASCII whatever the device locale.
                            String name = String.format(Locale.US, "%d", new Object[] {Integer.valueOf(channel + 1)});
                            name = "Alarm out channel " + name;
                            channelStatement.bindLong(1, deviceId);
                            channelStatement.bindLong(2, channel);
                            channelStatement.bindString(3, name);
                            channelStatement.bindLong(4, 0);
                            channelStatement.execute();
                            channel++;
                        }
                    }
                    cursor.close();
                    // Both the success mark and the new version take effect only when
                    // endTransaction commits; an exception above skips them, so the added column,
                    // the pushtype values and the channel rows are all rolled back.
                    database.setTransactionSuccessful();
                    database.setVersion(100);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV101(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // The new devices columns get their defaults on existing rows: previewType 1 and
            // playbackType 2.
            if (database.getVersion() < 101) {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE devices ADD previewType INTEGER default 1");
                    database.execSQL("ALTER TABLE devices ADD playbackType INTEGER default 2");
                    database.setTransactionSuccessful();
                    database.setVersion(101);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV102(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 102) {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE devices ADD devicetype INTEGER default 3");
                    database.execSQL("ALTER TABLE devices ADD isSupportPreview INTEGER default 0");
                    database.execSQL("ALTER TABLE devices ADD hasVTO INTEGER default 0");
                    database.execSQL("ALTER TABLE channels ADD previewno INTEGER default -1");
                    database.execSQL("ALTER TABLE channels ADD isVTO INTEGER default 0");
                    Cursor cursor = database.rawQuery("select * from groups", null);
                    while (cursor.moveToNext()) {
                        // Keep only the part before '&' of each channel map entry
                        StringBuffer buffer = new StringBuffer();
                        // Example: a channelMap of 1&x,2&y becomes 1,2, and an entry without '&'
                        // is kept whole; a null channelMap throws, which rolls back this whole
                        // step and leaves the version below 102.
                        String[] entries = cursor.getString(cursor.getColumnIndex("channelMap")).split(",");
                        int length = entries.length;
                        for (int index = 0; index < length; index++) {
                            String entry = entries[index].split("&")[0];
                            if (index == 0) {
                                buffer.append(entry);
                            } else {
                                buffer.append("," + entry);
                            }
                        }
                        // Column 0 of the select * row is bound as the group id.
                        SQLiteStatement statement = database.compileStatement("UPDATE groups SET channelMap = ? WHERE id = ?");
                        statement.bindString(1, buffer.toString());
                        statement.bindLong(2, cursor.getInt(0));
                        statement.execute();
                    }
                    cursor.close();
                    database.setTransactionSuccessful();
                    database.setVersion(102);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV103(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 103) {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE devices ADD type INTEGER default 0");
                    database.setTransactionSuccessful();
                    database.setVersion(103);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV104(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 104) {
                database.beginTransaction();
                try {
                    // Repoints the preset device 1 from the old address to the new one
                    DeviceInfo2 device = DeviceDao2.getInstance().getDeviceById(1);
                    // Returning here skips setTransactionSuccessful, so the finally block ends the
                    // transaction without committing and the version is not set to 104;
                    // upgradeV105 still raises it afterwards.
                    if (device == null) {
                        return;
                    }
                    // The device is rewritten only when both stored fields equal these fixed
                    // values; otherwise the step just records version 104.
                    if ((device.getUsername().equals("203.0.113.1")) && (device.getSerialNumber().equals("37777"))) {
                        device.setIp("203.0.113.2");
                        device.setSerialNumber("37777");
                        device.setUsername("guest");
                        device.setPassword("PASSWORD_PLACEHOLDER");
                        DeviceDao2.getInstance().updateDevice(device);
                    }
                    database.setTransactionSuccessful();
                    database.setVersion(104);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV105(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 105) {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE devices ADD isAlarm INTEGER DEFAULT 0");
                    database.setTransactionSuccessful();
                    database.setVersion(105);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV106(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 106) {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE doordetail ADD roomno VARCHAR");
                    database.setTransactionSuccessful();
                    database.setVersion(106);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV107(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // Runs without a transaction, so each updatePassword call takes effect on its own.
            if (database.getVersion() < 107) {
                List<DeviceInfo2> devices = new ArrayList<>();
                // Only devices of types 0, 1 and 2 are gathered; devices of any other type are
                // left as they are.
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(0));
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(1));
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(2));
                for (DeviceInfo2 device : devices) {
                    // The value to encrypt is read with getDeviceName and is written back through
                    // updatePassword, keyed by device id.
                    String password = device.getDeviceName();
                    String encrypted;
                    try {
                        encrypted = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", password);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure returns at once: devices already handled keep their new
                        // values, the rest are untouched, and the version stays below 107.
                        return;
                    }
                    DeviceDao2.getInstance().updatePassword(encrypted, device.getId());
                }
                database.setVersion(107);
            }
        }
    }

    private void upgradeV108(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 108) {
                List<DeviceInfo2> devices = new ArrayList<>();
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(0));
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(1));
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(2));
                for (DeviceInfo2 device : devices) {
                    try {
                        // Each stored value is decrypted with decryptLegacy and then encrypted
                        // again with encrypt under the same key.
                        String decrypted = CipherUtils.decryptLegacy("CIPHER_KEY_PLACEHOLDER", device.getDeviceName());
                        String encrypted = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", decrypted);
                        DeviceDao2.getInstance().updatePassword(encrypted, device.getId());
                    } catch (Exception e) {
                        // When this fails for a device, the encrypted empty string is stored for
                        // it instead and the loop moves on; the version is raised to 108 either
                        // way.
                        e.printStackTrace();
                        try {
                            String encrypted = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", "");
                            DeviceDao2.getInstance().updatePassword(encrypted, device.getId());
                        } catch (Exception e1) { e1.printStackTrace(); }
                    }
                }
                database.setVersion(108);
            }
        }
    }

    private void upgradeV109(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 109) {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE doordetail ADD showroomno VARCHAR");
                    database.setTransactionSuccessful();
                    database.setVersion(109);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV110(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 110) {
                database.beginTransaction();
                try {
                    // IF NOT EXISTS lets this run on a database that already has devicestrategy
                    // without throwing and rolling back.
                    database.execSQL("CREATE TABLE IF NOT EXISTS devicestrategy(sn VARCHAR PRIMARY KEY,strategy INTEGER default 2)");
                    database.setTransactionSuccessful();
                    database.setVersion(110);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * The LIKE pattern wraps column in % signs, so the test is whether column appears anywhere in
     * the stored CREATE text of the entry named table; the query goes to the helper's own
     * database, not to a passed-in one.
     */
    public boolean hasColumn(String table, String column)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            // Starts as true and is cleared when no row comes back or the query throws, so a
            // missing table also gives false.
            boolean exists = true;
            Cursor cursor = null;
            try {
                cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM sqlite_master WHERE name = ? and sql like ?", new String[]{table, "%" + column + "%"});
                if ((cursor == null) || (!cursor.moveToFirst())) {
                    exists = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exists = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return exists;
        }
    }

    private void upgradeV111(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 111) {
                List<DeviceInfo2> devices = new ArrayList<>();
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(0));
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(1));
                devices.addAll(DeviceDao2.getInstance().loadDevicesByType(2));
                for (DeviceInfo2 device : devices) {
                    try {
                        String stored = device.getDeviceName();
                        // Both log lines mask the password and show only the alias.
                        LogHelper.d("blue", "devicename" + device.getDeviceNameAlias() + " pwd=***", null);
                        String realPassword = "";
                        // On API levels below 19, decrypt is never called, so realPassword stays
                        // empty and its encryption replaces the stored value.
                        if (Build.VERSION.SDK_INT >= 19) {
                            realPassword = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", stored);
                        }
                        LogHelper.d("blue", "devicename" + device.getDeviceNameAlias() + " realPwd=***", null);
                        String encrypted = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", realPassword);
                        DeviceDao2.getInstance().updatePassword(encrypted, device.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            String encrypted = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", "");
                            DeviceDao2.getInstance().updatePassword(encrypted, device.getId());
                        } catch (Exception e1) { e1.printStackTrace(); }
                    }
                }
                database.setVersion(111);
            }
        }
    }

    private void upgradeV112(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 112) {
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE devices ADD isCloudLocal INTEGER DEFAULT 0");
                    database.setTransactionSuccessful();
                    database.setVersion(112);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV113(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 113) {
                database.beginTransaction();
                try {
                    // These are the three columns that AlarmMessageDao reads as extraInfo,
                    // statusCode and priority; existing rows get NULL for means and 0 for the
                    // other two.
                    database.execSQL("ALTER TABLE messages ADD means VARCHAR");
                    database.execSQL("ALTER TABLE messages ADD areano INTEGER default 0");
                    database.execSQL("ALTER TABLE messages ADD zoneno INTEGER default 0");
                    database.setTransactionSuccessful();
                    database.setVersion(113);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    private void upgradeV114(SQLiteDatabase database)
    {
        synchronized (DatabaseHelper2.getInstance()) {
            if (database.getVersion() < 114) {
                database.beginTransaction();
                try {
                    // The channel rows and the two columns are added only for the compatible
                    // provider, and only when devices lacks isAlarm; otherwise the step just
                    // records version 114.
                    if ((ProviderFactory.getDMSSCompatibleProvider().isCompatible()) &&
                            (!hasColumn("devices", "isAlarm"))) {
                        // Same 20 channels per device as upgradeV100, with names counting from 1.
                        SQLiteStatement statement = database.compileStatement("INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
                        Cursor cursor = database.rawQuery("SELECT id FROM devices", null);
                        while (cursor.moveToNext()) {
                            int deviceId = cursor.getInt(0);
                            int channel = 0;
                            while (channel < 20) {
                                String name = String.format(Locale.US, "%d", new Object[] {Integer.valueOf(channel + 1)});
                                name = "Alarm out channel " + name;
                                statement.bindLong(1, deviceId);
                                statement.bindLong(2, channel);
                                statement.bindString(3, name);
                                statement.bindLong(4, 0);
                                statement.execute();
                                channel++;
                            }
                        }
                        cursor.close();
                        database.execSQL("ALTER TABLE devices ADD isAlarm INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE doordetail ADD showroomno VARCHAR");
                        // The group sync is called only after both columns have been added.
                        ViewDao.getInstance().syncGroups();
                    }
                    database.setTransactionSuccessful();
                    database.setVersion(114);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Has no version check and no lock on the helper, and runs on every upgrade; once isCloudLocal
     * exists, SQLite rejects the ALTER, the exception is printed, and the transaction ends without
     * commit, leaving the schema unchanged.
     */
    private void upgradeCloudLocalColumn(SQLiteDatabase database)
    {
        database.beginTransaction();
        try {
            database.execSQL("ALTER TABLE devices ADD isCloudLocal INTEGER DEFAULT 0");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }
}
