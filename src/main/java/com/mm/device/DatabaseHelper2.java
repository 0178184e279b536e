/*
 * Holds the single SQLiteDatabase handle for devicechannel.db and lays out its schema. A caller
 * supplies a Context (through setContext, or directly to openDatabaseWithContext), opens the file,
 * then calls createTables. createTables creates any missing tables, runs DatabaseUpgrader and
 * seeds a push id and a default group. Every instance method synchronizes on this object, and
 * ChannelDao2 locks the same object, so schema work, reopening and DAO queries never interleave.
 * getDatabase reopens the file on demand whenever the handle is null.
 */
package com.mm.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class DatabaseHelper2 {
    /**
     * Set by setContext and used by openDatabase and by the lazy reopen in getDatabase; both fail
     * while it is null.
     */
    private Context context;
    /**
     * Null until an open succeeds, and null again after closeDatabase.
     */
    private SQLiteDatabase database;
    private static DatabaseHelper2 instance;

    public static synchronized DatabaseHelper2 getInstance() {
        if (DatabaseHelper2.instance == null) {
            DatabaseHelper2.instance = new DatabaseHelper2();
        }
        return DatabaseHelper2.instance;
    }

    /**
     * Reads the sqlite_sequence entry that SQLite keeps for an AUTOINCREMENT table, which is the
     * largest id handed out so far. Returns -1 when the database is closed or the table has no
     * entry yet, such as before its first insert. It checks the field directly, so unlike
     * getDatabase it never reopens.
     */
    public int getSequence(final String tableName) {
        int i = -1;
        synchronized (this) {
            if (this.database == null) {
                return -1;
            }
            final Cursor query = this.database.query("sqlite_sequence", new String[] { "seq" }, "name = ?", new String[] { tableName }, null, null, null);
            while (query.moveToNext()) {
                i = query.getInt(0);
            }
            query.close();
            return i;
        }
    }

    public synchronized void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Creates a random UUID push id once, under key pushId in the demoDevice preferences; later
     * calls find it and keep it. commit writes synchronously.
     */
    private void ensurePushId(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("demoDevice", 0);
        if (sharedPreferences.getString("pushId", null) == null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("pushId", UUID.randomUUID().toString());
            edit.commit();
        }
    }

    /**
     * Inserts a single group named Group, but only once. The init flag is written after the
     * insert, so if the insert throws, the flag stays false and a later call tries again.
     */
    private void ensureDefaultGroup(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("demoGroup", 0);
        if (!sharedPreferences.getBoolean("init", false)) {
            final ChannelGroup channelGroup = new ChannelGroup();
            channelGroup.setName("Group");
            final List<ChannelGroup> list = new ArrayList<ChannelGroup>();
            list.add(channelGroup);
            final Iterator<ChannelGroup> iterator = list.iterator();
            while (iterator.hasNext()) {
                ChannelGroupDao.getInstance().insertGroupRow(iterator.next());
            }
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("init", true);
            edit.commit();
        }
    }

    /**
     * Does nothing while the database is not open, so openDatabase or openDatabaseWithContext must
     * succeed first. CREATE TABLE IF NOT EXISTS leaves existing tables and their rows alone, so
     * this can run on every start.
     */
    public synchronized void createTables(final Context context, final ClientType clientType) {
        if (this.database != null) {
            this.database.execSQL("CREATE TABLE IF NOT EXISTS devices(id INTEGER PRIMARY KEY autoincrement,ip VARCHAR,port INTEGER,username VARCHAR,password VARCHAR,devicename VARCHAR,channelcount INTEGER,uid VARCHAR)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS channels(id INTEGER PRIMARY KEY autoincrement,did INTEGER,num INTEGER,name VARCHAR,isplay INTEGER DEFAULT 0,playNum INTEGER DEFAULT 0,isfavorite INTEGER DEFAULT 0)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,channelMap VARCHAR)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS pushs(id INTEGER PRIMARY KEY autoincrement,channelId INTEGER,deviceId INTEGER,type VARCHAR,uid VARCHAR,period bigint)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS alarmchannel(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,did INTEGER,num INTEGER,state INTEGER)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS emap(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,path VARCHAR,desc VARCHAR)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS prechannels(id INTEGER PRIMARY KEY autoincrement,split INTEGER,memorymsg VARCHAR)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS doordetail(id INTEGER PRIMARY KEY autoincrement,deivceid INTEGER,subscribe INTEGER,soundonly INTEGER)");
            this.database.execSQL("CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY autoincrement,sn VARCHAR,devicename VARCHAR,uid VARCHAR,channelnum INTEGER,alarmtype VARCHAR,alarmtime VARCHAR,checked INTEGER default 0,alarmenable INTEGER default 0,means VARCHAR,areano INTEGER default 0,zoneno INTEGER default 0)");
            database.execSQL("CREATE TABLE IF NOT EXISTS alarmpart(id INTEGER PRIMARY KEY autoincrement,alarmboxsn VARCHAR,sn VARCHAR,name VARCHAR,channelID INTEGER,state VARCHAR,partType INTEGER,assDeviceSn VARCHAR,assChannelID INTEGER,modeState INTEGER default 0,enable INTEGER default 0)");
            // Checked before the upgrader runs. The user_version of a file whose version was never
            // set, such as a new one, is 0, and this records that as a first install in
            // preferences.
            if (this.database.getVersion() == 0) {
                final SharedPreferences.Editor edit = context.getSharedPreferences("isFirstInstallShared", 0).edit();
                edit.putBoolean("isFirstInstall", true);
                edit.commit();
            }
            // The upgrader runs after the tables exist, and the preference seeding comes after it,
            // with the default group inserted last.
            DatabaseUpgrader.getInstance().upgrade(this.database, context);
            this.ensurePushId(context);
            this.ensureDefaultGroup(context);
        }
    }

    /**
     * Opens or creates devicechannel.db with the stored context in mode 0 (private). A null
     * context or an open failure is printed and gives false; after a failure the field keeps any
     * handle from an earlier open.
     */
    public synchronized boolean openDatabase() {
        boolean opened = true;
        try {
            this.database = this.context.openOrCreateDatabase("devicechannel.db", 0, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            opened = false;
        }
        if (this.database != null) {
            return opened;
        }
        return false;
    }

    /**
     * Works like openDatabase but with the given context, which is not stored. A null context
     * returns false without touching the current handle.
     */
    public synchronized boolean openDatabaseWithContext(final Context context) {
        if (context == null) {
            return false;
        }
        boolean opened = true;
        try {
            this.database = context.openOrCreateDatabase("devicechannel.db", 0, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            opened = false;
        }
        if (this.database != null) {
            return opened;
        }
        return false;
    }

    /**
     * Closes and clears the handle; a later getDatabase reopens it from the stored context.
     */
    public synchronized void closeDatabase() {
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }
    }

    /**
     * Opens lazily when the handle is null, and may still return null if the stored context is
     * missing or the open fails. The monitor it takes is the one ChannelDao2 already holds, so the
     * nested call reenters the lock instead of blocking.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (this.database == null) {
            this.openDatabaseWithContext(this.context);
        }
        return this.database;
    }

    public enum ClientType
    {
        PHONE,
        PAD;
    }
}
