// Stand-in for the vendor's LeChange open SDK (not served by any registry): SDK log level.
package com.lechange.opensdk;

public class LCOpenSDK_Utils {
    private static int logLevel;

    public static void setMobileLogLevel(int level, String tag) {
        logLevel = level;
    }

    public static int getMobileLogLevel() {
        return logLevel;
    }
}
