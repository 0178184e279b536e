/*
 * A StringEvent subtype that adds no state, so it differs from other StringEvents only by its
 * class.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class ActionEvent extends StringEvent {
	public ActionEvent(String message) {
		super(message);
	}

}
