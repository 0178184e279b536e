/*
 * Builds on BellConfigPresenter, which provides deviceSn and the save reply handler, and adds
 * handlers for the list and try-out replies. Loading and saving show a non-cancelable progress
 * that the reply handler hides. Every handler first checks viewRef, so a reply that arrives after
 * the view is gone is dropped. Try-outs show no progress and report only failures.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.cctv.devicemanager.cloud.BellMusicManager;
import com.mm.android.direct.cctv.devicemanager.cloud.BellMusicService;
import com.mm.android.direct.cctv.devicemanager.contract.RingSoundContract;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ringtone list of the device "devSN", saves the chosen one and lets a ringtone be
 * tried on the linked bells ("bellDevs", serial numbers; none when absent). Replies carry the
 * result code in what, 20000 on success.
 */
public class RingSoundPresenterImpl<T extends RingSoundContract.RingSoundView> extends BellConfigPresenter<T>
        implements RingSoundContract.RingSoundPresenter {

    /**
     * Each presenter makes its own model.
     */
    private final BellMusicService model = new BellMusicManager();
    /**
     * Starts empty, so testRing never passes null even without the extra.
     */
    private List<String> bellDevs = new ArrayList<>();

    public RingSoundPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void onIntent(Intent intent) {
        // The parent reads "devSN" first, so deviceSn is set before the bells are read.
        super.onIntent(intent);
        if (intent != null) {
            ArrayList<String> bells = intent.getStringArrayListExtra("bellDevs");
            // An absent extra keeps the current list, which is empty at first.
            if (bells != null) {
                bellDevs = bells;
            }
        }
    }

    private final Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            T view = viewRef.get();
            if (view == null) {
                return;
            }
            view.hideProgress();
            // Success needs both the 20000 code and a list. A 20000 reply with a null obj shows
            // the failure toast with code 20000.
            if (msg.what == 20000 && msg.obj != null) {
                // The cast is unchecked, so obj must hold List<RingsInfo>.
                view.showRings((List<RingsInfo>) msg.obj);
            } else {
                view.showErrorToast(R.string.common_msg_get_cfg_failed, msg.what);
            }
        }
    };

    @Override
    protected void closePage(T view) {
        // Called by the inherited saveHandler only after a 20000 save reply.
        view.closeRingSoundPage();
    }

    private final Handler testHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            T view = viewRef.get();
            // testRing shows no progress, so nothing is hidden here, and a success is silent.
            if (view != null && msg.what != 20000) {
                view.showErrorToast(R.string.device_function_ring_test_failed, msg.what);
            }
        }
    };

    @Override
    public void loadData() {
        // The progress is not cancelable; listHandler hides it for both outcomes while the view
        // exists.
        viewRef.get().showProgress(R.string.common_msg_get_cfg, false);
        model.getBellMusicList(deviceSn, listHandler);
    }

    @Override
    public void saveRing(int index) {
        viewRef.get().showProgress(R.string.common_msg_save_cfg, false);
        // The reply goes to the inherited saveHandler, which shows the outcome and, on 20000,
        // calls closePage.
        model.setBellMusic(deviceSn, index, saveHandler);
    }

    /** Plays the ringtone with this index on the linked bells. */
    public void testRing(int index) {
        // Uses the bells taken from the intent; with none, the list passed is empty.
        model.testBellRing(deviceSn, index, bellDevs, testHandler);
    }
}
