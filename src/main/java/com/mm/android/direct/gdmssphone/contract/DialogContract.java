/*
 * Pairs a dialog view that can show or close itself and start an activity with a presenter. The
 * presenter exposes string checks, key-value writes and lookups, and the same view actions.
 */
package com.mm.android.direct.gdmssphone.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;

public interface DialogContract {
    interface View2 extends MvpView {

        void showDialog();

        void closeDialog();

        void openActivity(Intent intent);

    }

    interface Presenter extends LifecycleListener {
        boolean isValid(String input);

        String getValue(String input);

        boolean isAllowed(String input);

        boolean contains(String input);

        void show();

        void dismiss();

        boolean checkValue(int index, String value);

        void putString(String key, String value);

        void putIntPair(String key, int value, int value2);

        void putInt(String key, int value);

        void openActivity(Intent intent);

        /**
         * Unlike the other members, fetchValue declares a checked Exception that callers must
         * handle.
         */
        String fetchValue(String key) throws Exception;
    }
}
