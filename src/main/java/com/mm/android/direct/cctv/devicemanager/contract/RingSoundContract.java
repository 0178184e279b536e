package com.mm.android.direct.cctv.devicemanager.contract;

import android.content.Intent;

import com.cloud.bean.RingsInfo;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

import java.util.List;

/** The ringtone of a bell ("devSN"): the device's ringtone list, the one in use, and a try-out. */
public interface RingSoundContract {

    interface RingSoundView extends MvpView {

        void showRings(List<RingsInfo> ringsInfoList);

        void closeRingSoundPage();
    }

    interface RingSoundPresenter extends LifecycleListener {

        void parseIntent(Intent intent);

        /** Loads the ringtone list (the one in use is checked) and shows it. */
        void loadData();

        /** Makes the ringtone with this index the one in use; the page closes when saved. */
        void saveRing(int index);
    }
}
