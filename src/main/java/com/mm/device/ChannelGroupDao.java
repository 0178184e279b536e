/*
 * Stores channel groups in the groups table, with each group's channels kept as one
 * comma-separated id string in the channelMap column. Reads split that string and rebuild the
 * id-to-name map, taking names either from the cloud ChannelDao and DeviceDao or from a join over
 * the local channels and devices tables; writes join the map's keys back into the string. Each
 * database method locks on the DatabaseHelper2 instance, and nested calls reenter that same
 * monitor, so a whole read or update runs as one locked step.
 */
package com.mm.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ChannelGroupDao {

	private static ChannelGroupDao instance;

	/**
	 * Lazily creates the one shared instance; the method lock keeps two threads from each making
	 * one.
	 */
	public static synchronized ChannelGroupDao getInstance() {
		if (instance == null) {
			instance = new ChannelGroupDao();
		}
		return instance;
	}

	/**
	 * Adds to the group's map one entry per id that resolves to a name, formatted as device name,
	 * a dash, then channel name; ids with no match are left out, so a later save of this group
	 * drops them from the stored string.
	 */
	private void fillChannelNames(ChannelGroup group, String channelIds,
			Context context, String account) {
		synchronized (DatabaseHelper2.getInstance()) {
			String[] ids = null;
			int length = 0;
			// An empty string must skip the loop, since splitting it yields one empty piece that
			// Integer.valueOf would reject.
			if (!"".equals(channelIds)) {
				ids = channelIds.split(",");
				length = ids.length;
			}
			for (int i = 0; i < length; i++) {
				// For example "12,1000005" looks up local channel 12 by query and cloud channel 5
				// through ChannelDao.
				Integer cid = Integer.valueOf(ids[i]);
				// ids from 1000000 up are cloud channels, offset by 1000000
				if (cid >= 1000000) {
					ChannelEntity channelEntity = ChannelDao.getInstance(
							context, account).getChannelEntityById(
							cid - 1000000);
					if (channelEntity != null) {
						DeviceEntity device = DeviceDao.getInstance(context,
								account).getDeviceBySN(
								channelEntity.getDeviceSN());
						if (device != null) {
							String cname = device.getDeviceName() + " - "
									+ channelEntity.getName();
							group.getChannelMap().put(cid, cname);
						}
					}
				} else {
					String sql = "SELECT c.name,d.devicename FROM channels c,devices d WHERE d.id = c.did AND c.id = "
							+ cid;
					Cursor cursor = DatabaseHelper2.getInstance()
							.getDatabase().rawQuery(sql, null);
					while (cursor.moveToNext()) {
						String cname = cursor.getString(1) + " - "
								+ cursor.getString(0);
						group.getChannelMap().put(cid, cname);
					}
					cursor.close();
				}
			}
		}
	}

	/**
	 * Rebuilds the stored string from the map keys in iteration order, with a comma before every
	 * id but the first; keys 12 and 1000005 give "12,1000005", and an empty map gives an empty
	 * string.
	 */
	private String joinChannelMap(ChannelGroup group) {
		synchronized (DatabaseHelper2.getInstance()) {
			StringBuffer channelIds = new StringBuffer();

			Map<Integer, String> map = group.getChannelMap();
			Set<Entry<Integer, String>> entrySet = map.entrySet();
			Iterator<Entry<Integer, String>> it = entrySet.iterator();
			while (it.hasNext()) {
				Entry<Integer, String> entry = it.next();
				int id = entry.getKey();
				if (channelIds.length() <= 0) {
					channelIds.append(String.valueOf(id));
				} else {
					channelIds.append("," + String.valueOf(id));
				}
			}
			return channelIds.toString();
		}
	}

	/**
	 * Returns the group with this id, or null when no row matches; if several matched, the last
	 * one read would win. Errors are printed and whatever was built so far is returned.
	 */
	public ChannelGroup getGroupById(int id, Context context, String account) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			ChannelGroup group = null;
			try {
				cursor = DatabaseHelper2
						.getInstance()
						.getDatabase()
						.rawQuery("SELECT * FROM groups where id = ?",
								new String[] { String.valueOf(id) });
				while (cursor.moveToNext()) {
					group = new ChannelGroup();
					group.setId(cursor.getInt(cursor.getColumnIndex("id")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("name")));

					fillChannelNames(group, cursor.getString(cursor
							.getColumnIndex("channelMap")), context, account);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return group;
		}
	}

	/**
	 * Same as getGroupById but matched on the name column.
	 */
	public ChannelGroup getGroupByName(String name, Context context,
			String account) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			ChannelGroup group = null;
			try {
				cursor = DatabaseHelper2.getInstance().getDatabase()
						.rawQuery("SELECT * FROM groups where name = ?",
								new String[] { name });
				while (cursor.moveToNext()) {
					group = new ChannelGroup();
					group.setId(cursor.getInt(cursor.getColumnIndex("id")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("name")));

					fillChannelNames(group, cursor.getString(cursor
							.getColumnIndex("channelMap")), context, account);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return group;
		}
	}

	/**
	 * Returns every stored group with names filled in; the list is empty when the table is.
	 */
	public List<ChannelGroup> getAllGroups(Context context, String account) {
		synchronized (DatabaseHelper2.getInstance()) {
			List<ChannelGroup> groups = new ArrayList<ChannelGroup>();
			Cursor cursor = null;
			try {
				cursor = DatabaseHelper2.getInstance().getDatabase()
						.rawQuery("select * from groups", null);
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					ChannelGroup group = new ChannelGroup();
					group.setId(id);
					group.setName(name);

					fillChannelNames(group, cursor.getString(cursor
							.getColumnIndex("channelMap")), context, account);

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
	 * Returns true whatever the delete affected.
	 */
	public boolean deleteGroup(int id) {
		synchronized (DatabaseHelper2.getInstance()) {
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.delete("groups", "id" + "=?",
							new String[] { String.valueOf(id) });
		}
		return true;
	}

	/**
	 * Inserts a row with the group's name and current ids, not its own id; returns true whatever
	 * insert reports, so addGroup always goes on to its second step.
	 */
	public boolean insertGroupRow(ChannelGroup group) {
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues values = new ContentValues();
			values.put("name", group.getName());
			values.put("channelMap", joinChannelMap(group));
			DatabaseHelper2.getInstance().getDatabase()
					.insert("groups", "", values);
		}
		return true;
	}

	/**
	 * Insert must come first: the sequence value read afterwards is taken as the new row's id and
	 * set on the group before updateGroup, whose final updateGroupRow matches on that id. When the
	 * sequence read gives -1, the given channels are never added and the row keeps only the ids
	 * already in the map.
	 */
	public boolean addGroup(ChannelGroup group, List<Integer> channelIds,
			Context context, String account) {
		boolean isOk = true;
		if (!insertGroupRow(group))
			isOk = false;
		else {
			int newId = DatabaseHelper2.getInstance().getSequence("groups");
			if (newId != -1) {
				group.setId(newId);

				updateGroup(group, channelIds, context, account);
			}
		}
		return isOk;
	}

	/**
	 * True only when no row in groups has this name.
	 */
	public boolean isNameAvailable(String name) {
		boolean ret = false;

		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery("SELECT id FROM groups WHERE name = ?",
							new String[] { name });

			if (cursor.getCount() <= 0) {
				ret = true;
			}
			cursor.close();
		}

		return ret;
	}

	/**
	 * Adds names for the given ids to the group's existing map, replacing the entry for an id
	 * already present, then writes the row; ids in the map but not in channelIds stay, so this
	 * call can add channels but not remove them.
	 */
	public void updateGroup(ChannelGroup group, List<Integer> channelIds,
			Context context, String account) {
		synchronized (DatabaseHelper2.getInstance()) {
			for (int i = 0; i < channelIds.size(); i++) {
				Integer cid = channelIds.get(i);
				// ids from 1000000 up are cloud channels, offset by 1000000
				if (cid >= 1000000) {
					ChannelEntity channelEntity = ChannelDao.getInstance(
							context, account).getChannelEntityById(
							cid - 1000000);
					if (channelEntity != null) {
						DeviceEntity device = DeviceDao.getInstance(context,
								account).getDeviceBySN(
								channelEntity.getDeviceSN());
						if (device != null) {
							String cname = device.getDeviceName() + " - "
									+ channelEntity.getName();
							group.getChannelMap().put(cid, cname);
						}
					}
				} else {
					String sql = "SELECT c.name,d.devicename FROM channels c,devices d WHERE d.id = c.did AND c.id = "
							+ cid;

					Cursor cursor = DatabaseHelper2.getInstance()
							.getDatabase().rawQuery(sql, null);
					while (cursor.moveToNext()) {
						String cname = cursor.getString(1) + " - "
								+ cursor.getString(0);
						group.getChannelMap().put(cid, cname);
					}
					cursor.close();
				}
			}
			// Runs even when no id resolved, rewriting the row from the map as it stands.
			updateGroupRow(group);
		}
	}

	public boolean updateGroupRow(ChannelGroup group) {
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues values = new ContentValues();
			values.put("name", group.getName());
			values.put("channelMap", joinChannelMap(group));
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.update("groups", values, "id" + "=?",
							new String[] { String.valueOf(group.getId()) });
		}
		return true;
	}

	/**
	 * Runs without the database lock and passes each map key unchanged to ChannelDao2; keys with
	 * no channel found are skipped, and results follow the map's key order.
	 */
	public List<Channel> getGroupChannels(ChannelGroup group) {
		List<Channel> channels = new ArrayList<Channel>();

		Map<Integer, String> channelMap = group.getChannelMap();
		Set<Entry<Integer, String>> entrySet = channelMap.entrySet();
		Iterator<Entry<Integer, String>> it = entrySet.iterator();
		while (it.hasNext()) {
			Entry<Integer, String> entry = it.next();
			int cid = entry.getKey();
			Channel channel = ChannelDao2.getInstance().getChannelById(cid);
			if (channel != null) {
				channels.add(channel);
			}
		}
		return channels;
	}
}
