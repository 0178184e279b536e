/*
 * The device comes from "shareDevice" in the intent or the restored bundle. The account model is
 * built lazily on the first load and keeps the serial it was built with. Each successful load
 * replaces the shareUsers cache, and the view and getShareUsers only ever get copies of it. A
 * cancel runs ShareConfigTask with this presenter as listener, and a 20000 result triggers a fresh
 * load. release detaches the model's callback before releasing it.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.devicemanager.cloud.LoadCallback;
import com.mm.android.direct.cctv.devicemanager.cloud.SharedAccountPresenter;
import com.mm.android.direct.cctv.devicemanager.cloud.SharedAccountPresenterImpl;
import com.mm.android.direct.cctv.devicemanager.contract.ShareListContract;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the shared accounts of the device "shareDevice" through SharedAccountPresenterImpl and
 * stops a share with the cloud share task (share = false).
 */
public class ShareListPresenterImpl<T extends ShareListContract.ShareListView> extends BasePresenter<T>
        implements ShareListContract.ShareListPresenter, ShareConfigTask.OnShareConfigResultListener {

    private DeviceInfo2 device;
    /**
     * Stays null until the first getModel call.
     */
    private SharedAccountPresenter<List<SharedAccountEntity>> model;
    /**
     * Replaced on each successful load and kept as it is when a load fails.
     */
    private final ArrayList<SharedAccountEntity> shareUsers = new ArrayList<>();

    public ShareListPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void parseIntent(Intent intent) {
        onIntent(intent);
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            device = (DeviceInfo2) intent.getSerializableExtra("shareDevice");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null) {
            device = (DeviceInfo2) bundle.getSerializable("shareDevice");
        }
    }

    private SharedAccountPresenter<List<SharedAccountEntity>> getModel() {
        if (model == null) {
            // The serial is read once here, so the device must be set before the first load, and
            // later device changes do not reach the model. The model gets the app context, not the
            // view's.
            model = new SharedAccountPresenterImpl(device == null ? null : device.getSN(),
                    ProviderFactory.getAppProvider().getAppContext());
            model.setCallback(new LoadCallback<List<SharedAccountEntity>>() {
                @Override
                public void onLoaded(List<SharedAccountEntity> accounts) {
                    T view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.hideProgress();
                    shareUsers.clear();
                    // The cache is replaced as a whole rather than merged.
                    shareUsers.addAll(accounts);
                    // A copy is passed because ShareListAdapter keeps the list it gets by
                    // reference.
                    view.showShareList(new ArrayList<>(shareUsers));
                }

                @Override
                public void onFailed(String message) {
                    T view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.hideProgress();
                    // The failure text is shown as it came, and the last good list is shown again
                    // so the screen keeps its data.
                    view.showToast(message, 0);
                    view.showShareList(new ArrayList<>(shareUsers));
                }
            });
        }
        return model;
    }

    @Override
    public void loadShareList() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        getModel().load();
    }

    @Override
    public void cancelShare(SharedAccountEntity account) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // Needs a non-null device. The live cache is handed to the task together with this
        // listener.
        new ShareConfigTask(false, device.getSN(), account.getToAccount(), this, shareUsers).execute();
    }

    @Override
    public void onShareConfigResult(int result) {
        T view = viewRef.get();
        if (view == null) {
            return;
        }
        view.hideProgress();
        // On 20000 the progress just hidden comes back through loadShareList, and onLoaded or
        // onFailed hides it again.
        if (result == 20000) {
            loadShareList();
        } else {
            view.showErrorToast(R.string.device_function_cancel_share_failed, result);
        }
    }

    @Override
    public DeviceInfo2 getDevice() {
        return device;
    }

    @Override
    public ArrayList<SharedAccountEntity> getShareUsers() {
        // Callers get a copy, so their changes never touch the cache.
        return new ArrayList<>(shareUsers);
    }

    @Override
    public void release() {
        // Before any load the model is null and there is nothing to do. The callback is cleared
        // first so no reply reaches the view during release.
        if (model != null) {
            model.clearCallback();
            model.release();
        }
    }
}
