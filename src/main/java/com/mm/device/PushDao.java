/*
 * Reads and writes rows of the pushs table, keyed by device, channel and type, through the
 * database held by DatabaseHelper2. Each query or write locks on the DatabaseHelper2 instance, the
 * same object the view DAOs lock on, so their database work runs one call at a time. The lookups
 * catch and print any exception and then return null, an empty or partly filled list, or false,
 * and they close any opened cursor in finally. hasPushInfo and deleteByDeviceId delegate to
 * hasPushes and deleteByDevice.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.dahua.utility.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PushDao {
  /**
   * Created lazily by the synchronized getInstance, so at most one PushDao exists.
   */
  private static PushDao instance;

  public static synchronized PushDao getInstance() {
    if (instance == null) {
      instance = new PushDao();
    }
    return instance;
  }

  public PushItem findPush(int channelId, String type) {
    // Logs the lookup keys under the C2DM tag before the database lock is taken.
    LogHelper.d("C2DM", "根据channelId和type查pushItem,channelID:" + channelId + ",type:" + type, null);

    synchronized (DatabaseHelper2.getInstance()) {
      PushItem pushItem = null;
      Cursor cursor = null;
      try {
        cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery(
            "SELECT * FROM pushs where channelId = ? and type = ?",
            new String[] { String.valueOf(channelId), type, });
        // Every matching row overwrites pushItem, so the result is the last row the cursor
        // returns, or null when none match or the query fails.
        while (cursor.moveToNext()) {
          pushItem = new PushItem();

          // Only id, channelId, type and pushType are read here; deviceId, uid and period are not
          // set.
          pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
          pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
          pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
          pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
      }
      return pushItem;
    }
  }

  public List<PushItem> listByDevice(int deviceId) {
    synchronized (DatabaseHelper2.getInstance()) {
      List<PushItem> pushItems = new ArrayList<PushItem>();
      Cursor cursor = null;
      try {
        cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery(
            "SELECT * FROM pushs WHERE deviceId = ?", new String[] { String.valueOf(deviceId) });
        while (cursor.moveToNext()) {
          PushItem pushItem = new PushItem();
          // Unlike findPush, all seven columns are copied into the item.
          pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
          pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
          pushItem.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
          pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
          pushItem.setUid(cursor.getString(cursor.getColumnIndex("uid")));
          pushItem.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
          pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));

          pushItems.add(pushItem);
        }
      } catch (Exception e) {
        // An exception part way through keeps the rows already added, so the list may be partial.
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
      }
      return pushItems;
    }
  }

  public boolean insert2(PushItem pushItem) {
    synchronized (DatabaseHelper2.getInstance()) {
      // Copies every field except id into the new row.
      ContentValues values = new ContentValues();
      values.put("channelId", pushItem.getChannelId());
      values.put("deviceId", pushItem.getDeviceId());
      values.put("type", pushItem.getType());
      values.put("uid", pushItem.getUid());
      values.put("period", pushItem.getPeriod());
      values.put("pushtype", pushItem.getPushType());

      DatabaseHelper2.getInstance().getDatabase().insert("pushs", "", values);
      return true;
    }
  }

  public PushItem findPushLike(int channelId, String type) {
    LogHelper.d("C2DM", "根据channelId和type查pushItem,channelID:" + channelId + ",type:" + type, null);

    synchronized (DatabaseHelper2.getInstance()) {
      PushItem pushItem = null;
      Cursor cursor = null;
      try {
        // The type is wrapped in % wildcards, so any stored type containing it matches: type Alarm
        // finds a row whose type is LocalAlarm. SQLite LIKE ignores ASCII case, and a % or _
        // inside type also acts as a wildcard.
        cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery("SELECT * FROM pushs where channelId = ? and type like ?", new String[]{String.valueOf(channelId), "%" + type + "%"});
        // As in findPush, the last matching row wins and only four fields are filled.
        while (cursor.moveToNext()) {
          pushItem = new PushItem();

          pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
          pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
          pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
          pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
      }
      return pushItem;
    }
  }

  public boolean hasPushes(int deviceId) {
    synchronized (DatabaseHelper2.getInstance()) {
      Cursor cursor = null;
      try {
        cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery(
            "select count(*) from pushs where deviceId = ?", new String[] { String.valueOf(deviceId) });
        // count(*) yields one row; a value above zero returns true at once, and finally still
        // closes the cursor before the method returns.
        while (cursor.moveToNext()) {
          if (cursor.getInt(0) > 0)
            return true;
        }
        return false;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
      }
      // Reached only when the query throws.
      return false;
    }
  }

  public boolean deleteByDevice(int deviceId) {
    synchronized (DatabaseHelper2.getInstance()) {
      // Removes every push row whose deviceId matches.
      DatabaseHelper2.getInstance().getDatabase().delete("pushs", "deviceId=?", new String[] { String.valueOf(deviceId) });
      return true;
    }
  }

  /** Whether push records are stored for the device's channels. */
  public boolean hasPushInfo(int deviceId) {
    // Delegates to hasPushes, so it takes the same lock and has the same false-on-error result.
    return hasPushes(deviceId);
  }

  public boolean deleteByDeviceId(int deviceId) {
    return deleteByDevice(deviceId);
  }
}
