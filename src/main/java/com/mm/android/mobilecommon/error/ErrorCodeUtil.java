package com.mm.android.mobilecommon.error;

import android.content.Context;

import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * Text (or its string resource) for an error code, through {@link ErrorTips}.
 */
public class ErrorCodeUtil {

    public static String getErrorMessage(int errorCode, Context context) {
        return ErrorTips.getErrorMessage(new ErrorCodeException(errorCode), context);
    }

    /** The string resource of the error's tip (the generic tip for unknown codes). */
    public static int getErrorMessage(int errorCode) {
        return ErrorTips.getErrorTipId(errorCode);
    }

    public static String getErrorMessageByCode(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }
}
