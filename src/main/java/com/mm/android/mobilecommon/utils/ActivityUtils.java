/*
 * Hides the soft keyboard of an activity by passing it to KeyboardUtils.hideKeyboard.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;

public class ActivityUtils {

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
