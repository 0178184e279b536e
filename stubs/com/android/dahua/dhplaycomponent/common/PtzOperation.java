// Stand-in for the vendor's dhplaycomponent player (not served by any registry): PTZ gestures reported to
// IPTZListener.
package com.android.dahua.dhplaycomponent.common;

public enum PtzOperation {
    up, down, left, right, leftUp, leftDown, rightUp, rightDown, zoomin, zoomout
}
