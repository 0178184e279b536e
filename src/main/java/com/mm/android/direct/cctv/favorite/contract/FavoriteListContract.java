/*
 * Defines the MVP pair for the favorite-group list. The view displays groups, and the presenter
 * loads them on request or returns them directly.
 */
package com.mm.android.direct.cctv.favorite.contract;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.device.ChannelGroup;

import java.util.List;

public interface FavoriteListContract {
    interface View2 extends MvpView {
        void showGroups(List<ChannelGroup> list);
    }

    interface Presenter extends LifecycleListener {
        void openSelection();

        List<ChannelGroup> getGroups();
    }
}
