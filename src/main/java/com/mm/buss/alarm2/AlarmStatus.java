/*
 * Holds the alarm state gathered for one channel: controls, trigger modes, extended outputs,
 * sensors and counts, plus four flags. The class only stores values. Nothing here keeps the flags
 * consistent with the data, so callers set queried, applied, supported and changed themselves.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.net.AlarmLightChannel;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmStatus
implements Serializable{
	public void setChannel(int channel) {
		this.channel = channel;
	}
	private  int channel;
	/**
	 * The four boolean flags start false, so a new instance reads as not queried, not applied, not
	 * supported and unchanged until a caller sets them.
	 */
	private  boolean queried = false;
	/**
	 * Arrays and lists are kept as the references passed in and stay null until set. Getters
	 * return those same objects, so changes made through them show in this status.
	 */
	private  ALARM_CONTROL[] alarmControls;
	private  TRIGGER_MODE_CONTROL[] triggerModes;
	private  ArrayList<AlarmOutputInfo> alarmOutputs;
	/**
	 * Counts are stored apart from the arrays and lists, and nothing checks that outputCount
	 * matches the size of alarmOutputs.
	 */
	private  int outputCount;
	private  ArrayList<AlarmLightChannel> sensors;
	private  boolean applied = false;
	private  int inputCount;
	private  boolean supported = false;
	private  int boxIndex;
	private boolean changed = false;
	public void setAlarmOutputs( ArrayList<AlarmOutputInfo> alarmOutputs) {
		this.alarmOutputs = alarmOutputs;
	}
	
	public void setQueried(boolean queried) {
		this.queried = queried;
	}
	
	public void setAlarmControls(ALARM_CONTROL[] alarmControls) {
		this.alarmControls = alarmControls;
	}
	
	public void setTriggerModes(TRIGGER_MODE_CONTROL[] triggerModes) {
		this.triggerModes = triggerModes;
	}
	public boolean isQueried() {
		return queried;
	}
	
	public void setOutputCount(int outputCount) {
		this.outputCount = outputCount;
	}
	
	public void setSensors(ArrayList<AlarmLightChannel> sensors) {
		this.sensors = sensors;
	}
	public void setApplied(boolean applied) {
		this.applied = applied;
	}
	public boolean isApplied() {
		return applied;
	}
	
	public void setInputCount(int inputCount) {
		this.inputCount = inputCount;
	}
	
	public void setSupported(boolean supported) {
		this.supported = supported;
	}
	public boolean isSupported() {
		return supported;
	}
	public int getChannel() {
		return channel;
	}
	public void setBoxIndex(int boxIndex) {
		this.boxIndex = boxIndex;
	}
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	public int getOutputCount() {
		return outputCount;
	}
	public int getInputCount() {
		return inputCount;
	}
	public ALARM_CONTROL[] getAlarmControls() {
		return alarmControls;
	}
	public TRIGGER_MODE_CONTROL[] getTriggerModes() {
		return triggerModes;
	}
	public ArrayList<AlarmOutputInfo> getAlarmOutputs() {
		return alarmOutputs;
	}
	 
	public boolean isChanged() {
		return changed;
	}
	public int getBoxIndex() {
		return boxIndex;
	}

	public ArrayList<AlarmLightChannel> getSensors() {
		return sensors;
	}
}
