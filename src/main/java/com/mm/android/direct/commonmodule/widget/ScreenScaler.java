/*
 * init reads the display metrics once and fills the static fields for other code to read: the
 * short side, the long side, and the short side's ratio to the reference width.
 */
package com.mm.android.direct.commonmodule.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's scale against a 320-pixel-wide reference, set by init.
 */
public class ScreenScaler {
    public static final float REFERENCE_WIDTH = 320f;
    /** Screen width / 320; 1 until init ran. */
    public static float scale = 1f;
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Min and max make the values the same in either orientation; a 1080x1920 display gives
        // scale 1080 / 320 = 3.375.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        if (screenWidth > 0) {
            scale = screenWidth / REFERENCE_WIDTH;
        }
    }
}
