/*
 * Presenter that adjusts the colour settings (brightness, contrast, hue, saturation) of a play
 * window's channel on the device and reports how device requests end. loadVideoColor reads a
 * window's current colour into that window's VideoColorManager, and adjustColor steps one field
 * and saves it. VideoColorNotifier calls back into queryVideoInputCaps and onVideoInputUpdated
 * with result codes. In each case the presenter shows a wait dialog first and hides it when the
 * result arrives. Error toasts map one SDK code to its own message and any other failure to a
 * generic one.
 */
package com.mm.android.playmodule.control2;

import com.company.NetSDK.AV_CFG_VideoColor;
import com.company.NetSDK.CFG_CAP_VIDEOINPUT_INFO_EX;
import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource.PlayStrings;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.manager.color.VideoColorManager;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.buss.config.video.DevConfigTask;
import com.mm.buss.config.video.VideoColorNotifier;
import com.mm.device.DeviceInfo2;

import java.lang.ref.WeakReference;

public class ImageAdjustPresenter<T extends PlayPresenter, F extends PlaybackDataSource> extends BasePresenter<T, F> implements VideoColorNotifier.VideoColorListener {

    private CFG_CAP_VIDEOINPUT_INFO_EX videoInputCaps;
    /**
     * One manager per window index from 0 to 255. The constructor fills every slot, so lookups by
     * window index never hit null.
     */
    private VideoColorManager[] colorSettings = new VideoColorManager[256];

    public ImageAdjustPresenter(WeakReference<T> reference, F model, PlayWindowController windowController, PresenterSwitch presenterSwitch, BasePlayPresenter playPresenter) {
        super(reference, model, windowController, presenterSwitch, playPresenter);
        // Registers this presenter as the notifier's listener, so colour and input results are
        // delivered here.
        VideoColorNotifier.getInstance().setListener(this);
        for (int i = 0; i < 256; i++) {
            this.colorSettings[i] = new VideoColorManager();
        }
    }

    // Steps the value by 10 and keeps it within 0..100
    private int adjustValue(int value, boolean increase) {
        if (increase) {
            value += 10;
        } else {
            value -= 10;
        }
        // Clamping example: 95 stepped up becomes 105 and is cut to 100; 5 stepped down becomes -5
        // and is raised to 0.
        if (value > 100) {
            value = 100;
        }
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    public void loadVideoColor(int windowIndex) {
        PlayChannelInfo playEntry = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(windowIndex));
        DeviceInfo2 device = PlayCameraHelper.getDeviceInfo(playEntry);
        viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
        // The load goes to the channel of the resolved play entry, not to the window index. Its
        // result reaches this presenter through the notifier.
        this.colorSettings[windowIndex].load(device, playEntry.getWindowIndex());
    }

    public void adjustColor(int windowIndex, int colorType, boolean increase) {
        viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
        // The new value is written into the object returned by getColor, and save then sends that
        // window's settings.
        AV_CFG_VideoColor cfgVideoColor = this.colorSettings[windowIndex].getColor();
        switch (colorType) {
            // Types 4 to 7 pick the field to step by 10. Type 8 restores the defaults and returns
            // without saving. Any other type saves the colour unchanged.
            case 4:
                cfgVideoColor.nBrightness = adjustValue(cfgVideoColor.nBrightness, increase);
                break;
            case 5:
                cfgVideoColor.nContrast = adjustValue(cfgVideoColor.nContrast, increase);
                break;
            case 6:
                cfgVideoColor.nHue = adjustValue(cfgVideoColor.nHue, increase);
                break;
            case 7:
                cfgVideoColor.nSaturation = adjustValue(cfgVideoColor.nSaturation, increase);
                break;
            case 8:
                this.colorSettings[windowIndex].setDefaultColor();
                return;
        }
        this.colorSettings[windowIndex].save();
    }

    @Override
    public void queryVideoInputCaps(int errorCode) {
        // Non-zero codes hide the wait dialog. Code -2147483623 shows its own SDK message, and
        // every other failure shows the message for code 60004.
        if (errorCode != 0) {
            viewRef.get().hideProgress();
            if (errorCode == -2147483623) {
                viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), errorCode, ""), 0);
            } else {
                viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), 60004, ""), 0);
            }
        } else {
            viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
            // On success the currently selected window is used, not a window passed by the caller.
            PlayChannelInfo playEntry = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(configModel.getSelectedWindowIndex()));
            DeviceInfo2 device = PlayCameraHelper.getDeviceInfo(playEntry);
            CFG_CAP_VIDEOINPUT_INFO_EX data = new CFG_CAP_VIDEOINPUT_INFO_EX();
            new DevConfigTask(device, playEntry.getWindowIndex(), "devVideoInput.getCapsEx", data, new DevConfigTask.OnResultListener() {
                @Override
                public void onResult(int resultCode, int channel, Object result) {
                    // The result is cast and kept in videoInputCaps whatever resultCode the task
                    // reports.
                    viewRef.get().hideProgress();
                    videoInputCaps = (CFG_CAP_VIDEOINPUT_INFO_EX) result;
                }
            }).execute();
        }
    }

    @Override
    public void onVideoInputUpdated(int errorCode) {
        // The dialog is hidden before the code is checked, so a zero code just closes it with no
        // message.
        viewRef.get().hideProgress();
        if (errorCode != 0) {
            if (errorCode == -2147483623) {
                viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), errorCode, ""), 0);
            } else {
                // Failures other than -2147483623 show the message for code 60005.
                viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), 60005, ""), 0);
            }
        }
    }
}
