package com.mm.android.mobilecommon.eventbus.event;

/**
 * Small events of the account pages.
 */
public class Events {

    /** A country was picked in the country list. */
    public static class CountrySelected {

        public final String countryName;

        public final String countryCode;

        public CountrySelected(String countryName, String countryCode) {
            this.countryName = countryName;
            this.countryCode = countryCode;
        }
    }
}
