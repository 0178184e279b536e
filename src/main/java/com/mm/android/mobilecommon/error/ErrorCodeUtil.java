package com.mm.android.mobilecommon.error;

import android.content.Context;

import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * Text for an error code, through {@link ErrorTips}.
 */
public class ErrorCodeUtil {

    private static Context appContext;

    /** Remembers the application context for {@link #getErrorMessage(int)}. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static String getErrorMessage(int errorCode, Context context) {
        if (context != null && appContext == null) {
            init(context);
        }
        return ErrorTips.getErrorMessage(new ErrorCodeException(errorCode), context);
    }

    /** Uses the context remembered by init or an earlier call; "" when there is none. */
    public static String getErrorMessage(int errorCode) {
        return ErrorTips.getErrorMessage(new ErrorCodeException(errorCode), appContext);
    }

    public static String getErrorMessageByCode(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }
}
