package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.indonesiaaceLite.R;

/**
 * Text for the result codes of device work (login, config, playback, talk). The device and login
 * stand-ins report login failures with the LOGIN_* codes below; the app's own screens pass
 * GET_CONFIG_FAILED and SET_CONFIG_FAILED; the negative codes are the SDK results that the code
 * compares against. An unknown code gets the generic failure text followed by the code.
 */
public class ErrorMessageUtils {
    public static final int SUCCESS = 0;
    /** Success code that toasts show with the success icon. */
    public static final int SUCCESS_TIP = 20000;
    public static final int CONNECT_FAILED = 20001;
    public static final int LOGIN_FAILED = 20002;
    public static final int GET_CONFIG_FAILED = 20003;
    public static final int SET_CONFIG_FAILED = 20004;

    public static final int LOGIN_ERROR_PASSWORD = 1;
    public static final int LOGIN_ERROR_USER = 2;
    public static final int LOGIN_ERROR_TIMEOUT = 3;
    public static final int LOGIN_ERROR_RELOGIN = 4;
    public static final int LOGIN_ERROR_LOCKED = 5;
    public static final int LOGIN_ERROR_BLACKLIST = 6;
    public static final int LOGIN_ERROR_BUSY = 7;
    public static final int LOGIN_ERROR_CONNECT = 8;
    public static final int LOGIN_ERROR_NETWORK = 9;
    public static final int LOGIN_ERROR_MAX_CONNECTIONS = 10;

    /** The SDK's own login results (NET_LOGIN_ERROR_*), which device logins hand on as they are. */
    public static final int SDK_LOGIN_ERROR_PASSWORD = -2147483548;
    public static final int SDK_LOGIN_ERROR_USER = -2147483547;
    public static final int SDK_LOGIN_ERROR_TIMEOUT = -2147483546;
    public static final int SDK_LOGIN_ERROR_LOCKED = -2147483544;

    /** The user list (and so the user's rights) could not be read from the device. */
    public static final int USER_INFO_FAILED = -7777;
    /** The device refused the operation: the user lacks the right. */
    public static final int NO_PERMISSION = -2147483623;
    /** No record matched the search. */
    public static final int NO_RECORD = -2147483624;
    /** The user has no playback/backup right on that channel. */
    public static final int NO_PLAYBACK_RIGHT = -2147483269;
    /** The device does not support the request. */
    public static final int NOT_SUPPORTED = -2147483569;

    /** Talk: the device is already talking with someone else. */
    public static final int TALK_BUSY = -1;
    /** Talk: the device has no talk channel. */
    public static final int TALK_NOT_SUPPORTED = -2;

    public static String getErrorMessage(int errorCode, Context context) {
        if (context == null) {
            return "";
        }
        int resId;
        switch (errorCode) {
            case SUCCESS:
            case SUCCESS_TIP:
                resId = R.string.errmsg_success;
                break;
            case CONNECT_FAILED:
            case LOGIN_ERROR_CONNECT:
                resId = R.string.errmsg_connect_failed;
                break;
            case LOGIN_FAILED:
                resId = R.string.errmsg_login_failed;
                break;
            case GET_CONFIG_FAILED:
                resId = R.string.errmsg_get_config_failed;
                break;
            case SET_CONFIG_FAILED:
                resId = R.string.errmsg_save_config_failed;
                break;
            case LOGIN_ERROR_PASSWORD:
            case SDK_LOGIN_ERROR_PASSWORD:
                resId = R.string.errmsg_login_password;
                break;
            case LOGIN_ERROR_USER:
            case SDK_LOGIN_ERROR_USER:
                resId = R.string.errmsg_login_user;
                break;
            case LOGIN_ERROR_TIMEOUT:
            case SDK_LOGIN_ERROR_TIMEOUT:
                resId = R.string.errmsg_login_timeout;
                break;
            case LOGIN_ERROR_RELOGIN:
                resId = R.string.errmsg_login_relogin;
                break;
            case LOGIN_ERROR_LOCKED:
            case SDK_LOGIN_ERROR_LOCKED:
                resId = R.string.errmsg_login_locked;
                break;
            case LOGIN_ERROR_BLACKLIST:
                resId = R.string.errmsg_login_blacklist;
                break;
            case LOGIN_ERROR_BUSY:
                resId = R.string.errmsg_login_busy;
                break;
            case LOGIN_ERROR_NETWORK:
                resId = R.string.errmsg_login_network;
                break;
            case LOGIN_ERROR_MAX_CONNECTIONS:
                resId = R.string.errmsg_login_max_connections;
                break;
            case USER_INFO_FAILED:
                resId = R.string.errmsg_user_info_failed;
                break;
            case NO_PERMISSION:
            case NO_PLAYBACK_RIGHT:
                resId = R.string.errmsg_no_permission;
                break;
            case NO_RECORD:
                resId = R.string.errmsg_no_record;
                break;
            case NOT_SUPPORTED:
                resId = R.string.errmsg_not_supported;
                break;
            default:
                return context.getString(R.string.errmsg_failed_with_code, errorCode);
        }
        return context.getString(resId);
    }

    /** Talk results: busy and unsupported get their own text, the rest as getErrorMessage. */
    public static String getTalkErrorMessage(int errorCode, Context context) {
        if (context == null) {
            return "";
        }
        if (errorCode == TALK_BUSY) {
            return context.getString(R.string.errmsg_talk_busy);
        } else if (errorCode == TALK_NOT_SUPPORTED) {
            return context.getString(R.string.errmsg_talk_not_supported);
        }
        return getErrorMessage(errorCode, context);
    }
}
