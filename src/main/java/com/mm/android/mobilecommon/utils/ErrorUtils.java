/*
 * Turns an error code into its message through ErrorCodeUtil and shows it as a short toast.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.mm.android.mobilecommon.error.ErrorCodeUtil;
import android.text.TextUtils;
import android.widget.Toast;

public class ErrorUtils {

    /** Toasts the text of the error code. */
    public static void showError(Context context, int errorCode) {
        // Without a context there is nothing to look up or toast.
        if (context == null) {
            return;
        }
        String text = ErrorCodeUtil.getErrorMessage(errorCode, context);
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
