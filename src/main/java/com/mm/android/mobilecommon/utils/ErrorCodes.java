package com.mm.android.mobilecommon.utils;

/**
 * Result codes carried in handler messages (arg1). 0 and the success code 20000 are not errors;
 * 1 is an ordinary failure that the page itself shows; every other value is shown centrally.
 */
public class ErrorCodes {

    public static final int SUCCESS = 0;

    /** Success code that toasts show with the success icon. */
    public static final int SUCCESS_TIP = 20000;

    public static final int INTERNAL_ERROR = 1;

    public static final int SERVICE_UNREACHABLE = 2;

    public static final int TIMEOUT = 11;

    public static final int NETWORK_ERROR = 12;

    /**
     * Whether SafeHandler hands a what-2 message to onErrorMessage (shown centrally) instead of
     * the page. A HandlerSubscriber failure carries the exception's errorType in arg1, and the
     * ordinary type (1, INTERNAL_ERROR) is the page's own to show (its obj is the exception).
     */
    public static boolean isError(int code) {
        return code != SUCCESS && code != SUCCESS_TIP && code != INTERNAL_ERROR;
    }
}
