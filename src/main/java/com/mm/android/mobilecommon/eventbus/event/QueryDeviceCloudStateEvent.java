package com.mm.android.mobilecommon.eventbus.event;

/**
 * Progress of the query of the devices' cloud state: {@link #CODE_QUERY_ING} while it runs,
 * {@link #CODE_QUERY_OVER} when it has finished.
 */
public class QueryDeviceCloudStateEvent extends StringEvent {

    public static final String CODE_QUERY_ING = "CODE_QUERY_ING";

    public static final String CODE_QUERY_OVER = "CODE_QUERY_OVER";

    public QueryDeviceCloudStateEvent(String message) {
        super(message);
    }
}
