/*
 * Hands a device password change to the CommandSender model after telling the view to show a wait
 * message. The model is built by initModel from the constructor, and subclasses can override
 * initModel to supply another sender type.
 */
package com.mm.android.direct.more.presenter;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.contract.DeviceConfigContract;
import com.mm.android.direct.more.model.CommandSender;
import com.mm.android.direct.more.model.CommandSenderImpl;
import com.mm.buss.commonmodule.task.ResetPasswordTask.DeviceInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceConfigPresenterImpl<T extends DeviceConfigContract.DeviceConfigView, F extends CommandSender> extends BasePresenter<T>
        implements DeviceConfigContract.DeviceConfigPresenter {
    protected F model;

    public DeviceConfigPresenterImpl(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        // The cast is unchecked, so a subclass whose F is not CommandSenderImpl must override
        // initModel.
        model = (F) new CommandSenderImpl();
    }

	@Override
	public void saveDeviceConfig(DeviceInfo deviceInfo, String oldPsw, String newPsw) {
		 viewRef.get().showProgress(R.string.common_msg_wait, false);
		 model.send(deviceInfo, oldPsw, newPsw);
	}
}
