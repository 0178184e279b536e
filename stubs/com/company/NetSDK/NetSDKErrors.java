// Stand-in for the vendor's NetSDK (not served by any registry): the error codes the stand-in
// reports through INetSDK.GetLastError() and the login managers, chosen from how the app maps them.
package com.company.NetSDK;

public final class NetSDKErrors {
    private NetSDKErrors() {
    }

    private static int ec(int n) {
        return 0x80000000 | n;
    }

    /** The handle is not (or no longer) logged in. */
    public static final int NET_INVALID_HANDLE = ec(4);
    /** A parameter is missing or of the wrong kind. */
    public static final int NET_ILLEGAL_PARAM = ec(7);
    /** The device does not support the command. */
    public static final int NET_UNSUPPORTED = ec(23);
    /** The device does not support the operation, the SDK's _EC(79) (the app tests -2147483569). */
    public static final int NET_UNSUPPORTED_OPERATION = ec(79);
    /** No record found for the search (the app tests -2147483624). */
    public static final int NET_NO_RECORD_FOUND = ec(24);
    /** The user lacks the right (the app tests -2147483623). */
    public static final int NET_NO_RIGHT = ec(25);
    /** Wrong password (the app tests -2147483548). */
    public static final int NET_LOGIN_ERROR_PASSWORD = ec(100);
    /** User does not exist (the app tests -2147483547). */
    public static final int NET_LOGIN_ERROR_USER = ec(101);
    /** Device unreachable / login timed out. */
    public static final int NET_LOGIN_ERROR_TIMEOUT = ec(102);
    /** Account locked after too many wrong passwords (the app tests -2147483544). */
    public static final int NET_LOGIN_ERROR_LOCKED = ec(104);
    /** Download/query handle unknown. */
    public static final int NET_NO_OPEN_HANDLE = ec(5);
}
