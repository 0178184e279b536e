/*
 * Launches the fingerprint screens: one method opens the identify activity with no extras, the
 * other opens the guide activity with a Bundle that describes a dialog picked by a flag string.
 * The Bundle carries an icon id, a title, a tip text and left and right button labels under fixed
 * "common" keys. It travels as the single "HELP_TO_ACT" extra, so the guide activity must read
 * these keys from that Bundle.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.mm.android.usermodule.Resources2;

public class FingerprintManager {

    /**
     * Starts the identify screen directly; no flag or dialog content is passed.
     */
    public static void startFingerprintIdentify(Activity activity){
        Intent intent=new Intent(activity, FingerprintIdentifyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The flag must not be null, since a String switch on null throws NullPointerException. An
     * unknown flag still starts the activity, but the Bundle then holds only "Flag" and none of
     * the common keys.
     */
    public static void startFingerprintGuide(Activity activity, String flag){
        Intent intent=new Intent(activity, FingerprintGuideActivity.class);
        Bundle help=new Bundle();
        // The raw flag is stored as well as the derived texts, so the receiver can also tell which
        // case built the Bundle.
        help.putString("Flag", flag);
        switch (flag){
            case "VERIFY_FINGERPRINT":
                help.putInt("commonIcon", Resources2.Drawables.user_module_btn_fingerprint_small);
                // Blank strings are stored rather than leaving keys out, so here the title and
                // right label exist but are empty while the left label is Cancel.
                help.putString("commonTitle", "");
                help.putString("commonTips", activity.getString(Resources2.Strings.user_touch_login_please_verify_touch_id));
                help.putString("commonLeftBtnText", activity.getString(Resources2.Strings.common_button_cancel));
                help.putString("commonRightBtnText", "");
                break;
            case "TRY_AGAIN":
                help.putInt("commonIcon", Resources2.Drawables.user_module_btn_fingerprint_small);
                help.putString("commonTitle", "");
                help.putString("commonTips", activity.getString(Resources2.Strings.user_account_safe_fingerprint_try_again));
                help.putString("commonLeftBtnText", activity.getString(Resources2.Strings.common_button_cancel));
                help.putString("commonRightBtnText", "");
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                // Icon 0 is stored instead of a drawable id; Android never assigns 0 as a resource
                // id, so it cannot name a real image.
                help.putInt("commonIcon", 0);
                help.putString("commonTitle", activity.getString(Resources2.Strings.common_alert_hint));
                help.putString("commonTips", activity.getString(Resources2.Strings.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts));
                // Only the right button gets a label (Confirm), leaving the left blank.
                help.putString("commonLeftBtnText", "");
                help.putString("commonRightBtnText", activity.getString(Resources2.Strings.common_button_confirm));
                break;
            case "FORBIT_FINGERPRINT":
                help.putInt("commonIcon", 0);
                help.putString("commonTitle", activity.getString(Resources2.Strings.user_account_safe_fingerprint_login));
                help.putString("commonTips", activity.getString(Resources2.Strings.user_account_safe_do_you_close_fingerprint_login));
                help.putString("commonLeftBtnText", activity.getString(Resources2.Strings.common_button_cancel));
                help.putString("commonRightBtnText", activity.getString(Resources2.Strings.common_button_confirm));
                break;
            case "first":
                help.putInt("commonIcon", 0);
                // getResources().getString gives the same text as the activity.getString calls in
                // the other cases.
                help.putString("commonTitle", activity.getResources().getString(Resources2.Strings.user_fingerprint_app_fingerprint_login));
                help.putString("commonTips", activity.getResources().getString(Resources2.Strings.user_fingerprint_do_you_open_fingerprint_login));
                help.putString("commonLeftBtnText", activity.getResources().getString(Resources2.Strings.common_button_cancel));
                help.putString("commonRightBtnText", activity.getResources().getString(Resources2.Strings.common_button_open));
                break;
            case "second":
                help.putInt("commonIcon", 0);
                help.putString("commonTitle", activity.getString(Resources2.Strings.common_alert_hint));
                help.putString("commonTips", activity.getString(Resources2.Strings.user_fingerprint_open_fingerprint_login_help_hints));
                help.putString("commonLeftBtnText", "");
                help.putString("commonRightBtnText", activity.getString(Resources2.Strings.common_button_know));
                break;
            case "third":
                help.putInt("commonIcon", 0);
                help.putString("commonTitle", activity.getString(Resources2.Strings.user_touch_login_not_using_touch_id));
                help.putString("commonTips", activity.getString(Resources2.Strings.user_touch_login_please_turn_on_touch_id_in_system_settings));
                help.putString("commonLeftBtnText", activity.getString(Resources2.Strings.common_button_cancel));
                help.putString("commonRightBtnText", activity.getString(Resources2.Strings.common_button_setting));
                break;
        }
        // The Bundle is nested under one key rather than merged into the intent's extras, so it is
        // read back with getBundleExtra("HELP_TO_ACT").
        intent.putExtra("HELP_TO_ACT", help);
        activity.startActivity(intent);
    }
}
