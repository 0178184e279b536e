/*
 * Drives the incoming-call screen on top of the door preview presenter. The constructor switches
 * play mode to calling, sets up a second timer with a timeout task and starts the call. onRestore
 * then reads the notification text from the arguments to find the calling device or channel. The
 * view gets the caller's name at once, and after a delay of lastTime the matching window is shown
 * or a player is opened. Answering, previewing without ring and release each call stopCall.
 * cancelCall tells the main provider to cancel, using the caller serial taken from the
 * notification.
 */
package com.mm.android.playmodule.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.mvp.contract.DownloadContract;
import com.mm.android.playmodule.control3.RecordDataSource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.device.DeviceSettings;

import java.util.Timer;

public class CallPresenter<T extends DownloadContract.DownloadPresenter,
        M extends RecordDataSource> extends DoorPreviewPresenter<T, M>
        implements DownloadContract.DownloadView {
    /**
     * First "::" field of the notification. It stays null until onRestore has parsed a message,
     * and while it is null or empty cancelCall sends nothing.
     */
    String callerSerial;
    /**
     * Set only for ids below 1000000. It is reset to null when the arguments carry no message.
     */
    DeviceSettings callChannel;
    private DeviceEntity callDevice;
    private String deviceName;
    private int channelId;
    Bundle callBundle;

    public CallPresenter(T view) {
        super(view);
        setPlayMode(PlayCameraHelper.PlaySource.calling);
        // The timer and timeout task are set up before startCall runs, so they already exist when
        // the call starts.
        timer2 = new Timer();
        timerTask2 = new DoorPreviewPresenter.TimeoutTask();
        startCall();
    }

    /**
     * Reuses the bundle stored by onRestore when there is one, so the caller gets the original
     * call arguments with Position set to "5". Otherwise it gets a fresh bundle holding only that
     * key.
     */
    public Bundle cancelTimeout() {
        if (callBundle == null)
            callBundle = new Bundle();
        callBundle.putString("Position", "5");
        return callBundle;
    }

    public void cancelCall() {
        if (!TextUtils.isEmpty(callerSerial)) {
            ProviderFactory.getMainProvider().cancelCall(callerSerial);
        }
    }

    @Override
    public void finishCall() {
        viewRef.get().startDownload();
    }

    @Override
    public void onRestore(Bundle args) {
        String notification = args.getString("msg");
        // With no notification there is no caller to show, so the view goes straight to
        // startDownload.
        if (notification == null) {
            callChannel = null;
            viewRef.get().startDownload();
        } else {
            callBundle = args;
            // The message needs at least four "::" fields. Field 0 is the caller serial and field
            // 3 is the numeric id.
            String[] splited = notification.split("::");
            callerSerial = splited[0];
            channelId = Integer.valueOf(splited[3]);
            // Ids at or above 1000000 are device ids shifted by 1000000, the same offset
            // getChannelIds adds. For example, 1000007 looks up device 7. Smaller ids are channel
            // ids for getPlayInfo.
            if (channelId >= 1000000) {
                callDevice = ((RecordDataSource) model).getDeviceById2(channelId - 1000000);
                if (callDevice != null) {
                    deviceName = callDevice.getDeviceName();
                }
            } else {
                callChannel = ((RecordDataSource) model).getPlayInfo(channelId);
                deviceName = callChannel.getChannelName();
            }

            // The runnable reads channelId and callChannel when it fires, so a later onRestore
            // changes what it plays.
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (channelId >= 1000000) {
                        showDevice(channelId);
                    } else {
                        // Level-0 channels go through showDevice. Other levels open an empty
                        // player in window 0.
                        boolean useDds1 = callChannel.getLevel() == 0;
                        if (useDds1) {
                            showDevice(channelId);
                        } else {
                            playWindowManager.openPlayer(PlayCameraHelper.OpenType.NONE, 0, "");
                        }
                    }
                }
            }, lastTime);

            viewRef.get().showCallingDevice(deviceName);
        }
    }

    @Override
    protected void onWindowClosed(int i) {

    }

    @Override
    public void startTalkChannel() {
        // The call is stopped before the selection is cleared and a device call talk is started.
        stopCall();
        playWindowManager.clearSelection();
        streamHelper.startTalkOnChannel(PlayCameraHelper.TalkTarget.device, PlayCameraHelper.TalkType.call, true);
    }

    /** Plays the calling unit's window; with ring, the ringtone keeps ringing until answered. */
    public void startPreview(boolean ring) {
        int windowIndex = playWindowManager.getSelectedWindow();
        if (hasCamera(windowIndex)) {
            showWindow(windowIndex);
        }
        // With ring the call keeps going. Without it, the window is shown and then the call is
        // stopped.
        if (!ring) {
            stopCall();
        }
    }

    /** Ends the call screen: ringing stops and every window is released. */
    public void release() {
        stopCall();
        clearWindows();
        releaseWindows();
    }
}
