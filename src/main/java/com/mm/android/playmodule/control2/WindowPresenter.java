/*
 * Bridges touch and layout events from the play window component to the play view and the window
 * controller. The constructor registers one WindowOperationListener with the controller. Page,
 * selection, split and move events go straight to view methods. Fish-eye drags go to the
 * controller's start, doing and end calls in that order. Control-button taps become ClickAction
 * values for bindStatus, and the fish-eye zoom and click callbacks do nothing.
 */
package com.mm.android.playmodule.control2;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayPresenter;

import java.lang.ref.WeakReference;

public class WindowPresenter<T extends PlayPresenter, F extends PlaybackDataSource> extends BasePresenter<T, F> {
    WindowOperationListener windowListener = new WindowOperationListener();

    public class WindowOperationListener extends IOperationListener {

        @Override
        public void onPageChange(final int pageIndex, int pageCount, int maxPageCount) {
            viewRef.get().setPosition(pageIndex, pageCount, maxPageCount);
        }

        @Override
        public void onSelectWinIndexChange(int winIndex, int winCount) {
            viewRef.get().moveWindow(winIndex, winCount);
        }

        @Override
        public void onSplitNumber(int splitNumber, int splitCount, int pageIdx, int winCount) {
            viewRef.get().setRegion(splitNumber, splitCount, pageIdx, winCount);
        }

        /**
         * A double tap resizes the window in the view; if the window holds a camera and is zoomed
         * past 1.0, its scale is reset with setIdentity.
         */
        @Override
        public void onWindowDBClick(int winIndex, int pageIdx) {
            viewRef.get().resizeWindow(winIndex, pageIdx);
            if (playStateManager.hasCamera(winIndex)) {
                if (configModel.getScale(winIndex) > 1.0f) {
                    configModel.setIdentity(winIndex);
                }
            }
        }

        /**
         * Only Open, Reflash and Replay map to a ClickAction; any other ControlType is ignored.
         */
        @Override
        public void onControlClick(int currentIndex, ControlType controlType) {
            if (ControlType.Control_Open == controlType) {
                viewRef.get().bindStatus(currentIndex, ClickAction.open);
            } else if (ControlType.Control_Reflash == controlType) {
                viewRef.get().bindStatus(currentIndex, ClickAction.refresh);
            } else if (ControlType.Control_Replay == controlType) {
                viewRef.get().bindStatus(currentIndex, ClickAction.replay);
            }
        }

        @Override
        public void onFishEyeZoomBegin(final int winIdx) {

        }

        @Override
        public void onFishEyeZooming(final int winIdx, float scale) {

        }

        @Override
        public void onFishEyeZoomEnd(final int winIdx) {

        }

        /**
         * Fish-eye drags run begin, moving, end: start and doing pass the touch point, while end
         * passes only the window index.
         */
        @Override
        public void onFishEyeWindowUserMoveBegin(final int winIdx, float x, float y) {
            configModel.startFishEye(winIdx, x, y);
        }

        @Override
        public void onFishEyeWindowUserMoving(final int winIdx, float x, float y) {
            configModel.doingFishEye(winIdx, x, y);
        }

        @Override
        public void onFishEyeWindowUserMoveEnd(final int winIdx, float x, float y) {
            configModel.endFishEye(winIdx);
        }

        @Override
        public void onFishEyeWindowUserClick(int winIdx, float x, float y) {
        }

        @Override
        public void onMoveWindowBegin(int winIndex) {
            viewRef.get().selectStream(winIndex);
        }

        /**
         * The view's checkZoom result for the two scale values is returned to the component.
         */
        @Override
        public boolean onMoveWindowEnd(int winIndex, float scale, float scale1) {
            return viewRef.get().checkZoom(winIndex, scale, scale1);
        }

        @Override
        public void onMovingWindow(int winIndex, float scale, float scale1) {
            viewRef.get().zoomWindow(winIndex, scale, scale1);
        }

        @Override
        public void onWindowSelected(int winIndex) {
            viewRef.get().stopWindow(winIndex);
        }

    }

    /**
     * Actions passed to bindStatus when a window's control button is tapped.
     */
    public enum ClickAction{
        open,
        refresh,
        replay
    }

    /**
     * Registering the listener here means window events reach this presenter as soon as it is
     * built.
     */
    public WindowPresenter(WeakReference<T> viewRef, F model, PlayWindowController configModel, PresenterSwitch presenterSwitch, BasePlayPresenter playStateManager) {
        super(viewRef, model, configModel, presenterSwitch, playStateManager);
        configModel.setOperationListener(windowListener);
    }

}
