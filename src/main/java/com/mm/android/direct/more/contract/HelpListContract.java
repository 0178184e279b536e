/*
 * Connects the help list screen and its presenter: the presenter loads the items and pushes them
 * through showHelpList, and for a chosen item calls openHelpPage with its address and title
 * resource.
 */
package com.mm.android.direct.more.contract;

import com.mm.android.direct.more.bean.HelpItem;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.List;

public interface HelpListContract {
    interface HelpListView extends MvpView {
        void showHelpList(List<HelpItem> items);
        void openHelpPage(String url,int titleID);
    }

    interface HelpListPresenter extends LifecycleListener {
        String openHelp(int index, List<HelpItem> items);
        void loadHelpList();
    }
}
