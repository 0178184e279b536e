/*
 * Plays back a recorded time range of one channel and shows its frames as bitmaps in a snapshot
 * view. playFromBundle resolves the device and channel (cloud ids from 1000000 up, local ids
 * below), builds the NET_TIME range, creates a PlaybackController with this presenter as listener
 * and starts it through the model. The controller's callbacks then set the playing and
 * playFinished flags, load each frame into snapshot and update the view's time and status. Those
 * flags, plus refreshing from stop, decide whether seek, resume and takeSnapshot act and what
 * getPlayState reports.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StoragePathUtil;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.mvp.contract.SnapshotPreviewContract.SnapshotPreviewPresenter;
import com.mm.android.playmodule.mvp.contract.SnapshotPreviewContract.SnapshotPreviewView;
import com.mm.android.playmodule.control3.PlaybackRecordImpl;
import com.mm.android.playmodule.control3.PlaybackRecordSource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playback.presenter.PlaybackController;
import com.mm.android.playmodule.playback.presenter.PlaybackListener;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceInfo2;
import com.mm.logic.utility.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

public class PlaybackPresenter2<T extends SnapshotPreviewPresenter, M extends PlaybackRecordSource>
        extends BasePresenter<T> implements SnapshotPreviewView, PlaybackListener {
    /**
     * Normal playback snapshots go under the storage root in snapshot/playback; alarm-box push
     * playback uses snapshot/alarmboxplayback plus a provider-given sub directory. Only the first
     * is emptied by stopPlayback(false).
     */
    private static final String snapshotPath;
    private static final String alarmBoxSnapshotPath;

    static {
        snapshotPath = StoragePathUtil.getRootPath() + "/snapshot/playback/";
        alarmBoxSnapshotPath = StoragePathUtil.getRootPath() + "/snapshot/alarmboxplayback/";
    }


    /**
     * Range of the current playback, set by playFromBundle only after the device and channel are
     * found, and cleared by stopPlayback(false).
     */
    private NET_TIME startTime;
    private NET_TIME endTime;
    Context context;
    protected M model;
    protected PlayCameraHelper.PushType playType = PlayCameraHelper.PushType.common;
    PlaybackController playbackController;
    /**
     * Passed to showImage with each new frame; toggleScale flips it.
     */
    boolean scaled = true;

    /**
     * playing gates seek, resume and snapshots; playFinished is set by status 6 or
     * onPlaybackFinished; refreshing is set by stop and cleared only by stopPlayback(false).
     */
    private boolean playing = false;
    private boolean refreshing = false;
    private boolean playFinished = false;
    private boolean soundEnabled = false;
    /**
     * Latest decoded frame, recycled by clearSnapshot and by playFromBundle before a new playback.
     */
    private Bitmap snapshot;

    private int windowIndex = 0;
    /**
     * Bundle of the last accepted request, kept so reloadArguments can start it again.
     */
    private Bundle arguments;

    public PlaybackPresenter2(T t) {
        super(t);
        context = ProviderFactory.getAppProvider().getAppContext();
        this.model = (M)new PlaybackRecordImpl();
    }
    /**
     * Decodes the frame file named by the controller; a failed decode leaves the view's image
     * unchanged but sets snapshot to null.
     */
    private void loadSnapshot(String url) {
        snapshot = PlayCameraHelper.decodeBitmap(url);
        if (snapshot != null) {
            viewRef.get().showImage(snapshot, scaled);
        }
    }

    /**
     * The view is cleared before recycling so it is not left holding the recycled bitmap.
     */
    private void clearSnapshot() {
        if (snapshot != null) {
            viewRef.get().showBitmap(null);
            snapshot.recycle();
            snapshot = null;
        }
    }
    /**
     * Returns the value it was given.
     */
    public int setWindowIndex(int windowIndex){
        this.windowIndex = windowIndex;
        return windowIndex;
    }

    public PlayCameraHelper.PushType getPlayType() {
        return playType;
    }

    @Override
    public void onStatus(int status, int errno) {
        // 6: playback finished
        if (6 == status) {
            playFinished = true;
        }

        // Every status, including 6, reaches the view with an empty title.
        viewRef.get().setSnapshotInfo(status, errno, "");
    }

    @Override
    public void onTimeChanged(int status, NET_TIME time) {
        viewRef.get().setSnapshotTime(time);
    }

    @Override
    public void onIntent(Intent intent) {

    }

    @Override
    public void onRestore(Bundle bundle) {
        playFromBundle(bundle);
    }

    @Override
    public void onPlaybackStarted(DeviceInfo2 device, int channelId) {
        // playing is set before any lookup, so it is true even when the device or channel is
        // missing and no title is shown.
        playing = true;
        viewRef.get().hideProgress();
        if(device == null){
            return;
        }
        String title;
        // ids from 1000000 up belong to cloud devices
        if (device.getId() >= 1000000) {
            // For a cloud device the username field serves as the serial number for the channel
            // lookup.
            ChannelEntity channel = model.getCloudChannelBySn
                    (device.getUsername(), channelId);
            if (channel == null) {
                return;
            }
            title = device.getDeviceNameAlias() + "-" + channel.getName();

        } else {
            Channel channel = ChannelDao2.getInstance().getChannel(device.getId(), channelId);
            if (channel == null) {
                return;
            }
            title = device.getDeviceNameAlias() + "-" + channel.getName();
        }
        // playFinished is cleared only on this path; example title: alias Front with channel Cam1
        // gives Front-Cam1.
        playFinished = false;
        viewRef.get().setSnapshotInfo(0, 0, title);
    }

    public void setPlayType(PlayCameraHelper.PushType mtype) {
        this.playType = mtype;
    }

    @Override
    public void onFrameReady(String url) {
        loadSnapshot(url);
    }

    @Override
    public void onTimeRangesLoaded(ArrayList<Pair<NET_TIME, NET_TIME>> records) {
        viewRef.get().setTimeRanges(startTime, endTime, records);
    }

    /**
     * With disconnect true it only stops the stream through stop, keeping arguments and the range
     * so reloadArguments can restart; with false it resets all state, recycles the snapshot and
     * empties the normal snapshot directory.
     */
    public void stopPlayback(boolean disconnect) {
        if (disconnect) {
            stop();
        } else {
            if (playbackController != null) {
                playbackController.stopPlayback();
            }
            startTime = null;
            endTime = null;
            arguments = null;
            playing = false;
            refreshing = false;
            clearSnapshot();
            viewRef.get().setSelectAll(true);
            viewRef.get().hideProgress();
            com.mm.android.mobilecommon.utils.FileUtil.clearDir(snapshotPath);
        }
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    /**
     * Ignored until onPlaybackStarted has set playing.
     */
    public void seekTo(int leftTime) {
        if (playing && playbackController != null) {
            playbackController.seek(leftTime);
        }
    }

    /**
     * A null or empty bundle does nothing. The alarm-box push flag is checked after the general
     * push flag, so it wins when both are set.
     */
    public void playFromBundle(Bundle bundle) {
        if(bundle != null && !bundle.isEmpty()) {
            boolean isPush = bundle.getBoolean("isPushEvent", false);
            if (isPush) {
                setPlayType(PlayCameraHelper.PushType.common_push);
            }
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setPlayType(PlayCameraHelper.PushType.alarmbox_push);
            }
            arguments = bundle;
            if (snapshot != null) {
                viewRef.get().showBitmap(null);
                snapshot.recycle();
                snapshot = null;
            }
            // -1 means the bundle names no channel and nothing starts, though by then arguments
            // and the snapshot have already been replaced.
            int channelId = bundle.getInt("channelId", -1);
            if (channelId != -1) {
                DeviceInfo2 device = null;
                Channel channel = null;
                NET_TIME startTime;
                NET_TIME endTime;
                Date startDate = (Date) bundle.getSerializable("startTime");
                Date endDate = (Date) bundle.getSerializable("endTime");
                // Without Date objects the range is built from separate fields sharing one day,
                // with missing fields defaulting to 0; e.g. startHour 8, startMinute 30 and
                // endHour 9 give 08:30:00 to 09:00:00.
                if (startDate == null) {
                    int year = bundle.getInt("year", 0);
                    int month = bundle.getInt("month", 0);
                    int day = bundle.getInt("day", 0);

                    int startHour = bundle.getInt("startHour", 0);
                    int startMinute = bundle.getInt("startMinute", 0);
                    int startSecond = bundle.getInt("startSecond", 0);

                    int endHour = bundle.getInt("endHour", 0);
                    int endMinute = bundle.getInt("endMinute", 0);
                    int endSecond = bundle.getInt("endSecond", 0);
                    startTime = new NET_TIME();
                    startTime.dwYear = year;
                    startTime.dwMonth = month;
                    startTime.dwDay = day;

                    startTime.dwHour = startHour;
                    startTime.dwMinute = startMinute;
                    startTime.dwSecond = startSecond;

                    endTime = new NET_TIME();
                    endTime.dwYear = year;
                    endTime.dwMonth = month;
                    endTime.dwDay = day;

                    endTime.dwHour = endHour;
                    endTime.dwMinute = endMinute;
                    endTime.dwSecond = endSecond;
                } else {
                    startTime = TimeUtil.toNetTime(startDate);
                    endTime = TimeUtil.toNetTime(endDate);
                }
                // Cloud channel ids are offset by 1000000: 1000004 is cloud channel 4, whose
                // device is found by serial number; local ids find the device directly.
                if (channelId >= 1000000) {
                    ChannelEntity channelEntity = model.getCloudChannel(channelId-1000000);
                    if (channelEntity != null) {
                        DeviceEntity deviceEntity = model.getCloudDeviceBySn(channelEntity.getDeviceSN());
                        if (deviceEntity != null) {
                            device = deviceEntity.toDevice();
                        }
                    }
                } else {
                    device = model.getDeviceByChannelId(channelId);
                }
                if (device == null) {
                    viewRef.get().showErrorToast(PlayResource.PlayStrings.push_chn_not_exist,0);
                    return;
                }

                // The channel is looked up a second time to get its index, which is the channel
                // number passed to startPlayback.
                if (channelId >= 1000000) {
                    channel = model.getCloudChannel(channelId-1000000).toChannel();
                } else {
                    channel = model.getPlayerByIndex(channelId);
                }
                if (channel == null) {
                    viewRef.get().showErrorToast(PlayResource.PlayStrings.push_chn_not_exist,0);
                    return;
                }
                int channelNumber = channel.getIndex();

                // The fields change only now, after both lookups succeeded, so a rejected bundle
                // keeps the previous range.
                this.startTime = startTime;
                this.endTime = endTime;
                // The old controller is detached and released before a new one takes this
                // presenter as listener, so late callbacks from it no longer reach this presenter.
                destroyController();
                playbackController = new PlaybackController();
                playbackController.setListener(this);
                if (playType == PlayCameraHelper.PushType.alarmbox_push) {
                    playbackController.setSaveDir(alarmBoxSnapshotPath);
                    playbackController.setSnapshotSubDir(ProviderFactory.getMainProvider().getSubDirName());
                } else {
                    playbackController.setSaveDir(snapshotPath);
                }
                // The progress dialog stays until onPlaybackStarted or a stop hides it.
                viewRef.get().showProgress(PlayResource.PlayStrings.common_msg_connecting, false);
                model.startPlayback(playbackController, device, channelNumber, startTime, endTime);
            }
        }
    }

    /**
     * windowIndex 0 means no window is set; otherwise the view item is windowIndex - 1, so window
     * 3 checks item 2.
     */
    public void updateWindowState(boolean isBackground) {
        if (windowIndex != 0) {
            viewRef.get().setItemChecked(isBackground, windowIndex - 1);
        }
    }

    @Override
    public void onPlayStateChanged(boolean sound) {
        soundEnabled = sound;
        viewRef.get().setEditMode(soundEnabled);
    }

    public boolean isScaled() {
        return scaled;
    }

    /**
     * Clears playFinished, then toggles play on the controller only while playing.
     */
    public void resume() {
        playFinished = false;
        if (playbackController != null && playing) {
            playbackController.togglePlay();
        }
    }
    /**
     * Keeps arguments and the time range; refreshing makes getPlayState report refresh and blocks
     * takeSnapshot.
     */
    public void stop() {
        if (playbackController != null) {
            playbackController.stopPlayback();
        }
        refreshing = true;
        snapshot = null;
        viewRef.get().setSelectAll(false);
        viewRef.get().hideProgress();
    }
    /**
     * Restarts from the saved bundle; after stopPlayback(false) arguments is null and
     * playFromBundle does nothing.
     */
    public void reloadArguments() {
        onRestore(arguments);
    }
    public void destroyController()
    {
        // Detaching the listener first keeps callbacks from the released controller away from this
        // presenter; the field still refers to that controller afterwards.
        if (playbackController != null) {
            playbackController.setListener(null);
            playbackController.release2();
        }
    }

    public void takeSnapshot() {
        // Acts only during a started playback that is neither finished nor refreshing; the view
        // shows the saved path on success or an error toast on failure.
        if (playbackController != null && playing
                && !playFinished && !refreshing) {
            if (!playbackController.saveSnapshot()) {
                viewRef.get().showErrorToast(PlayResource.PlayStrings.preview_snapshot_failed, 0);
            } else {
                viewRef.get().showTitle(playbackController.getSnapshotPath());
            }
        }
    }
    public int getWindowIndex() {
        return windowIndex;
    }
    public PlaybackState getPlayState() {
        // Finished outranks refreshing; with neither flag set the state is notOpen.
        return playFinished ? PlaybackState.playFinish : (refreshing ? PlaybackState.refresh
                : PlaybackState.notOpen);
    }
    public boolean isPlaying() {
        return playing;
    }
    public void toggleScale() {
        // The new scale applies from the next frame loaded by loadSnapshot.
        scaled = !scaled;
        viewRef.get().showPageIndex(-1);
    }
    public NET_TIME getStartTime() {
        return startTime;
    }

    @Override
    public void onPlaybackFinished() {
        // Moves the time display back to the range start and reports status 6, the same finished
        // status that onStatus handles.
        viewRef.get().setSnapshotTime(startTime);
        viewRef.get().setSnapshotInfo(6, 0, "");
        playFinished = true;
    }
    public enum PlaybackState {
        refresh,
        playFinish,
        notOpen
    }
}
