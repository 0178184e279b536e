/*
 * Gets a country's display name from its code through LocaleUtils.getLocaleName.
 */
package com.mm.android.mobilecommon.utils;

public class CountryUtils {

    public static String getCountryName(String countryCode) {
        return LocaleUtils.getLocaleName(countryCode);
    }
}
