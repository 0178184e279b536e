package com.mm.android.direct.cctv.devicemanager.contract;

import android.content.Intent;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/** The accounts a cloud device ("shareDevice") is shared with; sharing is stopped per account. */
public interface ShareListContract {

    interface ShareListView extends MvpView {

        void showShareList(List<SharedAccountEntity> sharedAccountEntityList);
    }

    interface ShareListPresenter extends LifecycleListener {

        void parseIntent(Intent intent);

        /** Loads the accounts from the cloud and shows them. */
        void loadShareList();

        /** Stops sharing with the account; the list is loaded again when done. */
        void cancelShare(SharedAccountEntity account);

        DeviceInfo2 getDevice();

        /** The accounts last loaded, for the add page's limit and duplicate checks. */
        ArrayList<SharedAccountEntity> getShareUsers();

        /** Stops pending loads and drops their results. */
        void release();
    }
}
