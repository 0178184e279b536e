/*
 * Serializable holder for a wired alarm configuration: a name, count, status, type and level, plus
 * a list of zones whose entries each carry a title, priority, mode, start and end times and a
 * code. The accessors only store and return values, with no checks or conversion. Status and level
 * start at 0, and the other numbers start at the Java default of 0.
 */
package com.mm.android.direct.alarm.wired.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WiredAlarmConfig implements Serializable {
	private String name;
 
    private int count;
    
    private int status = 0;
    
    private int type;
    
    private int level = 0;
     
    /**
     * setZones keeps the caller's list itself, not a copy, so changes made through getZones or the
     * caller's reference are seen by both; it stays null until set.
     */
    private ArrayList<WiredZone> zones;

	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setZones(ArrayList<WiredZone> zones) {
		this.zones = zones;
	}

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<WiredZone> getZones() {
		return zones;
	}

	public int getType() {
		return type;
	}

	/**
	 * One zone entry; times and the code are kept as plain strings, unparsed.
	 */
	public static class WiredZone implements Serializable {
		private String title;
		  
		private int priority;

		private int mode;
		
		private String startTime;
		
		private String endTime;
		
		private String code;
		
		public int getMode() {
			return mode;
		}

		public void setPriority(int priority) {
			this.priority = priority;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}	
	}

}
