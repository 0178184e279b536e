/*
 * Binds FilePlaybackPresenter to the PlaybackEntry view contract, overriding its window-closed,
 * page-changed and record-status hooks with empty bodies so these events do no work at this level.
 */
package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.mvp.contract.PlaybackEntryContract.PlaybackEntryPresenter;
import com.mm.android.playmodule.mvp.contract.PlaybackEntryContract.PlaybackEntryView;
import com.mm.android.playmodule.control3.DownloadDataSource;

public class LivePreviewPresenter2<T extends PlaybackEntryPresenter, M extends DownloadDataSource>
        extends FilePlaybackPresenter<T, M> implements PlaybackEntryView {

    public LivePreviewPresenter2(T t) {
        super(t);
    }

    @Override
    protected void onWindowClosed(int index) {
    }

    @Override
    protected void onPageChanged() {
    }

    @Override
    protected void onRecordStatus(int record) {
    }

}
