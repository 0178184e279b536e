/*
 * Caches alarm messages with ORMLite, one row per message. Subclasses give the row class and the
 * conversion from MediaMessage to a row. The base class opens the Dao once, from the
 * DatabaseHelper of the current account name. Its queries filter on "device_id" and "channel_id"
 * and, for a time window, keep rows whose "time" lies between the two parsed millisecond values,
 * sorted newest first. Each public method catches SQLException, prints it and returns null, an
 * empty list or false, or else does nothing.
 */
package com.mm.android.messagemodule.dao;

import com.cloud.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmMessageRow;
import com.mm.android.mobilecommon.utils.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The alarm messages of one kind of source (camera channels or accessories) cached in the
 * account's database, keyed by message id. Times of a query window are "yyyy-MM-dd HH:mm:ss".
 * Errors of the database are logged and read as "nothing cached".
 */
public abstract class AlarmMessageCache<R extends AlarmMessageRow> {

    /**
     * Opened on the first dao() call for the account name current at that moment, then kept;
     * clearInstance empties the table but keeps it.
     */
    private Dao<R, Long> dao;

    protected abstract Class<R> rowClass();

    protected abstract R toRow(MediaMessage message);

    protected MediaMessage toMessage(R row) {
        return row.toMessage();
    }

    protected void setLevel(R row, int level) {
        row.setLevel(level);
    }

    protected void setRead(R row) {
        row.setReadState(readed());
    }

    /**
     * Synchronized so that two threads making the first call together open a single Dao.
     */
    protected synchronized Dao<R, Long> dao() throws SQLException {
        if (dao == null) {
            DatabaseHelper helper = DatabaseHelper.getHelper(ProviderFactory.getAppProvider().getAppContext(),
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3));
            dao = helper.getDao(rowClass());
        }
        return dao;
    }

    public MediaMessage findById(long id) {
        try {
            R row = dao().queryForId(id);
            return row == null ? null : toMessage(row);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The messages of the device channel in the window, newest first. */
    public List<MediaMessage> queryMessages(String deviceId, String channelId, String begTime, String endTime) {
        List<MediaMessage> result = new ArrayList<>();
        try {
            // The window query sorts by "time" descending, so the list comes out newest first.
            for (R row : window(deviceId, channelId, begTime, endTime).query()) {
                result.add(toMessage(row));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** The newest message of the device channel in the window, or null. */
    public MediaMessage findOne(String deviceId, String channelId, String begTime, String endTime) {
        try {
            // With the descending sort the first row is the newest in the window; if no row
            // matches, the result is null.
            R row = window(deviceId, channelId, begTime, endTime).queryForFirst();
            return row == null ? null : toMessage(row);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Sets the range marker level of the cached message. */
    public void matchesIdAndFlag(long id, int flag) {
        try {
            // Reads the row, then updates it; an id that is not cached is skipped without an
            // error.
            R row = dao().queryForId(id);
            if (row != null) {
                setLevel(row, flag);
                dao().update(row);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Stores the messages (a page fetched from the cloud), replacing cached copies. */
    public void saveEntities(List<MediaMessage> messages) {
        if (messages == null) {
            return;
        }
        try {
            // Each message is written on its own; an SQLException stops the loop, and rows written
            // before it stay in the table.
            for (MediaMessage message : messages) {
                dao().createOrUpdate(toRow(message));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Removes the cached copies of the messages. */
    public void deleteEntities(List<MediaMessage> messages) {
        if (messages == null) {
            return;
        }
        // Only ids are collected; an empty list skips the delete call entirely.
        List<Long> ids = new ArrayList<>();
        for (MediaMessage message : messages) {
            ids.add(message.getId());
        }
        try {
            if (!ids.isEmpty()) {
                dao().deleteIds(ids);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Marks the cached messages with the given ids as read. */
    public void deleteByIds(List<Long> ids) {
        if (ids == null) {
            return;
        }
        try {
            // Each id is read and updated in turn; ids with no cached row are passed over.
            for (Long id : ids) {
                R row = dao().queryForId(id);
                if (row != null) {
                    setRead(row);
                    dao().update(row);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Whether any message of the device channel is cached. */
    public boolean existsByKeys(String deviceId, String channelId) {
        try {
            // No time filter here, so a message of any date in the cache counts.
            return keys(deviceId, channelId).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Drops the cached messages of the device channel in the window. */
    public void deleteMessages(String deviceId, String channelId, String begTime, String endTime) {
        try {
            // Loads the matching rows and deletes them as entities; if no row matches, no delete
            // is sent.
            List<R> rows = window(deviceId, channelId, begTime, endTime).query();
            if (!rows.isEmpty()) {
                dao().delete(rows);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of this table in the account's database; the Dao stays open for later use.
     */
    public void clearInstance() {
        try {
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private QueryBuilder<R, Long> keys(String deviceId, String channelId) throws SQLException {
        QueryBuilder<R, Long> builder = dao().queryBuilder();
        // A null id is matched as "", the same value the subclasses' toRow stores for a missing
        // id.
        builder.where().eq("device_id", nullToEmpty(deviceId)).and().eq("channel_id", nullToEmpty(channelId));
        return builder;
    }

    private QueryBuilder<R, Long> window(String deviceId, String channelId, String begTime, String endTime) throws SQLException {
        QueryBuilder<R, Long> builder = dao().queryBuilder();
        Where<R, Long> where = builder.where();
        where.eq("device_id", nullToEmpty(deviceId)).and().eq("channel_id", nullToEmpty(channelId))
                .and().between("time", toMillis(begTime, 0), toMillis(endTime, Long.MAX_VALUE));
        builder.orderBy("time", false);
        return builder;
    }

    /**
     * Returns the fallback for a null time, or for a time that DateUtil.parse returns null for.
     */
    private static long toMillis(String time, long fallback) {
        if (time == null) {
            return fallback;
        }
        Date date = DateUtil.parse(time, "yyyy-MM-dd HH:mm:ss");
        return date == null ? fallback : date.getTime();
    }

    protected static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * The read state that setRead writes into a row.
     */
    static Message2.ReadState readed() {
        return Message2.ReadState.Readed;
    }
}
