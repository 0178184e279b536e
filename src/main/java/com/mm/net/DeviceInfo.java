/*
 * Plain holder for a device's serial number, name, channel and port. Only the port can change
 * after construction. The no-argument constructor leaves the strings null and the numbers at 0.
 */
package com.mm.net;

public class DeviceInfo {
	public DeviceInfo() {
		
	}
	
	public DeviceInfo(String serialNumber, String name, int channel, int port) {
		this.serialNumber = serialNumber;
		this.name = name;
		this.channel = channel;
		this.port = port;
	}
	private String serialNumber;
	private String name;
	private int channel;
	private int port;
	
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getName() {
		return name;
	}
	public int getChannel() {
		return channel;
	}
	public int getPort(){
		return port;
	}

}
