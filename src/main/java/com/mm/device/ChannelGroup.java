/*
 * Holds one channel group: an id, a name and a map from channel id to display name, which
 * ChannelGroupDao fills from the database and stores back as a comma-joined id list.
 */
package com.mm.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ChannelGroup {

	private int id;

	private String name;

	/**
	 * A LinkedHashMap keeps keys in insertion order, so ids are stored and listed in the order
	 * they were added.
	 */
	private Map<Integer, String> channelMap = new LinkedHashMap<Integer, String>();
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChannelMap(Map<Integer, String> channelMap) {
		this.channelMap = channelMap;
	}

	public String getName() {
		return name;
	}

	public Map<Integer, String> getChannelMap() {
		return channelMap;
	}

	public List<Integer> getChannelIds() {
		List<Integer> cids = new ArrayList<Integer>();
		Set<Entry<Integer, String>> entrySet = channelMap.entrySet();
		Iterator<Entry<Integer, String>> it = entrySet.iterator();
		while (it.hasNext()) {
			Entry<Integer, String> entry = it.next();
			Integer cid = entry.getKey();
			cids.add(cid);
		}
		return cids;
	}

}
