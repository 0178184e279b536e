/*
 * Presenter that flips, mirrors and rotates a play window's video image on the device by reading
 * and writing the video-in image config (type 1302). requestImageInfo stores the requested
 * operation and asks NetConfigDispatcher for the current config. onNetConfigResult changes the
 * returned structure according to that operation and writes it back. onNetConfigCode closes the
 * wait dialog when a write ends. The class also registers itself as the SDK's device message
 * callback, so invoke receives device events until clearCallBack removes it. Its static helpers
 * read and write raw device config by command name through a character buffer.
 */
package com.mm.android.playmodule.control2;

import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource.PlayStrings;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.buss.commonmodule.config.NetConfigDispatcher;
import com.mm.buss.commonmodule.config.NetConfigDispatcher.NetConfigListener;
import com.mm.device.DeviceInfo2;

import java.lang.ref.WeakReference;

public class VideoImageConfigPresenter<T extends PlayPresenter, F extends PlaybackDataSource> extends BasePresenter<T, F> implements CB_fMessageCallBack, NetConfigListener {

    /**
     * Written by requestImageInfo and read when the config arrives in onNetConfigResult, so only
     * one request should be in flight at a time.
     */
    private int operationType;

    public VideoImageConfigPresenter(WeakReference<T> reference, F model, PlayWindowController windowController, PresenterSwitch presenterSwitch, BasePlayPresenter playPresenter) {
        super(reference, model, windowController, presenterSwitch, playPresenter);
        // Replaces whatever message callback was set on the SDK before; clearCallBack sets it back
        // to null.
        INetSDK.SetDVRMessCallBack(this);
    }

    public static boolean getDevConfig(String command, Object config, long loginHandle, int channel, int bufferSize) {
        Integer errorCode = new Integer(0);
        char[] buffer = new char[bufferSize];
        // Parsing runs only if the device read succeeds, with a wait value of 10000. A failed read
        // or a failed parse returns false, and config is left unfilled.
        return INetSDK.GetNewDevConfig(loginHandle, command, channel, buffer, bufferSize, errorCode, 10000) ? INetSDK.ParseData(command, buffer, config, null) : false;
    }

    public static boolean setDevConfig(String command, Object config, long loginHandle, int channel, int bufferSize) {
        boolean result = false;
        Integer errorCode = new Integer(0);
        Integer restart = new Integer(0);
        char[] buffer = new char[bufferSize];

        for (int i = 0; i < bufferSize; i++) {
            buffer[i] = 0;
        }

        // If the config cannot be packed into bufferSize characters, nothing is sent and false is
        // returned.
        if (INetSDK.PacketData(command, config, buffer, bufferSize)) {
            result = INetSDK.SetNewDevConfig(loginHandle, command, channel, buffer, bufferSize, errorCode, restart, 5000);
        }
        return result;
    }

    public void clearCallBack() {
        INetSDK.SetDVRMessCallBack(null);
    }

    @Override
    public void onNetConfigCode(int errorCode) {
        viewRef.get().hideProgress();
        // Only code -2147483623 shows a message; success and every other failure just close the
        // dialog.
        if (errorCode != 0 && errorCode == -2147483623) {
            viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), errorCode, ""), 0);
        }
    }

    public void requestImageInfo(int windowIndex, int type) {
        operationType = type;
        viewRef.get().showProgress(PlayStrings.common_msg_wait, false);
        PlayChannelInfo playEntry = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(windowIndex));
        DeviceInfo2 device = PlayCameraHelper.getDeviceInfo(playEntry);
        NET_VIDEOIN_IMAGE_INFO video_in_image = new NET_VIDEOIN_IMAGE_INFO();
        NetConfigDispatcher.getInstance().setListener(this);
        // The result arrives asynchronously in onNetConfigResult, with the device channel of this
        // window's play entry.
        NetConfigDispatcher.getInstance().getConfig(viewRef.get().getContext2(), device, playEntry.getWindowIndex(), 1302, video_in_image);
    }

    @Override
    public void onNetConfigResult(int errorCode, int channel, Object data) {
        if (errorCode != 0) {
            viewRef.get().hideProgress();
            viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), errorCode, ""), 0);
        } else {
            // A success that does not return an image-info structure is reported as unsupported by
            // the device.
            if (!(data instanceof NET_VIDEOIN_IMAGE_INFO)) {
                viewRef.get().hideProgress();
                viewRef.get().showErrorToast(PlayStrings.common_msg_dev_not_supported, 0);
            } else {
                NET_VIDEOIN_IMAGE_INFO video_in_image = (NET_VIDEOIN_IMAGE_INFO) data;
                switch (operationType) {
                    case 9:
                        video_in_image.bMirror = !video_in_image.bMirror;
                        break;
                    case 10:
                        video_in_image.bFlip = !video_in_image.bFlip;
                        break;
                    case 12:
                        // Type 12 treats rotate 1 as its own state: 0 becomes 1, and 1 or 2 go
                        // back to 0. Example: two presses from 0 go 0, then 1, then 0.
                        if (2 == video_in_image.nRotate90) {
                            video_in_image.nRotate90 = 0;
                        } else if (video_in_image.nRotate90 == 0) {
                            video_in_image.nRotate90 = 1;
                        } else {
                            video_in_image.nRotate90 = 0;
                        }
                        break;
                    case 13:
                        // Type 13 mirrors type 12 with state 2: 0 becomes 2, and 1 or 2 go back to
                        // 0.
                        if (1 == video_in_image.nRotate90) {
                            video_in_image.nRotate90 = 0;
                        } else if (video_in_image.nRotate90 == 0) {
                            video_in_image.nRotate90 = 2;
                        } else {
                            video_in_image.nRotate90 = 0;
                        }
                        break;
                    case 14:
                        video_in_image.bMirror = !video_in_image.bMirror;
                        video_in_image.bFlip = !video_in_image.bFlip;
                        break;
                    // Type 15 restores no mirror, no flip and no rotation. An unknown type writes
                    // the structure back unchanged.
                    case 15:
                        video_in_image.bMirror = false;
                        video_in_image.bFlip = false;
                        video_in_image.nRotate90 = 0;
                        break;
                }
                // The device is taken from the selected window, while the channel is the one the
                // read returned. The wait dialog stays up until onNetConfigCode reports the write
                // result.
                PlayChannelInfo playEntry = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(configModel.getSelectedWindowIndex()));
                DeviceInfo2 device = PlayCameraHelper.getDeviceInfo(playEntry);
                NetConfigDispatcher.getInstance().setListener(this);
                NetConfigDispatcher.getInstance().setConfig(device, channel, 1302, video_in_image);
            }
        }
    }

    @Override
    public boolean invoke(int command, long loginHandle, Object buffer, String deviceIp, int port) {
        boolean handled = false;
        // Only when the play state manager is a door preview are commands 12291 and 12299
        // forwarded to it and marked handled. Every other case returns false.
        if (playStateManager instanceof DoorPreviewPresenter) {
            if (command == 12291 || command == 12299) {
                ((DoorPreviewPresenter) playStateManager).onDeviceEvent();
                handled = true;
            }
        } else if (!(buffer instanceof DEV_PLAY_RESULT)) {
        }
        return handled;
    }
}
