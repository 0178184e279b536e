/*
 * Mutable holder that pairs a text label with an integer count, set and read through plain
 * accessors.
 */
package com.mm.device;

public class NamedValue {
	private String label;
	private int count;

	public String getLabel() {
		return this.label;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return this.count;
	}
}
