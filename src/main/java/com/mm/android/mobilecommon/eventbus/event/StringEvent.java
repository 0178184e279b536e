/*
 * An event that carries one string, fixed at construction and returned by both getMessage and
 * getCode.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class StringEvent {
	private String message;

	public StringEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/** The event's code: its message. */
	public String getCode() {
		return message;
	}
}
