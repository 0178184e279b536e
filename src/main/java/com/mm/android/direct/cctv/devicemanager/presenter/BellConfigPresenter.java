package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.mvp.MvpView;

/**
 * What the bell's ring volume and ringtone pages share: the bell's serial ("devSN") from the
 * intent or the saved state, and the reply of a save (what is the result code, 20000 on success),
 * which shows the outcome and closes the page once the device took the setting.
 */
public abstract class BellConfigPresenter<T extends MvpView> extends BasePresenter<T> {

    protected String deviceSn;

    protected BellConfigPresenter(T view) {
        super(view);
    }

    public void parseIntent(Intent intent) {
        onIntent(intent);
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null) {
            deviceSn = bundle.getString("devSN");
        }
    }

    /** Closes the page after a successful save. */
    protected abstract void closePage(T view);

    protected final Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            T view = viewRef.get();
            if (view == null) {
                return;
            }
            view.hideProgress();
            if (msg.what == 20000) {
                view.showErrorToast(R.string.common_msg_save_cfg_success, 20000);
                closePage(view);
            } else {
                view.showErrorToast(R.string.common_msg_save_cfg_failed, msg.what);
            }
        }
    };
}
