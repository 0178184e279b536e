/*
 * Process-wide settings and action names held in public static fields. None is final, so any code
 * can change them at run time and every reader sees the change.
 */
package com.mm.android.mobilecommon.viewholder;

public class AppConstants {

    public static boolean debugEnabled = false;
    public static String updatePhotoAction = "updatePhoto";
    public static String resetPhotoAction = "resetPhoto";

    public static String vendorName = "examplecorp";

    public static int retryCount = 0;
    public static float scaleFactor = 1.5f;
    public static int defaultState = 0;

    public static boolean cacheEnabled = true;

    public static boolean loginEnabled = true;

    public static boolean analyticsEnabled = true;

    public static String deviceStatusAction = "device_status_changed";
}
