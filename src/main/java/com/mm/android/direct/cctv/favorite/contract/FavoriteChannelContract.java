/*
 * Defines the MVP pair for the favorite-channel screen. The view shows a channel list, and the
 * presenter exposes the group, its id and its channels and receives lifecycle callbacks.
 */
package com.mm.android.direct.cctv.favorite.contract;

import com.mm.android.direct.cctv.favorite.bean.FavoriteChannel;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.device.ChannelGroup;

import java.util.List;

public interface FavoriteChannelContract {
    interface View2 extends MvpView {
        void showChannels(List<FavoriteChannel> list);
    }

    interface Presenter extends LifecycleListener {
        ChannelGroup getFavoriteGroup();

        void setGroupId(int i);

        int getGroupId();

        List<FavoriteChannel> getChannels();
    }
}
