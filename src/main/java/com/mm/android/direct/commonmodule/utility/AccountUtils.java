package com.mm.android.direct.commonmodule.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.session.CloudPrefs;

/**
 * The app's account-side settings, all kept in the "dss_config" preferences: the chosen country
 * and whether it was confirmed, the privacy acceptance of this run, the user-experience opt-in,
 * the alarm box guide, and the last time zone sent to a device.
 */
public class AccountUtils {
    public static final String PREFS = "dss_config";
    /** The chosen country code ("" when none was chosen yet). */
    public static final String KEY_COUNTRY = "country";
    /** Whether the stored country was confirmed in the country selection. */
    public static final String KEY_COUNTRY_CHECKED = "countryChecked";
    public static final String KEY_PRIVACY_ACCEPTED = "privacyAccepted";
    /** The user-experience opt-in, also written directly by the two experience screens. */
    public static final String KEY_FLURRY_ENABLE = "flurryEnable";
    public static final String KEY_GUIDE_SHOWN = "alarmBoxGuideShown";
    public static final String KEY_TIME_ZONE_JSON = "timeZoneJson";
    public static final String KEY_TIME_ZONE_DEVICE_SN = "timeZoneDeviceSn";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCountry(Context context) {
        return prefs(context).getString(KEY_COUNTRY, "");
    }

    /** Stores the chosen country; choosing one confirms it. */
    public static void saveCountry(Context context, String country) {
        prefs(context).edit()
                .putString(KEY_COUNTRY, country == null ? "" : country)
                .putBoolean(KEY_COUNTRY_CHECKED, country != null && country.length() > 0)
                .commit();
    }

    public static void setCountryChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_COUNTRY_CHECKED, checked).commit();
    }

    /** A stored country that was never confirmed must be chosen again. */
    public static boolean isCountryChangeRequired(Context context) {
        SharedPreferences sp = prefs(context);
        return sp.getString(KEY_COUNTRY, "").length() > 0 && !sp.getBoolean(KEY_COUNTRY_CHECKED, false);
    }

    /**
     * Takes over a country chosen while the main screen runs: the country counts as confirmed and
     * the OEM configuration is read again.
     */
    public static void applyCountryChange(Activity activity) {
        if (getCountry(activity).length() > 0) {
            setCountryChecked(activity, true);
        }
        AppUtils.refreshConfig(activity);
    }

    public static void setPrivacyAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).commit();
    }

    public static boolean isFlurryEnabled(Context context) {
        return prefs(context).getBoolean(KEY_FLURRY_ENABLE, false);
    }

    public static boolean isExperienceEnabled(Context context) {
        return isFlurryEnabled(context);
    }

    public static void setGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, shown).commit();
    }

    public static void setTimeZoneJson(Context context, String json) {
        prefs(context).edit().putString(KEY_TIME_ZONE_JSON, json).commit();
    }

    public static void setTimeZoneDeviceSn(Context context, String sn) {
        prefs(context).edit().putString(KEY_TIME_ZONE_DEVICE_SN, sn).commit();
    }

    /** Opens the cloud session store if needed, so the session token can be read. */
    public static void prepareAccount(Context context) {
        if (CloudPrefs.getPrefs() == null) {
            CloudPrefs.openPrefs(context);
        }
    }

    /** The signed-in account's name, "" when nobody is signed in. */
    public static String getCurrentAccount(Context context) {
        prepareAccount(context);
        String account = ProviderFactory.getAccountProvider().getAccount();
        return account == null ? "" : account;
    }
}
