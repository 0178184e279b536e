/*
 * Declares the two sides of the device main screen. MainView opens pages with a Bundle and shows
 * the menu list. Destination is the presenter side and receives lifecycle callbacks.
 */
package com.mm.android.base.devicemain.contract;

import android.os.Bundle;

import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.List;

public interface DeviceMainContract {

    interface MainView extends MvpView {
        void openPage(DeviceMainEvents.PageType pageType, Bundle bundle);

        void showMenuItems(List<MenuItem> list);
    }


    interface Destination extends LifecycleListener {

    }
}
