/*
 * Thin presenter that forwards play-window actions to the playback data source. playByTime first
 * switches the source between its live and record presenters, then searches records for a window
 * and time range. reset and update only call stop and play.
 */
package com.mm.android.playmodule.control2;

import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ImageControlFacade<T extends PlayPresenter, F extends PlaybackDataSource> extends BasePresenter<T, F> {

    public ImageControlFacade(WeakReference<T> reference, F model, PlayWindowController windowController, PresenterSwitch presenterSwitch, BasePlayPresenter playPresenter) {
        super(reference, model, windowController, presenterSwitch, playPresenter);
    }

    public void stop() {
        // Releases the data source for all windows.
        dataSource.release();
    }

    public void play(int windowIndex) {
        // Calls stopWindow on the data source for this window.
        dataSource.stopWindow(windowIndex);
    }

    public void playByTime(int windowIndex, Date startTime, Date endTime, int recordType, int streamType, boolean live) {
        // The presenter must be switched before searchRecords, so the search runs under the live
        // or record mode chosen here.
        if (live) {
            dataSource.useLivePresenter();
        } else {
            dataSource.useRecordPresenter();
        }
        dataSource.searchRecords(windowIndex, startTime, endTime, recordType, streamType);
    }

    /** The record search of every window stops (same as stop). */
    public void reset() {
        stop();
    }

    /** The window plays its record again (same as play). */
    public void update(int windowIndex) {
        play(windowIndex);
    }
}
