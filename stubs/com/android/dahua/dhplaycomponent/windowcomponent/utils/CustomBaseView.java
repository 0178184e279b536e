// Stand-in for the vendor's dhplaycomponent player (not served by any registry): the base of the app's own
// overlay that a window shows over its picture (title, speed, record state).
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomBaseView extends FrameLayout {

    public CustomBaseView(Context context) {
        super(context);
    }
}
