/*
 * Shared play values: an index of -1 for none, a five-window limit, the "&&" separator and a
 * timeout in milliseconds; none of them are final.
 */
package com.mm.android.playmodule.playcamera;

public class PlayConstants {
    public static int noIndex = -1;
    public static int maxWindowCount = 5;
    public static int zeroValue = 0;
    public static int oneValue = 1;

    public static String separator = "&&";

    public static long timeoutMillis = 5000L;
}
