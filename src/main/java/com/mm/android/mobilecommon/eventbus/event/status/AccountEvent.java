package com.mm.android.mobilecommon.eventbus.event.status;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

public class AccountEvent extends StringEvent {

	private String userId;

	/**
	 * Protected, so only subclasses or this package create it; the message is always null.
	 */
	protected AccountEvent() {
		super(null);
	}

	public String getUserId() {
		return userId;
	}

}
