package com.mm.device;

import com.cloud.db.entity.DeviceEntity;

import java.io.Serializable;

/**
 * Value object for one device. Every field is serialized, password and entity included. A non-null
 * DeviceEntity must itself be Serializable, or writing this object throws
 * NotSerializableException.
 */
public class DeviceInfo2 implements Serializable {
	public static final String[] SUPPORTED_MODELS = { "FHV", "DNR" };
	private boolean alarmEnabled;
	private int channelCount;
	private boolean checked;
	private int delay;
	private String deviceName;
	private DeviceEntity entity;
	private String ip;
	private int id;
	private String location;
	private boolean online;
	private String password;
	private int port;
	private String serialNumber;
	private int status;
	private boolean subscribed;
	private boolean soundOnly;
	private int userId;
	private String username;
	private int netState;

	/**
	 * The model argument is not examined and SUPPORTED_MODELS is not consulted. The result is
	 * false for every input, null included.
	 */
	public static boolean isSupported(String model) {
		return false;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setNetState(int netState) {
		this.netState = netState;
	}

	public void setEntity(DeviceEntity entity) {
		this.entity = entity;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setAlarmEnabled(boolean alarmEnabled) {
		this.alarmEnabled = alarmEnabled;
	}

	public int getNetState() {
		return netState;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public int getId() {
		return id;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSoundOnly(boolean soundOnly) {
		this.soundOnly = soundOnly;
	}

	public String getIp() {
		return this.ip;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getUsername() {
		return this.username;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPassword() {
		return this.password;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public int getUserId() {
		return this.userId;
	}

	public int getPort() {
		return this.port;
	}

	public int getChannelCount() {
		return this.channelCount;
	}

	public String getLocation() {
		return this.location;
	}

	public int getStatus() {
		return this.status;
	}

	public boolean isOnline() {
		return this.online;
	}

	public boolean isAlarmEnabled() {
		return this.alarmEnabled;
	}

	public boolean isSubscribed() {
		return this.subscribed;
	}

	public boolean isSoundOnly() {
		return this.soundOnly;
	}

	public DeviceEntity getEntity() {
		return this.entity;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public int getDelay() {
		return this.delay;
	}
}
