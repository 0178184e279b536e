/*
 * A StringEvent subtype that adds no state, so it differs from ActionEvent only by its class.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class ResultEvent extends StringEvent {
	public ResultEvent(String message) {
		super(message);
	}
}
