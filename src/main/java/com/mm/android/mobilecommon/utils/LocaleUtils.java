package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Country names for country codes, in the language the app shows.
 */
public class LocaleUtils {

    private static Locale displayLocale = Locale.getDefault();

    /** Takes the display language from the context's configuration. */
    public static void initLocale(Context context) {
        if (context != null && context.getResources().getConfiguration().locale != null) {
            displayLocale = context.getResources().getConfiguration().locale;
        }
    }

    /** "CN" gives "China"; an unknown or empty code is returned as it is ("--" for empty). */
    public static String getLocaleName(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "--";
        }
        String name = new Locale("", countryCode.trim().toUpperCase(Locale.US)).getDisplayCountry(displayLocale);
        return TextUtils.isEmpty(name) ? countryCode : name;
    }
}
