/*
 * Plays one cloud-stored record. The constructor sets cloud playback mode and installs its own
 * DownloadDataImpl as the model. onRestore takes the record from the "record_param" argument,
 * picks the password and, after lastTime, calls applyPassword. applyPassword builds the cloud
 * playback channel for window 0, but only while the account has an access token, and then sets the
 * view's seek range from the record's create and expire times. startPlay and parseArguments both
 * lead back into that path. passwordEntered records whether the user typed a password, and
 * clearFramePlay passes it with the password dialog event.
 */
package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.mvp.contract.PlaybackTimeContract;
import com.mm.android.playmodule.control3.DownloadDataImpl;
import com.mm.android.playmodule.control3.DownloadDataSource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;

public class CloudPlaybackPresenter<T extends PlaybackTimeContract.PlaybackTimePresenter,
        M extends DownloadDataSource> extends PlaybackPresenter<T, M>
        implements PlaybackTimeContract.PlaybackTimeView {
    /**
     * Starts as the record's location field. For a record with non-zero status, it is replaced by
     * the device's cloud free password when that is not empty.
     */
    String devicePassword;
    /**
     * Becomes true once applyPassword gets a non-empty password and never goes back to false here.
     */
    boolean passwordEntered = false;
    /**
     * Record start in seconds, taken from the millisecond create time in applyPassword.
     */
    long startTime;

    DeviceEntity2 recordParam;

    public CloudPlaybackPresenter(T view) {
        super(view);
        setPlayMode(PlayCameraHelper.PlaySource.cloud_playback);
        model = (M) new DownloadDataImpl();
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onRestore(Bundle args) {
        // The super call runs first. The record fields are filled only for non-null arguments.
        super.onRestore(args);
        if (args != null) {
            recordParam = (DeviceEntity2) args.getSerializable("record_param");
            devicePassword = recordParam.getLocation();
            if (recordParam.getStatus() != 0) {
                // Looks up the device by the serial held in the record's location.
                DeviceEntity deviceEntity = ((DownloadDataSource) model).getDeviceBySN2(recordParam.getLocation());
                if (!TextUtils.isEmpty(deviceEntity.getCloudFreePwd()))
                    devicePassword = deviceEntity.getCloudFreePwd();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyPassword("");
                }
            }, lastTime);
        }
    }

    public void applyPassword(String password) {
        // An empty password, as the delayed call passes, falls back to devicePassword.
        String pwd = devicePassword;
        if (!TextUtils.isEmpty(password)) {
            passwordEntered = true;
            pwd = password;
        }
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccessToken())) {
            // The duration is sent in seconds. For example, create 1000000 ms and expire 1060000
            // ms give (1060000 − 1000000) / 1000 = 60.
            setChannelInfo(0, PlayCameraHelper.buildCloudPlayback(recordParam, pwd, (int) ((recordParam.getExpireTime() - recordParam.getCreateTime()) / 1000)));
        }
        startTime = recordParam.getCreateTime() / 1000;
        viewRef.get().setSeekRange(recordParam.getCreateTime(), recordParam.getExpireTime());
    }

    @Override
    protected void onWindowClosed(int i) {

    }

    public void clearFramePlay(int windowIndex) {
        // Sends the device serial, whether a password was typed, and the window index with
        // showCloudPwdDialogAction.
        Bundle bd = new Bundle();
        bd.putString("devSN", recordParam.getLocation());
        bd.putBoolean("hasInputPwd", passwordEntered);
        bd.putBoolean("needDeleteForgetPwd", false);
        bd.putInt("integer_param", windowIndex);
        PlayCameraHelper.postControlEvent(PlayControlEvent.showCloudPwdDialogAction, bd);
    }

    @Override
    public void togglePlayPause() {
        int windowIndex = playWindowManager.getCurrentWindow();
        if (hasCamera(windowIndex))
            super.togglePlayPause();
    }

    /**
     * Plays the record as soon as it is known: with a record already restored it starts now,
     * otherwise onRestore starts it.
     */
    public void startPlay(boolean play) {
        // Needs a restored record and an existing window manager. Otherwise the delayed call from
        // onRestore starts playback later.
        if (play && recordParam != null && playWindowManager != null) {
            applyPassword("");
        }
    }

    /** The screen's arguments (the record to play), as onRestore. */
    public void parseArguments(Bundle arguments) {
        onRestore(arguments);
    }
}
