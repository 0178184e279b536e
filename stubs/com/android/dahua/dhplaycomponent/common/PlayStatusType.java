// Stand-in for the vendor's dhplaycomponent player (not served by any registry): play states reported
// to IMediaPlayListener.onPlayeStatusCallback.
package com.android.dahua.dhplaycomponent.common;

public enum PlayStatusType {
    eStreamStartRequest,
    eStreamPlayed,
    ePlayEnd,
    ePlayFailed,
    eBadFile,
    eStatusTimeOut
}
