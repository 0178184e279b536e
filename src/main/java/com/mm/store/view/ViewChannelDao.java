/*
 * Looks up the channel ids linked to a view in the viewchannel table, for ViewDao.syncGroups to
 * copy into channel groups. It is a lazily created singleton, and its query locks on the
 * DatabaseHelper2 instance like the other DAOs.
 */
package com.mm.store.view;

import android.database.Cursor;

import com.mm.device.DatabaseHelper2;

import java.util.ArrayList;
import java.util.List;

public class ViewChannelDao {
  private static ViewChannelDao instance;

  public static synchronized ViewChannelDao getInstance() {
    if (instance == null) {
      instance = new ViewChannelDao();
    }
    return instance;
  }

  public List<Integer> listChannelIds(int viewId) {
    synchronized (DatabaseHelper2.getInstance()) {
      List<Integer> channelIds = new ArrayList<Integer>();
      // Builds SELECT channelId FROM viewchannel WHERE viewId = ?, with the view id bound as the
      // parameter.
      String sql = String.format("SELECT channelId FROM %s", "viewchannel");
      sql += String.format(" WHERE %s = ?", "viewId");
      Cursor cursor = null;
      try {
        cursor = DatabaseHelper2.getInstance().getDatabase()
            .rawQuery(sql, new String[] { String.valueOf(viewId) });
        while (cursor.moveToNext()) {
          channelIds.add(cursor.getInt(cursor.getColumnIndex("channelId")));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
      }
      // Empty when the view has no channels or the query fails.
      return channelIds;
    }
  }
}
