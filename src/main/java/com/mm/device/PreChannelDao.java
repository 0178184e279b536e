/*
 * Stores one split value and a comma-separated channel id list in the prechannels table, turning
 * it into a PreChannelRecord and back; on read, only ids whose channel ChannelDao2 can still find
 * are kept.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PreChannelDao {
	private static PreChannelDao instance;

	public static synchronized PreChannelDao getInstance() {
		if (instance == null) {
			instance = new PreChannelDao();
		}
		return instance;
	}
	
	/**
	 * Trims and parses each piece, so "3, 7" gives 3 and 7, then keeps an id only if ChannelDao2
	 * returns a channel for it; a blank string gives an empty list, and a non-numeric piece throws
	 * NumberFormatException, which getPreChannel catches.
	 */
	private List<Integer> parseChannelIds(String channelIdStr){
		synchronized (DatabaseHelper2.getInstance()) {
			List<Integer> ids = new ArrayList<Integer>();
			if (!TextUtils.isEmpty(channelIdStr)) {
				String[] idArray = channelIdStr.split(",");
				for (int i = 0; i < idArray.length; i++) {
					Integer id = Integer.parseInt(idArray[i].trim());
					Channel chl = ChannelDao2.getInstance().getChannelById(id);
					if (chl!=null) {
						ids.add(id);
					}
				}
			}
			return ids;
		}
	}
	
	public boolean savePreChannel(PreChannelRecord record){
		synchronized (DatabaseHelper2.getInstance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("split", record.getSplit());
				values.put("memorymsg", record.joinChannelIds());
				DatabaseHelper2.getInstance().getDatabase()
						.insert("prechannels", "", values);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
	
	public PreChannelRecord getPreChannel(){
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			PreChannelRecord record = null;
			try {
				cursor = DatabaseHelper2
						.getInstance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM prechannels",
								null);
				while (cursor.moveToNext()) {
					record = new PreChannelRecord();
					// Columns are read by position, 1 as split and 2 as the id list, so this
					// depends on the table's column order; with several rows the last wins, and
					// null means none.
					record.setSplit(cursor.getInt(1));
					record.setChannelIds(parseChannelIds(cursor.getString(2)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return record;
		}
	}
	
	/**
	 * The empty where clause updates every row in the table, and nothing is added when the table
	 * is empty.
	 */
	public boolean updatePreChannel(PreChannelRecord record){
		synchronized (DatabaseHelper2.getInstance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("split", record.getSplit());
				values.put("memorymsg", record.joinChannelIds());
				DatabaseHelper2.getInstance().getDatabase()
						.update("prechannels", values, "", null);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
}
