/*
 * Defines the MVP pair for the channel-picker tree. The view shows tree rows and receives an
 * integer result. The presenter supplies and filters rows, saves the chosen ones, and exposes the
 * target group and its name.
 */
package com.mm.android.direct.cctv.favorite.contract;

import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.device.ChannelGroup;

import java.util.List;

public interface FavoriteTreeContract {
    interface View2 extends MvpView {
        void setResult2(int result);

        void showItems(List<ListElement> list);

    }

    interface Presenter extends LifecycleListener {
        List<ListElement> getItems();

        List<ListElement> filterItems(List<ListElement> list, int parentId);

        void saveItems(List<ListElement> list);

        ChannelGroup getFavoriteGroup();

        String getGroupName();
    }
}
