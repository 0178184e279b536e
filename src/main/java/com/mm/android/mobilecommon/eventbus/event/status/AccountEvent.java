package com.mm.android.mobilecommon.eventbus.event.status;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

public class AccountEvent extends StringEvent {

	private String userId;

	private String source;

	private String authCode;

	/**
	 * Protected, so only subclasses or this package create it; the message is always null.
	 */
	protected AccountEvent() {
		super(null);
	}

	/**
	 * An auth code from a third-party sign-in; source names the flow that asked for it.
	 */
	public AccountEvent(String source, String authCode) {
		super(source);
		this.source = source;
		this.authCode = authCode;
	}

	public String getSource() {
		return source;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getUserId() {
		return userId;
	}

}
