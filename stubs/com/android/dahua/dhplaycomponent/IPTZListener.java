// Stand-in for the vendor's dhplaycomponent player (not served by any registry): PTZ gestures made on a
// window whose PTZ is enabled (swipes for directions, pinches for zoom).
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

public abstract class IPTZListener {

    public void onPTZControl(int winIndex, PtzOperation operation, boolean isStop, boolean isLongPress) {
    }

    public void onPTZZooming(int winIndex, float scale, PtzOperation operation, PtzZoomState state) {
    }
}
