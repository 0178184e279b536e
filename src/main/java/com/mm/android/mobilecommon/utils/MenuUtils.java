package com.mm.android.mobilecommon.utils;

import android.view.View;

public class MenuUtils {

    /** Enables the menu buttons when enabled is true, and greys them out otherwise. */
    public static void updateMenuState(boolean enabled, View... buttons) {
        if (buttons == null) {
            return;
        }
        for (View b : buttons) {
            if (b != null) {
                b.setEnabled(enabled);
                b.setAlpha(enabled ? 1.0f : 0.5f);
            }
        }
    }
}
