// Stand-in for the vendor's dhplaycomponent player (not served by any registry): what the user does on the
// play window (select, double tap, page and split changes, the buttons over a cell, dragging,
// fisheye gestures). Subclasses override the reports they use.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;

public abstract class IOperationListener {

    public void onPageChange(int pageIndex, int pageCount, int maxPageCount) {
    }

    public void onSelectWinIndexChange(int winIndex, int winCount) {
    }

    public void onSplitNumber(int splitNumber, int splitCount, int pageIndex, int winCount) {
    }

    public void onWindowDBClick(int winIndex, int pageIndex) {
    }

    public void onControlClick(int winIndex, ControlType controlType) {
    }

    public void onFishEyeZoomBegin(int winIndex) {
    }

    public void onFishEyeZooming(int winIndex, float scale) {
    }

    public void onFishEyeZoomEnd(int winIndex) {
    }

    public void onFishEyeWindowUserMoveBegin(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserMoving(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserMoveEnd(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserClick(int winIndex, float x, float y) {
    }

    public void onMoveWindowBegin(int winIndex) {
    }

    /** Returns true when the move was handled. */
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        return false;
    }

    public void onMovingWindow(int winIndex, float x, float y) {
    }

    public void onWindowSelected(int winIndex) {
    }
}
