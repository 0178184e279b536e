/*
 * Reads, adds, changes and deletes doordetail rows by device id, copying each column to or from a
 * DoorDetail; every method holds the DatabaseHelper2 lock, and the writers return true whatever
 * the database reports.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

public class DoorDetailDao {

	private static DoorDetailDao instance;

	public static synchronized DoorDetailDao getInstance() {
		if (instance == null) {
			instance = new DoorDetailDao();
		}
		return instance;
	}

	/**
	 * Returns null when no row has this device id; if several do, the last one read wins, and a
	 * failure is printed and returns what was built so far.
	 */
	public DoorDetail getDoorDetail(int deviceId) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			DoorDetail doorDetail = null;
			try {
				cursor = DatabaseHelper2
						.getInstance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM doordetail where deivceid = ?",
								new String[] { String.valueOf(deviceId) });
				while (cursor.moveToNext()) {
					doorDetail = new DoorDetail();
					doorDetail.setDeviceId(cursor.getInt(cursor
							.getColumnIndex("deivceid")));
					doorDetail.setSoundOnly(cursor.getInt(cursor
							.getColumnIndex("soundonly")));
					doorDetail.setSubscribe(cursor.getInt(cursor
							.getColumnIndex("subscribe")));
					doorDetail.setRoomNo(cursor.getString(cursor.getColumnIndex("roomno")));
					doorDetail.setShowRoomNo(cursor.getString(cursor.getColumnIndex("showroomno")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return doorDetail;
		}
	}

	/**
	 * Adds a new row without checking for one already stored for this device, so saving twice
	 * leaves two rows, of which getDoorDetail returns the last read.
	 */
	public boolean saveDoorDetail(DoorDetail doorDetail) {
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("deivceid", doorDetail.getDeviceId());

			contentValues.put("soundonly", doorDetail.getSoundOnly());
			contentValues.put("subscribe", doorDetail.getSubscribe());
			contentValues.put("roomno", doorDetail.getRoomNo());
			contentValues.put("showroomno", doorDetail.getShowRoomNo());
			DatabaseHelper2.getInstance().getDatabase()
					.insert("doordetail", "", contentValues);
		}
		return true;
	}

	/**
	 * Removes every row for this device id.
	 */
	public boolean deleteDoorDetail(int deviceId) {
		synchronized (DatabaseHelper2.getInstance()) {
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.delete("doordetail",
							"deivceid" + "=?",
							new String[] { String.valueOf(deviceId) });
		}
		return true;
	}
	
	
	/**
	 * The device id only picks the rows and is not written; when no row matches, nothing changes
	 * and true is still returned.
	 */
	public boolean updateDoorDetail(DoorDetail doorDetail) {
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues values = new ContentValues();

			values.put("soundonly", doorDetail.getSoundOnly());
			values.put("subscribe", doorDetail.getSubscribe());
			values.put("roomno", doorDetail.getRoomNo());
			values.put("showroomno", doorDetail.getShowRoomNo());
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.update("doordetail", values,
							"deivceid" + "=?",
							new String[] { String.valueOf(doorDetail.getDeviceId()) });
		}
		return true;
	}
}
