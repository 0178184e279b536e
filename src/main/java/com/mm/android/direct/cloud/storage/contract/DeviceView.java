/*
 * Marker view type that adds nothing to MvpView.
 */
package com.mm.android.direct.cloud.storage.contract;

import com.mm.android.mobilecommon.mvp.MvpView;

public interface DeviceView extends MvpView {
}
