/*
 * Shows a one-button alert whose message is picked from the key, and uses the key again as the
 * dialog's fragment tag. The four public entry points all pass straight to the same show path, so
 * they differ only in name. Nothing is shown unless the host can hold a support-library dialog.
 */
package com.mm.android.usermodule.widget;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.usermodule.R;

/**
 * The account pages' fixed notices, picked by a key: "GetValidCodeToPhone" and
 * "GetValidCodeToEmail" tell that the day's verification codes for that phone number or email
 * address are used up (server error 2026).
 */
public class UserDialogs {

    /**
     * The literal's equals is called, so a null key does not throw and, like any unknown key,
     * falls back to the general code-limit message.
     */
    private static int messageFor(String key) {
        if ("GetValidCodeToPhone".equals(key)) {
            return R.string.user_verify_valid_code_phone_limit;
        } else if ("GetValidCodeToEmail".equals(key)) {
            return R.string.user_verify_valid_code_email_limit;
        }
        return R.string.user_verify_valid_code_limit;
    }

    private static void show(Activity activity, String key) {
        // A plain Activity has no support fragment manager, and a finishing one can no longer host
        // a dialog, so both return quietly.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        LCAlertDialog dialog = new LCAlertDialog.Builder(activity)
                .setTitleRes(R.string.common_alert_hint)
                .setMessageRes(messageFor(key))
                .setRightButtonRes(R.string.common_button_confirm, null)
                .create();
        // The key is the fragment tag, so dialogs opened with different keys get different tags.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), key);
    }

    public static void showErrorDialog(Activity activity, String key) {
        show(activity, key);
    }

    public static void showTipDialog(Activity activity, String key) {
        show(activity, key);
    }

    public static void showValidCodeDialog(Activity activity, String key) {
        show(activity, key);
    }

    public static void showValidCodeLimitDialog(Activity activity, String key) {
        show(activity, key);
    }
}
