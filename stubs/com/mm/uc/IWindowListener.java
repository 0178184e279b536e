// Stand-in for the vendor's com.mm.uc play window (not served by any registry): what a com.mm.uc.PlayWindow
// reports to the app (set with PlayWindow.setWindowListener), and the kinds those reports use.
package com.mm.uc;

import com.mm.Api.Time;

public interface IWindowListener {
    enum ControlType {
        Control_Open, Control_Reflash, Control_Replay
    }

    enum Direction {
        Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down, Unkown_Value
    }

    enum ZoomType {
        ZOOM_IN, ZOOM_OUT
    }

    void onControlClick(int winIndex, ControlType controlType);

    /** A recorded source played to its end. */
    void onPlayFinished(int winIndex);

    /** A play request ended: errorCode 0 means the stream plays; errorType tells the kind of failure. */
    void onPlayerResult(int winIndex, int errorCode, int errorType);

    void onPlayerTime(int winIndex, Time time);

    void onRecordStop(int winIndex, int errorCode);

    void onStreamPlayed(int winIndex);

    /** Returns true when the app handled the double tap. */
    boolean onWindowDBClick(int winIndex, int page);

    void onWindowSelected(int winIndex);
}
