// Stand-in for the vendor's dhplaycomponent player (not served by any registry): the buttons a cell window
// shows over the picture (open, refresh, replay), reported to IOperationListener.onControlClick.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

public enum ControlType {
    Control_Open, Control_Reflash, Control_Replay
}
