/*
 * Holds a split value and an ordered channel id list, which joinChannelIds turns into the string
 * PreChannelDao stores.
 */
package com.mm.device;

import java.util.ArrayList;
import java.util.List;

public class PreChannelRecord {

	private int split;
	private List<Integer> channelIds = new ArrayList<Integer>();


	public int getSplit() {
		return split;
	}

	public void setSplit(int split) {
		this.split = split;
	}

	public void setChannelIds(List<Integer> channelIds) {
		this.channelIds = channelIds;
	}

	public List<Integer> getChannelIds() {
		return channelIds;
	}

	/**
	 * Puts a comma between ids but not after the last, so [3, 7] gives "3,7" and an empty list
	 * gives an empty string.
	 */
	public String joinChannelIds() {
		StringBuffer channelIds = new StringBuffer();
		int size = this.channelIds.size();
		for (int i = 0; i < size; i++) {
			channelIds.append(this.channelIds.get(i));
			if (i<size-1) {
				channelIds.append(",");
			}
		}
		return channelIds.toString();
	}

}
