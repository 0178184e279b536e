/*
 * Shows the toast for an error code through ErrorUtils.showError.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;

public class ErrorTipUtils {

    public static void show(Context context, int errorCode) {
        ErrorUtils.showError(context, errorCode);
    }
}
