package com.mm.android.direct.cctv.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

/** The ring volume of a bell ("devSN"), read and set through the cloud. */
public interface RingVolumeContract {

    interface RingVolumeView extends MvpView {

        /** Shows one of the levels 0, 60, 80 and 100. */
        void showVolume(int value);

        void closeRingVolumePage();
    }

    interface RingVolumePresenter extends LifecycleListener {

        void parseIntent(Intent intent);

        /** Reads the current volume and shows it. */
        void loadData();

        /** Sets the volume; the page closes when the device took it. */
        void saveVolume(int volume);
    }
}
