/*
 * Adds no members: it binds BasePlayFragment to a playback-window view type and makes the fragment
 * a playback-window presenter.
 */
package com.mm.android.playmodule.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.PlaybackWindowContract;

public abstract class BaseFilePlayFragment<T extends PlaybackWindowContract.PlaybackWindowView>
        extends BasePlayFragment<T> implements PlaybackWindowContract.PlaybackWindowPresenter {
}
