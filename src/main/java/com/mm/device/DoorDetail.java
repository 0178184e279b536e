/*
 * Holds one row of the doordetail table, keyed by device id, as read and written by DoorDetailDao.
 */
package com.mm.device;

public class DoorDetail {
	/**
	 * Stored in the column spelled deivceid, which every DoorDetailDao query uses as the key.
	 */
	private int deviceId;
	private int subscribe;
	private int soundOnly;
	private String roomNo;
	private String showRoomNo;

	public DoorDetail() {}
	
	/**
	 * Arguments are taken in field order: device id, subscribe, soundOnly, room number, shown room
	 * number.
	 */
	public DoorDetail(int deviceId, int subscribe, int soundOnly, String roomNo,String showRoomNo) {
		this.deviceId = deviceId;
		this.subscribe = subscribe;
		this.soundOnly = soundOnly;
		this.roomNo = roomNo;
		this.showRoomNo = showRoomNo;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setShowRoomNo(String showRoomNo) {
		this.showRoomNo = showRoomNo;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public int getSoundOnly() {
		return soundOnly;
	}

	public void setSoundOnly(int soundOnly) {
		this.soundOnly = soundOnly;
	}

	public String getRoomNo() {
		return roomNo;
	}
	
	public String getShowRoomNo() {
		return showRoomNo;
	}

}
