/*
 * Rebuilds the device database as an early app version left it: the six tables are dropped, a bare
 * devices table holds one 4-channel recorder, and the user version is 99. createTables then runs
 * the creation and upgrade. Afterwards the version must be 114 and alarmchannel must hold 20 rows.
 * The recorder must still be readable through DeviceDao2 with its name and IP, as the only device
 * of type 0.
 */
package com.mm.device;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.direct.gdmssphone.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The start's schema upgrade carries a database of an old app version to the current one. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void oldDatabaseIsUpgradedAndKeepsItsDevices() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        DatabaseHelper2 helper = DatabaseHelper2.getInstance();
        helper.openDatabase();
        SQLiteDatabase db = helper.getDatabase();
        // The tables as the first app versions left them, with one recorder of 4 channels.
        for (String table : new String[]{"devices", "channels", "pushs", "alarmchannel", "doordetail", "messages"}) {
            // Dropping first removes tables the helper's open may already have created in the
            // current layout, so only the old layout remains.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        db.execSQL("CREATE TABLE devices(id INTEGER PRIMARY KEY autoincrement,ip VARCHAR,port INTEGER,username VARCHAR,password VARCHAR,devicename VARCHAR,channelcount INTEGER,uid VARCHAR)");
        db.execSQL("INSERT INTO devices(ip,port,username,password,devicename,channelcount,uid) VALUES(?,?,?,?,?,?,?)",
                new Object[]{"192.168.1.108", 37777, "admin", "", "Old DVR", 4, ""});
        // Version 99 makes createTables treat the database as old and upgrade it from there.
        db.setVersion(99);

        // The start runs the same creation and upgrade.
        helper.createTables(app, DatabaseHelper2.ClientType.PHONE);
        assertEquals(114, db.getVersion());
        Cursor alarmOutputs = db.rawQuery("SELECT COUNT(*) FROM alarmchannel", null);
        alarmOutputs.moveToFirst();
        assertEquals(20, alarmOutputs.getInt(0));
        alarmOutputs.close();

        // Id 1 is the row inserted above, the first autoincrement id of the recreated table.
        DeviceInfo2 device = DeviceDao2.getInstance().getDeviceById(1);
        assertNotNull(device);
        assertEquals("Old DVR", device.getDeviceNameAlias());
        assertEquals("192.168.1.108", device.getIp());
        assertEquals(1, DeviceDao2.getInstance().getDevicesByType(0).size());
        helper.closeDatabase();
    }
}
