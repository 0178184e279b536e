/*
 * Keeps one ORMLite SQLite helper for the signed-in user, on a database file named username plus
 * .db. It caches the DAOs it hands out by entity class simple name. getHelper swaps the shared
 * instance when the requested file name differs, and clearHelper drops it. At schema version 2,
 * onCreate builds all six tables for a new file, and onUpgrade adds the three message tables to a
 * version 1 file.
 */
package com.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/***
 * 数据库帮助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final int CURRENT_DB_VERSION = 2;


    /**
     * Keyed by simple class name, so entity classes need distinct simple names to get distinct
     * DAOs.
     */
    private Map<String, Dao> daos = new HashMap<>();

    private static volatile DatabaseHelper instance = null;


    public DatabaseHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
    }

    public static synchronized void clearHelper() {
        // Only drops the reference; the next getHelper call builds a new helper.
        instance = null;
    }

    public static synchronized DatabaseHelper getHelper(Context context, String username) {
        // A kept helper of another account (or of the signed-out "") is replaced by this account's.
        if (instance == null || !(username + ".db").equals(instance.getDatabaseName())) {
            synchronized (DatabaseHelper.class) {
                // Rechecked under the class lock, which the static synchronized method already
                // holds. For example, a helper on u1.db is replaced when username u2 asks, and
                // u2.db is opened.
                if (instance == null || !(username + ".db").equals(instance.getDatabaseName())) {
                    instance = new DatabaseHelper(context, username + ".db", CURRENT_DB_VERSION);
                }
            }
        }

        return instance;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
            dao = null;
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        String className = clazz.getSimpleName();

        Dao dao = null;

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }

        // The first request for a class builds its DAO through ORMLite and caches it, and later
        // calls return the cached one.
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }

        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DeviceEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, ChannelEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MemoryPreviewEntity.class);

            // Unlike the three tables above, these use createTable, which fails if the table
            // already exists. Any exception stops the remaining steps in this block.
            TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
            TableUtils.createTable(connectionSource, ApAlarmMessage.class);
            TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
        } catch (Exception e) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only a version 1 database gets the message tables; other old versions pass through
        // unchanged.
        if (oldVersion == 1) {
            try {
                TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
                TableUtils.createTable(connectionSource, ApAlarmMessage.class);
                TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
