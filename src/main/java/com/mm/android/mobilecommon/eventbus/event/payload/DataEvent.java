package com.mm.android.mobilecommon.eventbus.event.payload;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class DataEvent extends BaseEvent {
	int arg1;
	int arg2;
	/**
	 * Package-private fields; each constructor leaves the fields it does not take at null or 0,
	 * and payload is set only by the payload constructor.
	 */
	Object payload;
	Bundle bundle;

	public DataEvent(String msg) {
		super(msg);
	}

	public DataEvent(String event, int arg1, int arg2) {
		super(event);
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	public DataEvent(String msg, Bundle bundle){
		super(msg);
		this.bundle = bundle;
	}
	public DataEvent(String msg, Object payload){
		super(msg);
		this.payload = payload;
	}
	public Bundle getBundle(){
		return bundle;
	}
	public int getArg1() {
		return arg1;
	}

	public int getArg2() {
		return arg2;
	}

	public Object getPayload() {
		return payload;
	}
	
}
