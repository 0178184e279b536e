/*
 * Reads stored views from the view table and turns the views of type 0 into channel groups through
 * ChannelGroupDao. listViews runs under the DatabaseHelper2 lock. syncGroups calls it and
 * ViewChannelDao on a new thread, so the lock is held for each query rather than across the whole
 * copy, and the caller returns before any group is written.
 */
package com.mm.store.view;

import android.content.Context;
import android.database.Cursor;

import com.mm.android.app.ProviderFactory;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.DatabaseHelper2;

import java.util.ArrayList;
import java.util.List;

public class ViewDao {
  private static ViewDao instance;

  public static synchronized ViewDao getInstance() {
    if (instance == null) {
      instance = new ViewDao();
    }
    return instance;
  }

  public List<ViewInfo> listViews(int viewType) {
    synchronized (DatabaseHelper2.getInstance()) {
      List<ViewInfo> groups = new ArrayList<ViewInfo>();
      Cursor cursor = null;
      try {
        cursor = DatabaseHelper2.getInstance().getDatabase()
            .rawQuery("SELECT * FROM view where viewtype = ?", new String[] { String.valueOf(viewType) });
        // Each row becomes one ViewInfo with id, name, type and window count; after an error the
        // list holds the rows read so far.
        while (cursor.moveToNext()) {
          ViewInfo group = new ViewInfo();
          group.setViewId(cursor.getInt(cursor.getColumnIndex("id")));
          group.setViewName(cursor.getString(cursor.getColumnIndex("name")));
          group.setViewType(cursor.getInt(cursor.getColumnIndex("viewtype")));
          group.setWindowCount(cursor.getInt(cursor.getColumnIndex("windowcount")));

          groups.add(group);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
      }
      return groups;
    }
  }

  /**
   * Copies the stored views of type 0 into channel groups on a background thread.
   * The view named like the default group updates the "Group" group, every other view adds a new group.
   */
  public void syncGroups() {
    new Thread(new Runnable() {
      @Override
      public void run() {

        // Only views of type 0 are copied.
        List<ViewInfo> groups = listViews(0);
        if (groups != null) {
          for (ViewInfo group : groups) {
            // The context and user name are fetched again for each view, and getUsername is called
            // with 3.
            Context context = ProviderFactory.getAppProvider().getAppContext();
            String userName = ProviderFactory.getAccountProvider().getUsername(3);
            List<Integer> channelIds = ViewChannelDao.getInstance().listChannelIds(group.getViewId());

            // The match against the provider's default group name ignores case; a view with a null
            // name goes to the else branch and adds a group with a null name.
            if (group.getViewName() != null && group.getViewName().equalsIgnoreCase(ProviderFactory.getGroupProvider().getDefaultGroupName())) {
              // The existing group is looked up by the fixed name Group, not by the view's name,
              // and is then passed to updateGroup with this view's channel ids.
              ChannelGroup momGroup = ChannelGroupDao.getInstance().getGroupByName(
                  "Group", context, userName);

              ChannelGroupDao.getInstance().updateGroup(momGroup, channelIds, context, userName);
            } else {
              // A new group gets only the view's name, and its channels are passed next to it to
              // addGroup.
              ChannelGroup channelGroup = new ChannelGroup();
              channelGroup.setName(group.getViewName());

              ChannelGroupDao.getInstance().addGroup(channelGroup, channelIds, context, userName);
            }
          }
        }
      }
    }).start();
  }

}
