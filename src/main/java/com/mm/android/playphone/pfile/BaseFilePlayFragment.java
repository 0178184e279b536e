package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.PlaybackWindowContract;

import java.util.List;

/**
 * Base for file playback; window index updates and state refresh do nothing here.
 */
public abstract class BaseFilePlayFragment<T extends PlaybackWindowContract.PlaybackWindowView>
        extends BasePlayFragment<T> implements PlaybackWindowContract.PlaybackWindowPresenter {


    @Override
    public void updateWindowIndexes(List<Integer> list, String value) {

    }

    @Override
    public void refreshState() {

    }
}
