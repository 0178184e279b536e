package com.mm.device;

public class DeviceSettings extends DeviceInfo2 {
	private String deviceSN;
	private String deviceName2;
	/**
	 * A new instance starts with mode 1 and level 0. deviceSN and deviceName2 stay null until set.
	 */
	private int mode = 1;
	private int level = 0;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDeviceName2(String deviceName2) {
		this.deviceName2 = deviceName2;
	}

	public int getLevel() {
		return level;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public String getDeviceName2() {
		return deviceName2;
	}

	/** Whether the door station pushes calls to this phone (1) or not (0); kept as the mode. */
	public int getPushFlag() {
		return mode;
	}

	public void setPushFlag(int pushFlag) {
		this.mode = pushFlag;
	}

	/** The name shown for the door station's call. */
	public String getChannelName() {
		return getDeviceNameAlias();
	}
}
