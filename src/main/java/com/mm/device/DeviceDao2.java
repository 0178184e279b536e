/*
 * Maps rows of the devices table to device objects and back, through the one database that
 * DatabaseHelper2 hands out. Each method that queries or writes, except generateUniqueName, holds
 * the DatabaseHelper2 instance's monitor for its whole body. That makes a read or write and its
 * follow-up calls into DoorDetailDao, ChannelDao2 and DevicePropertyDao one step for every caller
 * that locks the same object. Row readers choose the object class from the type value: 1 gives a
 * DeviceSettings filled from its door detail row, 2 or 3 a DeviceInfo, and anything else a plain
 * DeviceInfo2. The password column is encrypted with CipherUtils on insert and update, and
 * decrypted on the way out by every reader except loadDevicesByType.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.mm.logic.utility.CipherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * A singleton DAO whose only field is the static instance, so the shared object carries no row
 * state and callers coordinate only through the DatabaseHelper2 lock.
 */
public class DeviceDao2 {

	/**
	 * Created on first use by getInstance; because that getter is synchronized, two threads that
	 * race on first use still get the same object.
	 */
	private static DeviceDao2 instance;

	/**
	 * 单例设计模式
	 * 
	 * @return
	 */
	public static synchronized DeviceDao2 getInstance() {
		if (instance == null) {
			instance = new DeviceDao2();
		}
		return instance;
	}

	/**
	 * 根据uid查询设备信息
	 * 
	 * @param uid
	 * @return
	 */
	public DeviceInfo2 getDeviceByUid(String uid) {
		// The lock is taken on the helper instance, not on this DAO, so this read is serialized
		// with the writes in this class that lock the same object, including the door-detail
		// lookup made per row below.
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			// Stays null when no row matches. The bind value goes through String.valueOf, so a
			// null uid is bound as the text null rather than as a null argument.
			DeviceInfo2 deviceInfo = null;
			// 查询设备信息
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery("SELECT * FROM devices where uid = ?",
							new String[] { String.valueOf(uid) });
			// Nothing here makes uid unique. If several rows match, each pass builds a fresh
			// object, and only the object for the last row is returned.
			while (cursor.moveToNext()) {
				// The subclass matters beyond this method, because insertDevice and updateDevice
				// cast any type 1 object to DeviceSettings.
				int netState = cursor.getInt(cursor.getColumnIndex("type"));
				// Type 1 gets door details and types 2 and 3 get DeviceInfo, as in getDeviceByIp
				// and getDeviceById.
				if (netState == 2 || netState == 3) {
					deviceInfo = new DeviceInfo();
				} else if (netState == 1) {
					deviceInfo = new DeviceSettings();
					// Door details are held in a separate table keyed by the device id. When
					// DoorDetailDao finds none, the four DeviceSettings fields are not set here.
					int deviceId = cursor.getInt(cursor.getColumnIndex("id"));
					DoorDetail doorDetail = DoorDetailDao.getInstance()
							.getDoorDetail(deviceId);
					if (doorDetail != null) {
						((DeviceSettings) deviceInfo).setLevel(doorDetail
								.getSoundOnly());
						((DeviceSettings) deviceInfo).setMode(doorDetail
								.getSubscribe());
						((DeviceSettings) deviceInfo).setDeviceSN(doorDetail
								.getRoomNo());
						((DeviceSettings) deviceInfo).setDeviceName2(doorDetail
								.getShowRoomNo());
					}
				} else {
					deviceInfo = new DeviceInfo2();
				}
				// This is the column-to-setter mapping shared by every row reader in this class:
				// port goes to setSerialNumber, uid to setLocation, devicetype to setStatus,
				// previewType to setSoundOnly and playbackType to setDelay.
				deviceInfo.setNetState(netState);
				deviceInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				deviceInfo.setIp(cursor.getString(cursor
						.getColumnIndex("ip")));
				deviceInfo.setSerialNumber(cursor.getString(cursor
						.getColumnIndex("port")));
				deviceInfo.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));

