/*
 * Carries one message record's fields: device serial and name, uid, channel number, alarm type and
 * time, two flags, extra text, a status code and a priority, each with a plain getter and setter.
 */
package com.mm.device;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * fields makes earlier serialized copies unreadable.
 */
public class MessageRecord implements Serializable {

	private int id;
	private String deviceSN;
	private String deviceName;
	private String uid;
	private int channelNum;
	private String alarmType;
	private String alarmTime;
	private boolean checked;
	private boolean alarmEnable;
	private String extraInfo;
	private int statusCode;
	private int priority;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setAlarmEnable(boolean alarmEnable) {
		this.alarmEnable = alarmEnable;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isAlarmEnable() {
		return alarmEnable;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getPriority() {
		return priority;
	}

	@Override
	public String toString() {
		// Leaves out extraInfo, statusCode and priority, and labels the text Messages rather than
		// with this class name.
		return "Messages [id=" + id + ", deviceSN=" + deviceSN + ", deviceName="
				+ deviceName + ", uid=" + uid + ", channelNum=" + channelNum
				+ ", alarmType=" + alarmType + ", alarmTime=" + alarmTime
				+ ", checked=" + checked + ", alarmEnable=" + alarmEnable + "]";
	}

	/**
	 * Returns the alarm time string unchanged.
	 */
	public String getTime() {
		return getAlarmTime();
	}
}
