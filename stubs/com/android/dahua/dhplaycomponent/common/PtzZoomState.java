// Stand-in for the vendor's dhplaycomponent player (not served by any registry): phases of a pinch zoom
// gesture reported to IPTZListener.onPTZZooming.
package com.android.dahua.dhplaycomponent.common;

public enum PtzZoomState {
    zoomBegin, zooming, zoomEnd
}