				// A decryption failure is caught per row. The stack trace is printed and the
				// password is set to the empty string, so the rest of the object is still filled
				// in and returned.
				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				String dpwd = "";
				try {
					dpwd = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deviceInfo.setPassword(dpwd);
				deviceInfo.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				deviceInfo.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
				deviceInfo.setSoundOnly(cursor.getInt(cursor.getColumnIndex("previewType")));
				deviceInfo.setDelay(cursor.getInt(cursor.getColumnIndex("playbackType")));
				deviceInfo.setLocation(cursor.getString(cursor
										.getColumnIndex("uid")));
				deviceInfo.setStatus(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// In the single-device readers these flags are true only for a stored value of
				// exactly 1, so a stored 2 reads as false. The list readers treat any nonzero
				// value as true and do not read hasVTO.
				deviceInfo.setOnline((cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1) ? true
						: false);
				deviceInfo.setSubscribed((cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1) ? true
						: false);
				deviceInfo.setAlarmEnabled((cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1) ? true
						: false);
				deviceInfo.setCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));
			}

			if (cursor != null) {
				cursor.close();
			}
			return deviceInfo;
		}
	}

	/**
	 * 根据IP查询设备信息
	 * 
	 * @param ip
	 * @return
	 */
	public DeviceInfo2 getDeviceByIp(String ip) {
		// Uses the same row mapping as getDeviceByUid, keyed on the ip column. The ip is bound as
		// given, with no String.valueOf conversion.
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			DeviceInfo2 deviceInfo = null;
			// 查询设备信息
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery("select * from devices where ip = ?",
							new String[] { ip });
			// As with uid, several rows may share an ip, and the loop keeps the object built for
			// the last one.
			while (cursor.moveToNext()) {
				int netState = cursor.getInt(cursor.getColumnIndex("type"));
				if (netState == 1) {
					deviceInfo = new DeviceSettings();
					int deviceId = cursor.getInt(cursor.getColumnIndex("id"));
					DoorDetail doorDetail = DoorDetailDao.getInstance()
							.getDoorDetail(deviceId);
					if (doorDetail != null) {
						((DeviceSettings) deviceInfo).setLevel(doorDetail
								.getSoundOnly());
						((DeviceSettings) deviceInfo).setMode(doorDetail
								.getSubscribe());
						((DeviceSettings) deviceInfo).setDeviceSN(doorDetail
								.getRoomNo());
						((DeviceSettings) deviceInfo).setDeviceName2(doorDetail
								.getShowRoomNo());
					}
				} else if (netState == 2 || netState == 3) {
					deviceInfo = new DeviceInfo();
				} else {
					deviceInfo = new DeviceInfo2();
				}
				deviceInfo.setNetState(netState);
				deviceInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				deviceInfo.setIp(cursor.getString(cursor
						.getColumnIndex("ip")));
				deviceInfo.setSerialNumber(cursor.getString(cursor
						.getColumnIndex("port")));
				deviceInfo.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));

				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				String dpwd = "";
				try {
					dpwd = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deviceInfo.setPassword(dpwd);
				deviceInfo.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				deviceInfo.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
				deviceInfo.setSoundOnly(cursor.getInt(cursor.getColumnIndex("previewType")));
				deviceInfo.setDelay(cursor.getInt(cursor.getColumnIndex("playbackType")));
				deviceInfo.setLocation(cursor.getString(cursor
										.getColumnIndex("uid")));
				deviceInfo.setStatus(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				deviceInfo.setOnline((cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1) ? true
						: false);
				deviceInfo.setSubscribed((cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1) ? true
						: false);
				deviceInfo.setAlarmEnabled((cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1) ? true
						: false);
				deviceInfo.setCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));
			}

			if (cursor != null) {
				cursor.close();
			}
			return deviceInfo;
		}
	}

	/**
	 * 更新密码
	 * 
	 * @param password
	 * @param deviceId
	 * @return
	 */
	public boolean updatePassword(String password, int deviceId) {
		// The value is stored exactly as passed, with no CipherUtils.encrypt call. The readers
		// decrypt this column, so the text given here must already be in the form they decrypt.
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues values = new ContentValues();
			values.put("password", password);
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.update("devices", values, "id=?",
							new String[] { String.valueOf(deviceId) });
			// Always reports true, because the row count that update returns is not checked. An id
			// with no row also yields true.
			return true;
		}
	}

	/**
	 * 更新通道数
	 * 
	 * @param deviceId
	 * @param channelCount
	 */
	public void updateChannelCount(int deviceId, int channelCount) {
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues values = new ContentValues();
			// The count is stored as its decimal text, for example 4 becomes "4". Readers fetch it
			// with getInt, which turns numeric text back into 4.
			values.put("channelcount", String.valueOf(channelCount));
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.update("devices", values, "id = ?",
							new String[] { String.valueOf(deviceId) });
		}
	}

	/**
	 * 添加单通道设备，并保存其通道和附加信息
	 * 
	 * @param deviceInfo
	 * @param channelNamePrefix
	 * @param propertyValue
	 */
	public void addSingleChannelDevice(DeviceInfo2 deviceInfo, String channelNamePrefix, String propertyValue) {
		// insertDevice re-enters this same monitor. Java monitors are reentrant, so the nested
		// block does not deadlock, and the insert and the channel and property rows all happen
		// under one hold of the lock.
		synchronized (DatabaseHelper2.getInstance()) {
			try {
				// insertDevice writes getLocation to the uid column, so the new row gets a fresh
				// random uid that getDeviceByUid can look up.
				UUID uuid = UUID.randomUUID();
				// Under insertDevice's mapping, getChannelCount is written to playbackType and
				// getDelay to isCloudLocal, so these setters decide those two columns of the new
				// row. That insert reads no getSoundOnly.
				deviceInfo.setChannelCount(1);
				deviceInfo.setLocation(uuid.toString().trim());
				deviceInfo.setSoundOnly(1);
				deviceInfo.setDelay(2);
				// A false result stops here, so nothing is attached to another device's id.
				if (!getInstance().insertDevice(deviceInfo)) {
					return;
				}
				// The sequence is read right after the insert while the lock is still held, so it
				// refers to this insert and not to one from another thread that locks the helper.
				// A result of -1 skips the channel and property rows.
				int deviceId = DatabaseHelper2.getInstance().getSequence("devices");
				if (deviceId != -1) {
					// Locale.US keeps the digits ASCII. With the prefix Cam, the single channel is
					// named Cam 01.
					String channelName = String.format(Locale.US, "%s %02d", channelNamePrefix, 1);
					ChannelDao2.getInstance().insertChannels(deviceId, new String[] { channelName });
					DevicePropertyDao.getInstance().saveProperty(deviceId, 20, propertyValue);
				}
			} catch (Exception e) {
				// 忽略异常
			}
		}
	}
	
	/**
	 * 查询设备密码
	 * 
	 * @param deviceId
	 * @return
	 */
	public String getPasswordById(int deviceId) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			// Returns the empty string for an unknown id. If decrypt throws, pwd still holds the
			// raw stored text read on the line before, which differs from the row readers, where a
			// failure gives the empty string.
			String pwd = "";
			try {
				// 查询设备密码
				cursor = DatabaseHelper2
						.getInstance()
						.getDatabase()
						.rawQuery("SELECT * FROM devices where id = ?",
								new String[] { String.valueOf(deviceId) });
				while (cursor.moveToNext()) {
					pwd = cursor.getString(cursor.getColumnIndex("password"));
					pwd = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", pwd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return pwd;
		}
	}

	/**
	 * 根据设备名或IP，判断是否存在相同的设备
	 * 
	 * @param deviceName
	 * @param ip
	 * @return true为存在，false为不存在
	 */
	public boolean existsByNameOrIp(String deviceName, String ip) {
		synchronized (DatabaseHelper2.getInstance()) {
			// count(*) always yields exactly one row, so the loop body runs once and checks that
			// single count.
			boolean result = false;
			Cursor cursor = null;

			// 查询设备名和IP
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT count(*) FROM devices WHERE (devicename = ? or ip = ? )",
							new String[] { deviceName, ip });
			// The result is true when any row has the same name or the same ip, in any type.
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * 根据ip、端口和设备类型，判断是否存在相同的设备
	 * 
	 * @param ip
	 * @param port
	 * @param type
	 * @return true为存在，false为不存在
	 */
	/** Same check with the port as a number. */
	public boolean existsByIpPortType(String ip, int port, int type) {
		// The number is turned into its decimal text before binding, for example 80 becomes "80",
		// the same form the String overload receives.
		return existsByIpPortType(ip, String.valueOf(port), type);
	}

	/**
	 * A row counts only when ip, port and type all match, whereas existsByNameOrIp ignores type.
	 */
	public boolean existsByIpPortType(String ip, String port, int type) {
		synchronized (DatabaseHelper2.getInstance()) {
			boolean result = false;
			Cursor cursor = null;

			// 查询IP和端口
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT count(*) FROM devices WHERE ip = ? and port = ? and type = ?",
							new String[] { ip, port, String.valueOf(type) });
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * 根据设备名，或IP和端口，以及设备类型，判断是否存在相同的设备
	 * 
	 * @param deviceName
	 * @param ip
	 * @param port
	 * @param type
	 * @return true为存在，false为不存在
	 */
	public boolean existsByNameOrAddress(String deviceName, String ip,
			String port, int type) {
		// A row counts when the name matches, or when both ip and port match, and in either case
		// the type matches too. For example, the same name under another type does not count.
		synchronized (DatabaseHelper2.getInstance()) {
			boolean result = false;
			Cursor cursor = null;

			// 查询设备名、IP和端口
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT count(*) FROM devices WHERE (devicename = ? or (ip = ? and port = ?)) and type = ?",
							new String[] { deviceName, ip, port,
									String.valueOf(type) });
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * 判断设备名是否存在
	 * 
	 * @param deviceName
	 * @param type
	 * @return true为存在，false为不存在
	 */
	public boolean existsByNameAndType(String deviceName, int type) {
		// Both values are exact-match binds, so names that differ only in case count as different
		// under SQLite's default = comparison.
		synchronized (DatabaseHelper2.getInstance()) {
			boolean result = false;
			Cursor cursor = null;
			// 查询设备名
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT count(*) FROM devices WHERE devicename = ? and type = ?",
							new String[] { deviceName, String.valueOf(type) });
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * Counts every row whatever its type. A query failure is printed and 0 is returned, the same
	 * value as for an empty table.
	 */
	public int getDeviceCount() {
		synchronized (DatabaseHelper2.getInstance()) {
			int count = 0;
			Cursor cursor = null;
			try {
				cursor = DatabaseHelper2
						.getInstance()
						.getDatabase()
						.rawQuery("SELECT COUNT(*) FROM devices", null);

				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return count;
		}
	}

	/**
	 * 根据类型查询所有设备
	 * 
	 * @param type
	 * @return 设备列表
	 */
	public List<DeviceInfo2> getDevicesByType(int type) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			DeviceInfo2 deviceInfo = null;
			// The result is an empty list, not null, when no row has this type.
			List<DeviceInfo2> devicelist = new ArrayList<DeviceInfo2>();
			// 查询所有设备信息
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery("SELECT * FROM devices where type =?",
							new String[] { String.valueOf(type) });
			while (cursor.moveToNext()) {
				// The class is chosen from the type argument, not from each row's column. The
				// WHERE clause filters on that same type, so the two agree.
				if (type == 1) {
					deviceInfo = new DeviceSettings();
					int deviceId = cursor.getInt(cursor.getColumnIndex("id"));
					DoorDetail doorDetail = DoorDetailDao.getInstance()
							.getDoorDetail(deviceId);
					if (doorDetail != null) {
						((DeviceSettings) deviceInfo).setLevel(doorDetail
								.getSoundOnly());
						((DeviceSettings) deviceInfo).setMode(doorDetail
								.getSubscribe());
						((DeviceSettings) deviceInfo).setDeviceSN(doorDetail
								.getRoomNo());
						((DeviceSettings) deviceInfo).setDeviceName2(doorDetail
								.getShowRoomNo());
					}
				} else if (type == 2 || type == 3) {
					deviceInfo = new DeviceInfo();
				} else {
					deviceInfo = new DeviceInfo2();
				}
				// Set from the argument. Because of the WHERE clause, it equals the row's stored
				// type.
				deviceInfo.setNetState(type);
				deviceInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				deviceInfo.setIp(cursor.getString(cursor
						.getColumnIndex("ip")));
				deviceInfo.setSerialNumber(cursor.getString(cursor
						.getColumnIndex("port")));
				deviceInfo.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));

				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				String dpwd = "";
				try {
					dpwd = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deviceInfo.setPassword(dpwd);
				deviceInfo.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				deviceInfo.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
				deviceInfo.setSoundOnly(cursor.getInt(cursor.getColumnIndex("previewType")));
				deviceInfo.setDelay(cursor.getInt(cursor.getColumnIndex("playbackType")));
				deviceInfo.setLocation(cursor.getString(cursor
										.getColumnIndex("uid")));
				deviceInfo.setStatus(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// Nonzero counts as true here. hasVTO is not read, so setSubscribed is never
				// called on listed objects.
				deviceInfo.setOnline((cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) != 0) ? true
						: false);
				deviceInfo.setAlarmEnabled((cursor.getInt(cursor
						.getColumnIndex("isAlarm")) != 0) ? true : false);
				deviceInfo.setCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));
				devicelist.add(deviceInfo);
			}

			if (cursor != null) {
				cursor.close();
			}
			return devicelist;
		}
	}

	/**
	 * 根据设备名和类型查询所有设备
	 * 
	 * @param deviceName
	 * @param type
	 * @return 设备列表
	 */
	public List<DeviceInfo2> searchDevicesByName(String deviceName, int type) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			DeviceInfo2 deviceInfo = null;
			// The name is wrapped in % on both sides for a substring match. Any % or _ inside
			// deviceName also acts as a wildcard, a null name becomes the text %null%, and
			// SQLite's LIKE ignores ASCII case by default.
			List<DeviceInfo2> devicelist = new ArrayList<DeviceInfo2>();
			// 查询所有设备信息
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT * FROM devices where devicename LIKE ? and type =?",
							new String[] { "%" + deviceName + "%",
									String.valueOf(type) });
			// Object building is the same as in getDevicesByType, with the class chosen from the
			// type argument and the type set from it.
			while (cursor.moveToNext()) {
				if (type == 1) {
					deviceInfo = new DeviceSettings();
					int deviceId = cursor.getInt(cursor.getColumnIndex("id"));
					DoorDetail doorDetail = DoorDetailDao.getInstance()
							.getDoorDetail(deviceId);
					if (doorDetail != null) {
						((DeviceSettings) deviceInfo).setLevel(doorDetail
								.getSoundOnly());
						((DeviceSettings) deviceInfo).setMode(doorDetail
								.getSubscribe());
						((DeviceSettings) deviceInfo).setDeviceSN(doorDetail
								.getRoomNo());
						((DeviceSettings) deviceInfo).setDeviceName2(doorDetail
								.getShowRoomNo());
					}
				} else if (type == 2 || type == 3) {
					deviceInfo = new DeviceInfo();
				} else {
					deviceInfo = new DeviceInfo2();
				}
				deviceInfo.setNetState(type);
				deviceInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				deviceInfo.setIp(cursor.getString(cursor
						.getColumnIndex("ip")));
				deviceInfo.setSerialNumber(cursor.getString(cursor
						.getColumnIndex("port")));
				deviceInfo.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));

				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				String dpwd = "";
				try {
					dpwd = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deviceInfo.setPassword(dpwd);
				deviceInfo.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				deviceInfo.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
				deviceInfo.setSoundOnly(cursor.getInt(cursor.getColumnIndex("previewType")));
				deviceInfo.setDelay(cursor.getInt(cursor.getColumnIndex("playbackType")));
				deviceInfo.setLocation(cursor.getString(cursor
										.getColumnIndex("uid")));
				deviceInfo.setStatus(cursor.getInt(cursor
										.getColumnIndex("devicetype")));
				deviceInfo.setOnline((cursor.getInt(cursor
						.getColumnIndex("isSupportPreview")) != 0) ? true
						: false);
				deviceInfo.setAlarmEnabled((cursor.getInt(cursor
						.getColumnIndex("isAlarm")) != 0) ? true : false);
				deviceInfo.setCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));
				devicelist.add(deviceInfo);
			}

			if (cursor != null) {
				cursor.close();
			}
			return devicelist;
		}
	}

	/**
	 * 更新hasVto
	 * 
	 * @param hasVto
	 * @param deviceId
	 * @return
	 */
	public boolean updateHasVto(int hasVto, int deviceId) {
		synchronized (DatabaseHelper2.getInstance()) {
			ContentValues values = new ContentValues();
			// hasVTO is the column that the single-device readers map to setSubscribed. The method
			// returns true without checking how many rows changed.
			values.put("hasVTO", hasVto);
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.update("devices", values, "id=?",
							new String[] { String.valueOf(deviceId) });
			return true;
		}
	}
	/**
	 * 删除设备
	 * 
	 * @param deviceId
	 * @return
	 */
	public boolean deleteDevice(int deviceId) {
		synchronized (DatabaseHelper2.getInstance()) {
			// Deletes the device row first, then its channels and its door detail through their
			// DAOs. These are three separate statements, made under one hold of the helper lock.
			DatabaseHelper2
					.getInstance()
					.getDatabase()
					.delete("devices", "id=?",
							new String[] { String.valueOf(deviceId) });
			ChannelDao2.getInstance().deleteDeviceChannels(deviceId);
			DoorDetailDao.getInstance().deleteDoorDetail(deviceId);
			// Returns true whether or not a row with this id existed.
			return true;
		}
	}

	/**
	 * 根据设备ID查询设备信息
	 * 
	 * @param deviceID
	 * @return
	 */
	public DeviceInfo2 getDeviceById(int deviceID) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			DeviceInfo2 deviceInfo = null;
			// 查询设备信息
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery("SELECT * FROM devices where id = ?",
							new String[] { String.valueOf(deviceID) });
			// Uses the same row mapping as getDeviceByUid, keyed on id. The result is null when no
			// row has that id.
			while (cursor.moveToNext()) {
				int netState = cursor.getInt(cursor.getColumnIndex("type"));
				if (netState == 1) {
					deviceInfo = new DeviceSettings();
					int deviceId = cursor.getInt(cursor.getColumnIndex("id"));
					DoorDetail doorDetail = DoorDetailDao.getInstance()
							.getDoorDetail(deviceId);
					if (doorDetail != null) {
						((DeviceSettings) deviceInfo).setLevel(doorDetail
								.getSoundOnly());
						((DeviceSettings) deviceInfo).setMode(doorDetail
								.getSubscribe());
						((DeviceSettings) deviceInfo).setDeviceSN(doorDetail
								.getRoomNo());
						((DeviceSettings) deviceInfo).setDeviceName2(doorDetail
								.getShowRoomNo());
					}
				} else if (netState == 2 || netState == 3) {
					deviceInfo = new DeviceInfo();
				} else {
					deviceInfo = new DeviceInfo2();
				}
				deviceInfo.setNetState(netState);
				deviceInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				deviceInfo.setIp(cursor.getString(cursor
						.getColumnIndex("ip")));
				deviceInfo.setSerialNumber(cursor.getString(cursor
						.getColumnIndex("port")));
				deviceInfo.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));

				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				String dpwd = "";
				try {
					dpwd = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deviceInfo.setPassword(dpwd);
				deviceInfo.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				deviceInfo.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
				deviceInfo.setSoundOnly(cursor.getInt(cursor.getColumnIndex("previewType")));
				deviceInfo.setDelay(cursor.getInt(cursor.getColumnIndex("playbackType")));
				deviceInfo.setLocation(cursor.getString(cursor
										.getColumnIndex("uid")));
				deviceInfo.setStatus(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				deviceInfo.setOnline((cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1) ? true
						: false);
				deviceInfo.setSubscribed((cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1) ? true
						: false);
				deviceInfo.setAlarmEnabled((cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1) ? true
						: false);
				deviceInfo.setCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));
			}

			if (cursor != null) {
				cursor.close();
			}
			return deviceInfo;
		}
	}

	/**
	 * 根据通道ID查询设备信息
	 * 
	 * @param channelID
	 * @return
	 */
	public DeviceInfo2 getDeviceByChannelId(int channelID) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			DeviceInfo2 deviceInfo = null;
			// 查询设备信息
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT * FROM devices WHERE id = (SELECT did FROM channels WHERE id = ?)",
							new String[] { String.valueOf(channelID) });
			// The subquery finds the owning device through channels.did. For an unknown channel it
			// yields NULL, id = NULL matches no row, and null is returned. Only the first row is
			// read.
			if (cursor.moveToNext()) {
				int netState = cursor.getInt(cursor.getColumnIndex("type"));
				if (netState == 1) {
					deviceInfo = new DeviceSettings();
					int deviceId = cursor.getInt(cursor.getColumnIndex("id"));
					DoorDetail doorDetail = DoorDetailDao.getInstance()
							.getDoorDetail(deviceId);
					if (doorDetail != null) {
						((DeviceSettings) deviceInfo).setLevel(doorDetail
								.getSoundOnly());
						((DeviceSettings) deviceInfo).setMode(doorDetail
								.getSubscribe());
						((DeviceSettings) deviceInfo).setDeviceSN(doorDetail
								.getRoomNo());
						((DeviceSettings) deviceInfo).setDeviceName2(doorDetail
								.getShowRoomNo());
					}
				} else if (netState == 2 || netState == 3) {
					deviceInfo = new DeviceInfo();
				} else {
					deviceInfo = new DeviceInfo2();
				}
				deviceInfo.setNetState(netState);
				deviceInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				deviceInfo.setIp(cursor.getString(cursor
						.getColumnIndex("ip")));
				deviceInfo.setSerialNumber(cursor.getString(cursor
						.getColumnIndex("port")));
				deviceInfo.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));

				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				String dpwd = "";
				try {
					dpwd = CipherUtils.decrypt("CIPHER_KEY_PLACEHOLDER", pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deviceInfo.setPassword(dpwd);
				deviceInfo.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				deviceInfo.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
				deviceInfo.setSoundOnly(cursor.getInt(cursor.getColumnIndex("previewType")));
				deviceInfo.setDelay(cursor.getInt(cursor.getColumnIndex("playbackType")));
				deviceInfo.setLocation(cursor.getString(cursor
										.getColumnIndex("uid")));
				deviceInfo.setStatus(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				deviceInfo.setOnline((cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1) ? true
						: false);
				deviceInfo.setSubscribed((cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1) ? true
						: false);
				deviceInfo.setAlarmEnabled((cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1) ? true
						: false);
				deviceInfo.setCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));

			}

			if (cursor != null) {
				cursor.close();
			}
			return deviceInfo;
		}
	}

	/**
	 * 添加设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public boolean insertDevice(DeviceInfo2 deviceInfo) {
		synchronized (DatabaseHelper2.getInstance())
		{
			try
			{
				// Write mapping: ip takes getUsername, port takes getSerialNumber, username takes
				// getPassword, password takes the encrypted getDeviceName, devicename takes
				// getDeviceNameAlias, channelcount takes getUserId, uid takes getLocation,
				// previewType takes getPort, playbackType takes getChannelCount and isCloudLocal
				// takes getDelay. The id and hasVTO columns are not written.
				ContentValues values = new ContentValues();
				values.put("type", deviceInfo.getNetState());
				values.put("ip", deviceInfo.getUsername());
				values.put("port", deviceInfo.getSerialNumber());
				values.put("username", deviceInfo.getPassword());
				values.put("password",
						CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", deviceInfo.getDeviceName()));
				values.put("devicename", deviceInfo.getDeviceNameAlias());
				values.put("channelcount", deviceInfo.getUserId());
				values.put("uid", deviceInfo.getLocation());
				values.put("devicetype", deviceInfo.getStatus());
				values.put("isSupportPreview", deviceInfo.isOnline() ? 1 : 0);
				values.put("previewType", deviceInfo.getPort());
				values.put("playbackType", deviceInfo.getChannelCount());
				values.put("isAlarm", deviceInfo.isSubscribed() ? 1 : 0);
				values.put("isCloudLocal", deviceInfo.getDelay());

				// If encryption or the insert throws, false is returned before any door detail is
				// written.
				DatabaseHelper2.getInstance().getDatabase()
						.insert("devices", "", values);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}

			// For type 1 the object must be a DeviceSettings. These casts sit outside the try, so
			// any other class throws ClassCastException to the caller after the device row has
			// already been inserted.
			if (deviceInfo.getNetState() == 1)
			{
				// The new row's id is taken from the sequence while the same lock hold is still in
				// effect.
				int deviceId = DatabaseHelper2.getInstance().getSequence(
						"devices");
				// The constructor takes mode before level. On the read side, the readers fill
				// setLevel from getSoundOnly and setMode from getSubscribe.
				DoorDetail doorDetail = new DoorDetail(
						deviceId,
						((DeviceSettings) deviceInfo).getMode(),
						((DeviceSettings) deviceInfo).getLevel(),
						((DeviceSettings) deviceInfo).getDeviceSN(),
						((DeviceSettings) deviceInfo).getDeviceName2());

				DoorDetailDao.getInstance().saveDoorDetail(doorDetail);
			}

			return true;
		}
	}

	/**
	 * 更新设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	/** Updates a device known by its Device interface (every stored device is a DeviceInfo2). */
	public boolean updateDevice(Device device) {
		// The cast throws ClassCastException for a Device that is not a DeviceInfo2.
		return updateDevice((DeviceInfo2) device);
	}

	/**
	 * Uses the same column mapping as insertDevice except that type is not written, so an update
	 * never moves a row to another type. The door-detail branch below follows the type held in the
	 * object.
	 */
	public boolean updateDevice(DeviceInfo2 deviceInfo) {
		synchronized (DatabaseHelper2.getInstance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("ip", deviceInfo.getUsername());
				values.put("port", deviceInfo.getSerialNumber());
				values.put("username", deviceInfo.getPassword());
				values.put("password", CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", deviceInfo.getDeviceName()));
				values.put("devicename", deviceInfo.getDeviceNameAlias());
				values.put("channelcount", deviceInfo.getUserId());
				values.put("devicetype", deviceInfo.getStatus());
				values.put("isSupportPreview", deviceInfo.isOnline() ? 1 : 0);
				values.put("previewType", deviceInfo.getPort());
				values.put("playbackType", deviceInfo.getChannelCount());
				values.put("isAlarm", deviceInfo.isSubscribed() ? 1 : 0);
				values.put("uid", deviceInfo.getLocation());
				values.put("isCloudLocal", deviceInfo.getDelay());

				// Rows are matched on getId(). An id with no row updates nothing, and the method
				// still returns true.
				DatabaseHelper2
						.getInstance()
						.getDatabase()
						.update("devices", values, "id=?",
								new String[] { String
										.valueOf(deviceInfo.getId()) });
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			// A type 1 object must be a DeviceSettings. Its door detail is updated under the
			// device's existing id instead of being inserted.
			if (deviceInfo.getNetState() == 1) {
				DoorDetail doorDetail = new DoorDetail(
						((DeviceSettings) deviceInfo).getId(),
						((DeviceSettings) deviceInfo).getMode(),
						((DeviceSettings) deviceInfo).getLevel(),
						((DeviceSettings) deviceInfo).getDeviceSN(),
						((DeviceSettings) deviceInfo).getDeviceName2());

				DoorDetailDao.getInstance().updateDoorDetail(doorDetail);
			}

			return true;
		}
	}

	/**
	 * 根据类型查询所有设备，密码不解密
	 * 
	 * @param type
	 * @return 设备列表
	 */
	public List<DeviceInfo2> loadDevicesByType(int type) {
		synchronized (DatabaseHelper2.getInstance()) {
			Cursor cursor = null;
			DeviceInfo2 deviceInfo = null;
			List<DeviceInfo2> devicelist = new ArrayList<DeviceInfo2>();
			// Any failure is caught, and the list built so far is returned, so a mid-scan error
			// gives a partial list rather than an exception.
			try {
				// 查询所有设备信息
				cursor = DatabaseHelper2
						.getInstance()
						.getDatabase()
						.rawQuery("SELECT * FROM devices where type =?",
								new String[] { String.valueOf(type) });

				while (cursor.moveToNext()) {

					// Object building is the same as in getDevicesByType: the class and the type
					// come from the argument, nonzero counts as true, and hasVTO is not read.
					if (type == 1) {
						deviceInfo = new DeviceSettings();
						int deviceId = cursor.getInt(cursor
								.getColumnIndex("id"));
						DoorDetail doorDetail = DoorDetailDao.getInstance()
								.getDoorDetail(deviceId);
						if (doorDetail != null) {
							((DeviceSettings) deviceInfo).setLevel(doorDetail
									.getSoundOnly());
							((DeviceSettings) deviceInfo).setMode(doorDetail
									.getSubscribe());
							((DeviceSettings) deviceInfo).setDeviceSN(doorDetail
									.getRoomNo());
							((DeviceSettings) deviceInfo)
									.setDeviceName2(doorDetail
											.getShowRoomNo());
						}
					} else if (type == 2 || type == 3) {
						deviceInfo = new DeviceInfo();
					} else {
						deviceInfo = new DeviceInfo2();
					}
					deviceInfo.setNetState(type);
					deviceInfo.setId(cursor.getInt(cursor
							.getColumnIndex("id")));
					deviceInfo.setIp(cursor.getString(cursor
							.getColumnIndex("ip")));
					deviceInfo.setSerialNumber(cursor.getString(cursor
							.getColumnIndex("port")));
					deviceInfo.setUsername(cursor.getString(cursor
							.getColumnIndex("username")));
					// The password is the text as stored, which for rows written by insertDevice
					// or updateDevice is CipherUtils.encrypt output.
					deviceInfo.setPassword(cursor.getString(cursor
							.getColumnIndex("password")));
					deviceInfo.setDeviceName(cursor.getString(cursor
							.getColumnIndex("devicename")));
					deviceInfo.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
					deviceInfo.setSoundOnly(cursor.getInt(cursor.getColumnIndex("previewType")));
					deviceInfo.setDelay(cursor.getInt(cursor.getColumnIndex("playbackType")));
					deviceInfo.setLocation(cursor.getString(cursor
											.getColumnIndex("uid")));
					deviceInfo.setStatus(cursor.getInt(cursor
											.getColumnIndex("devicetype")));
					deviceInfo.setOnline((cursor.getInt(cursor
							.getColumnIndex("isSupportPreview")) != 0) ? true
							: false);
					deviceInfo.setAlarmEnabled((cursor.getInt(cursor
							.getColumnIndex("isAlarm")) != 0) ? true : false);
					deviceInfo.setCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));

					devicelist.add(deviceInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return devicelist;
		}
	}
	
	
	/**
	 * 判断给定设备是否是demo设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public boolean isDemoDevice(DeviceInfo2 deviceInfo) {
		// Compares the field that insertDevice writes to the ip column, and the port field,
		// against fixed literals. A null object gives false.
		return deviceInfo != null && deviceInfo.getUsername().equals("203.0.113.10") && deviceInfo.getSerialNumber().equals("37777");
	}
		
	/**
	 * 根据ip地址，判断设备是否已经存在
	 * @param ip
	 * @return
	 */
	public boolean existsByIp(String ip) {
		// Matches ip alone, across all types, unlike existsByIpPortType.
		synchronized (DatabaseHelper2.getInstance()) {
			boolean result = false;
			Cursor cursor = null;
			
			// 查询IP
			cursor = DatabaseHelper2
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT count(*) FROM devices WHERE ip = ?",
							new String[] { ip });
			// The single count row decides the result. Any count above zero means the ip is
			// already used.
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}
	
	/**
	 * 生成独立的设备名
	 * @param namePrefix
	 * @param type
	 * @return
	 */
	public String generateUniqueName(String namePrefix, int type) {
		// Unlike the other queries here, this method takes no lock on the helper instance.
		List<String> names = new ArrayList<String>();
		Cursor cursor = null;
		
		try
		{
			// type is an int, so formatting it into the SQL yields only digits. The prefix is
			// bound with % appended for a starts-with match, which ignores ASCII case.
			String query = String.format("SELECT %s FROM devices where %s = %s and %s like ?", "devicename", "type", type, "devicename");
			cursor = DatabaseHelper2.getInstance()
				.getDatabase()
					.rawQuery(
							query, new String[] { namePrefix + "%" });
			while (cursor.moveToNext()) {
				names.add(cursor.getString(cursor.getColumnIndex("devicename")));
			}
			
			String newName = null;
			boolean conflict;
			// Candidates are the prefix followed by 1, 2, 3 and so on, and the first one not
			// already present is returned. For example, with Door1 and Door2 stored, the prefix
			// Door gives Door3.
			int offset = 1;
			do
			{
				newName = namePrefix + offset;
				
				conflict = false;
				// The loop always ends, since names is finite and at most names.size() + 1
				// candidates can be tried.
				for (String deviceName : names)
				{
					if (deviceName.equals(newName))
					{
						conflict = true;
						break;
					}
				}
				// The counter is advanced after the candidate is built, so when the loop exits,
				// newName holds the last candidate tried, which is the free one.
				++offset;
			} while (conflict);
			
			return newName;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Returns null on any failure, so callers must handle a null name.
			return null;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
			
		}
	}

	/**
	 * All devices of a type (0 camera, 1 door, 2 alarm device, 3 alarm box), passwords decrypted.
	 */
	public List<DeviceInfo2> getDeviceList(int type) {
		// The result is exactly that of getDevicesByType: an empty list when nothing matches, and
		// hasVTO not read.
		return getDevicesByType(type);
	}

	/**
	 * Devices of a type whose name contains the given text.
	 */
	public List<DeviceInfo2> getDeviceListLikeName(String deviceName, int type) {
		// Delegates unchanged, so deviceName is wrapped in % and any % or _ inside it act as
		// wildcards.
		return searchDevicesByName(deviceName, type);
	}

	/**
	 * Despite the name, this is a substring LIKE match, not an exact one. It returns the same list
	 * as getDeviceListLikeName.
	 */
	public List<DeviceInfo2> getDevicesByNameAndType(String deviceName, int type) {
		return searchDevicesByName(deviceName, type);
	}

	/**
	 * This is another name for searchDevicesByName, with the same substring match within one type.
	 */
	public List<DeviceInfo2> searchDevices(String deviceName, int type) {
		return searchDevicesByName(deviceName, type);
	}
}
