package com.cloud.saas.utils;

import java.util.UUID;

/**
 * Small helpers of the cloud SDK calls: request tokens and argument checks.
 */
public class Utils {

    private Utils() {
    }

    /**
     * A new positive id that ties the log lines of one request together (taken from a random
     * UUID, so two calls practically never give the same id).
     */
    public static long generateUUID() {
        UUID uuid = UUID.randomUUID();
        return (uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits()) & Long.MAX_VALUE;
    }

    /**
     * True when any of the arguments is null (or no arguments array was given). Empty strings
     * pass: callers substitute defaults for those themselves.
     */
    public static boolean checkNUll(String... params) {
        if (params == null) {
            return true;
        }
        for (String param : params) {
            if (param == null) {
                return true;
            }
        }
        return false;
    }
}
