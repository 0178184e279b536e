package com.mm.android.mobilecommon.utils;

/**
 * Result codes carried in handler messages (arg1). 0 and the success code 20000 are not errors;
 * every other value is.
 */
public class ErrorCodes {

    public static final int SUCCESS = 0;

    /** Success code that toasts show with the success icon. */
    public static final int SUCCESS_TIP = 20000;

    public static final int INTERNAL_ERROR = 1;

    public static final int SERVICE_UNREACHABLE = 2;

    public static final int TIMEOUT = 11;

    public static final int NETWORK_ERROR = 12;

    public static boolean isError(int code) {
        return code != SUCCESS && code != SUCCESS_TIP;
    }
}
