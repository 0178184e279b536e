package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;

public abstract class BasePlaybackFragment<T extends PlaybackContract.PlaybackView>
        extends BasePlayFragment<T> implements PlaybackContract.PlaybackPresenter {

    /**
     * Pausing is left to the presenter, which owns the playback state.
     */
    @Override
    protected void onPauseWork() {
        presenter.pauseWork();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 120 that carry extras restore state. Anything else stops after
        // the superclass has seen it.
        if (requestCode == 120 && null != data) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                presenter.restoreState(bundle, resultCode);
                // The UI is redrawn from the presenter after the restore, so it shows the restored
                // state.
                refreshPlayState(presenter.getPlayState());
            }
        }
    }
}
