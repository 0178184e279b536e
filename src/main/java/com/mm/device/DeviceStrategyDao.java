/*
 * Keeps a strategy number per device serial number in the devicestrategy table and reads them all
 * back as label-and-count pairs.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DeviceStrategyDao {

	private static DeviceStrategyDao instance;

	public static synchronized DeviceStrategyDao getInstance() {
		if (instance == null) {
			instance = new DeviceStrategyDao();
		}
		return instance;
	}

	/**
	 * replace inserts the row, first removing any row it would conflict with on a unique
	 * constraint; the method returns true whatever that call reports.
	 */
	public boolean saveStrategy(String sn,int strategy) {
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sn", sn);
			contentValues.put("strategy", strategy);
			DatabaseHelper2.getInstance().getDatabase()
					.replace("devicestrategy", "", contentValues);
		}
		return true;
	}
	
	/**
	 * Each row becomes a NamedValue with the serial number as label and the strategy as count; the
	 * list is empty when there are no rows or the query fails.
	 */
	public List<NamedValue> getStrategies(){
		synchronized (DatabaseHelper2.getInstance()) {
			List<NamedValue> channels = new ArrayList<NamedValue>();
			Cursor cursor = null;
			try {
				cursor = DatabaseHelper2.getInstance().getDatabase()
						.query("devicestrategy", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					NamedValue strategy = new NamedValue();
					String sn = cursor.getString(cursor.getColumnIndex("sn"));
					strategy.setLabel(sn);
					strategy.setCount(cursor.getInt(cursor.getColumnIndex("strategy")));
					channels.add(strategy);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return channels;
		}
	}
	
	

}
