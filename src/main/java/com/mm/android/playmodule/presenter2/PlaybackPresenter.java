/*
 * Runs record playback for the play windows: playChannel asks the RecordDataSource to query
 * records, playRecord starts one ReplayTask per window and puts a camera into the window at once,
 * and onReplayResult turns the found records into time-bar state and playback parameters for the
 * PlayView callback. Attach handles that come with results are kept per channel and detached on a
 * background thread when a window is reselected or playback stops. attachCallback maps a handle
 * back to its channel and reports the VK string on the handler's thread. Two locks guard the two
 * maps, and readers work on copies taken under the lock.
 */
package com.mm.android.playmodule.presenter2;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Component.Login.LoginManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.utils.MapUtils;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayPresenter;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayView;
import com.mm.android.playmodule.mvp.contract.TimeBarContract.TimeBarPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.control3.RecordDataSource;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.PlaybackInfo;
import com.mm.android.playmodule.playcamera.CameraWindowInfo;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.control2.PtzControlPresenter.PtzDirection;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.playback.ReplayTask;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CharArrayUtils;
import com.mm.logic.utility.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackPresenter<T extends PlayPresenter, M extends PlaybackDataSource> extends BasePlayPresenter<T, M> implements PlaybackCallbacks.FinishListener, ReplayTask.ReplayCallback {
    /**
     * Maps a channel id to the attach handle reported with its replay result; onReplayResult fills
     * it, attachCallback searches it by value, and detachWindow and detachAll empty it, always
     * under handleLock.
     */
    private HashMap<Integer, Long> attachHandles = new HashMap<>();
    private Object handleLock = new Object();
    /**
     * Serves only as a monitor for cancelableTasks, which maps a window index to its running
     * ReplayTask; a window holds at most one, since playRecord cancels any task it replaces.
     */
    private byte[] taskLock = new byte[0];
    private Map<Integer, ReplayTask> cancelableTasks = new HashMap<>();
    /**
     * Given to every ReplayTask; when it is invoked with an attach handle, it finds the channel
     * stored under that handle and passes the VK string to the callback for each matching direct
     * playback window.
     */
    private CB_fAttachVK attachCallback = new CB_fAttachVK() {

        @Override
        public void invoke(final long loginhandle, final long attachHandle, int channelId, final NET_VKINFO vkInfo) {

            LogHelper.d("blue", "CB_fAttachVK invoke-loginhandle:" + loginhandle + " attachHanle:" + attachHandle + " channelId:" + channelId, null);

            Channel channel = null;
            HashMap<Integer, Long> attachTmpHandles = new HashMap<>();
            // The map is copied under the lock and searched outside it, so the lock is not held
            // during the channel lookup.
            synchronized (handleLock) {
                attachTmpHandles = MapUtils.copy(attachHandles);
            }
            for (Map.Entry<Integer, Long> entry : attachTmpHandles.entrySet()) {

                // The stored Long is unboxed and compared with the handle; the first equal entry
                // wins, and no match leaves channel null so nothing is reported.
                if (entry.getValue() == attachHandle) {
                    channel = ChannelDao2.getInstance().getChannelById(entry.getKey());
                    break;
                }

            }

            if (channel != null) {
                List<PlayChannelInfo> playChannelInfos = PlayCameraHelper.toPlayEntries(view.getWindowChannelInfos());
                for (final PlayChannelInfo playChannelInfo : playChannelInfos) {
                    if (playChannelInfo.getChannelInfo().cameraParam instanceof DirectPBCamera) {
                        // getDeviceId turns an empty or "null" id into "0", so such a window only
                        // matches a channel whose device id is 0; a non-numeric id makes parseInt
                        // throw.
                        if (Integer.parseInt(playChannelInfo.getDeviceId()) == channel.getDeviceId()) {
                            // The callback runs through the handler built in the constructor, on
                            // that handler's thread, not on the thread that invoked this method.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String vkStr = CharArrayUtils.buildVkString(vkInfo.szVKID, vkInfo.szVK);
                                    callback.onDeviceLogin(playChannelInfo, vkStr, true);

                                }
                            });
                        }
                    }
                }
            }
        }
    };

    PlaybackPresenter(WeakReference<T> viewRef, PlayView callback, PlayWindowController view, M model) {
        super(viewRef, callback, view, model);
    }


    /**
     * Detaches the attach handle held for the channel shown in one window, on a new thread so the
     * SDK call does not block the caller; windows with a DirectPBCamera, with no channel or with
     * no stored handle are left alone.
     */
    private void detachWindow(final int winIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(view.getWindowChannelInfo(winIndex));
                if (playChannelInfo != null && !(playChannelInfo.getChannelInfo().getCameraParam() instanceof DirectPBCamera)) {
                    Channel changeChannel = PlayCameraHelper.findChannel(playChannelInfo);
                    if (changeChannel != null) {
                        HashMap<Integer, Long> attachTmpHandles = new HashMap<>();
                        synchronized (handleLock) {
                            attachTmpHandles = MapUtils.copy(attachHandles);
                        }
                        if (attachTmpHandles.containsKey(changeChannel.getId())) {
                            Long attachHandle = attachTmpHandles.get(changeChannel.getId());
                            LogHelper.d("blue", "onDetachCallbackByWinIndex"+ "attachHandle:" + attachHandle, null);

                            boolean onDetachCallback=INetSDK.DetachVK(attachHandle, 5000);
                            LogHelper.d("blue", "onDetachCallbackByWinIndex"+ "detachResult:" + onDetachCallback + " errorCode:" + INetSDK.GetLastError(), null);

                            synchronized (handleLock) {
                                // The entry is removed only if it still holds the handle just
                                // detached, so a handle stored by a newer replay result during the
                                // SDK call is kept.
                                if (attachHandle.equals(attachHandles.get(changeChannel.getId()))) {
                                    attachHandles.remove(changeChannel.getId());
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Detaches every recorded handle except 0 on a background thread, then removes those entries from the map.
     */
    private void detachAll() {


        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<Integer, Long> attachTmpHandles = new HashMap<>();
                synchronized (handleLock) {
                    attachTmpHandles = MapUtils.copy(attachHandles);
                }
                for (Map.Entry<Integer, Long> entry : attachTmpHandles.entrySet()) {
                    LogHelper.d("blue", "onDetachCallback"+ "attachHandle:" + entry.getValue(), null);

                    // A handle of 0 is not detached, yet its entry is still removed below when
                    // unchanged.
                    if(entry.getValue()!=0){
                        boolean onSingleDetachCallback=INetSDK.DetachVK(entry.getValue(), 5000);
                        LogHelper.d("blue", "onDetachCallback"+ "detachResult:" + onSingleDetachCallback + " errorCode:" + INetSDK.GetLastError(), null);

                    }
                }
                synchronized (handleLock) {
                    for (Map.Entry<Integer, Long> entry : attachTmpHandles.entrySet()) {
                        // As in detachWindow, an entry replaced while the detach calls ran stays
                        // in the map.
                        if (entry.getValue().equals(attachHandles.get(entry.getKey()))) {
                            attachHandles.remove(entry.getKey());
                        }
                    }
                }

            }
        }).start();

    }

    /**
     * Cancels every pending replay task and clears the task map under taskLock, then starts
     * detachAll; detaching runs on its own thread and may finish after this returns.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();

        synchronized (taskLock) {
            for (Map.Entry<Integer, ReplayTask> entry : cancelableTasks.entrySet()) {
                entry.getValue().cancel(true);
            }
            cancelableTasks.clear();
        }

        detachAll();

    }

    /**
     * Cancels this window's replay task if one is pending and detaches its channel's handle; other
     * windows are untouched.
     */
    @Override
    public void selectWindow(int winIndex) {
        super.selectWindow(winIndex);


        synchronized (taskLock) {
            if (cancelableTasks.containsKey(winIndex)) {
                cancelableTasks.get(winIndex).cancel(true);
                cancelableTasks.remove(winIndex);
            }
        }
        detachWindow(winIndex);

    }

    /**
     * Receives a replay task's result. On success it builds the window's time-bar state, records
     * the attach handle and sends playback parameters to the callback; on failure it tells the
     * owner only if that is a TimeBarPresenter.
     */
    @Override
    public void onReplayResult(int errCode, int winIndex, DeviceInfo2 device, Channel channel, List<NET_RECORDFILE_INFO> netRecordfileInfos, int streamType,int isAudi, boolean ifCloudVideo, String filePath,long attachHandle) {
        if (errCode == 0 && netRecordfileInfos != null && netRecordfileInfos.size() > 0) {
            NET_TIME startTime = netRecordfileInfos.get(0).starttime;
            NET_TIME endTime = netRecordfileInfos.get(netRecordfileInfos.size() - 1).endtime;

            // The two ends may arrive in either order; the earlier one becomes the start.
            if (TimeUtil.compare(startTime, endTime) > 0) {
                NET_TIME tem = startTime;
                startTime = endTime;
                endTime = tem;
            }
            Date beginTime = TimeUtil.toDate(startTime);
            Date over = TimeUtil.toDate(endTime);
            PlaybackInfo playbackInfo = new PlaybackInfo();
            playbackInfo.setDate(TimeUtil.getDayStart(startTime));
            playbackInfo.setRecords(netRecordfileInfos);
            // Progress is seconds from the start of the first record's day: a start 1 h 30 min
            // after that day start gives 5400.
            playbackInfo.setProgress((beginTime.getTime() - playbackInfo.getDate().getTime()) / 1000f);
            long totalSecond = (over.getTime() - beginTime.getTime()) / 1000;
            // A span under one second gives 0 after integer division; forcing 1 keeps the division
            // below from being by zero.
            if (totalSecond == 0) {
                totalSecond = 1;
            }
            // Speed spreads DateSeekBar.totalLength over the span, so a one-hour span gives
            // totalLength / 3600.
            playbackInfo.setSpeed((float) DateSeekBar.totalLength / totalSecond);

            view.setWindowProperty(winIndex, "winCell", playbackInfo);

            // A handle of -1 is not stored; any other value replaces the handle already stored for
            // this channel.
            if (attachHandle != -1) {
                LogHelper.d("blue", "onQueryRecordResultByType"+ "attachHandle:" + attachHandle, null);
                synchronized (handleLock) {
                    attachHandles.put(channel.getId(), attachHandle);
                }
            }

            List<Integer> list = new ArrayList<>();
            list.add(channel.getId());
             // Start and end go to the camera parameters as int seconds, and only the first
             // record's file type is used.
             int int_startTime = (int) TimeUtil.toSeconds(startTime);
             int int_endTime = (int) TimeUtil.toSeconds(endTime);
            // A null result sends nothing to the callback; the task entry is still removed below.
            CameraWindowInfo cameraWindowInfo = PlayCameraHelper.buildPlaybackParams(context, winIndex, list, int_startTime,  int_endTime, netRecordfileInfos.get(0).nRecordFileType, streamType, filePath);
            if(cameraWindowInfo!=null){
                callback.onPlaybackParamsReady(winIndex, cameraWindowInfo);
            }



        } else if (viewRef.get() instanceof TimeBarPresenter) {
            ((TimeBarPresenter) viewRef.get()).onQueryRecordFailed(winIndex, errCode, channel.getId());
        }

        // Runs on success and failure alike, so the window's slot in cancelableTasks is freed once
        // its result arrives.
        synchronized (taskLock) {
            cancelableTasks.remove(winIndex);
        }


    }

    /**
     * Asks the RecordDataSource to query records for the channel; the model must be one, or the
     * cast throws. The handler shows the outcome on the presenter held by viewRef.
     */
    @Override
    public void playChannel(final int winIndex, PlayChannelInfo playChannelInfo) {
        super.playChannel(winIndex, playChannelInfo);
        PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
            @Override
            protected void onHandleMessage(Message msg) {
                // Every message hides the progress indicator first; only what 1 goes on to show a
                // message.
                PlaybackPresenter.this.viewRef.get().hideProgress();

                switch (msg.what) {
                    case 1:
                        // When arg1 exceeds 5001, the main provider turns arg2 into text;
                        // otherwise obj must hold an Integer error code.
                        if (msg.arg1 > 5001) {
                            int code = msg.arg2;
                            PlaybackPresenter.this.viewRef.get().showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(PlaybackPresenter.this.viewRef.get().getContext2(), code, ""), 0);
                        } else {
                            int error = (int) msg.obj;
                            // Each listed code has its own string; 4004 and 4005 pass 20000 as the
                            // second argument, the rest 0, and any other code shows nothing.
                            if (error == 4003) {
                                PlaybackPresenter.this.viewRef.get().showErrorToast(PlayResource.PlayStrings.auto_track_getting_failed, 0);
                            } else if (error == 4005) {
                                PlaybackPresenter.this.viewRef.get().showErrorToast(PlayResource.PlayStrings.auto_track_detect_off, 20000);
                            } else if (error == 4002) {
                                PlaybackPresenter.this.viewRef.get().showErrorToast(PlayResource.PlayStrings.auto_track_setting_not_support, 0);
                            } else if (error == 4004) {
                                PlaybackPresenter.this.viewRef.get().showErrorToast(PlayResource.PlayStrings.auto_track_detect_on, 20000);
                            } else if (error == 4001) {
                                PlaybackPresenter.this.viewRef.get().showErrorToast(PlayResource.PlayStrings.device_function_control_failed, 0);
                            }
                        }
                        break;
                }
            }
        };

        ((RecordDataSource) model).queryRecords(playChannelInfo, presenterHandler);
    }


    /**
     * Starts a ReplayTask for the window and puts a camera for the same span into it without
     * waiting for the task; the task gets this presenter as its ReplayCallback and attachCallback
     * for attach events.
     */
    @Override
    public void playRecord(int winIndex, Date time, Date endTime, int channelID, int recordFileType) {
        NET_TIME beginTime = TimeUtil.toNetTime(time);
        NET_TIME netEndTime = TimeUtil.toNetTime(endTime);
        DeviceInfo2 deviceInfo;
        Channel channel;

        // ids from 1000000 up refer to stored device entities
        if(channelID >= 1000000){
            // For channel id 1000012, stored channel 12 is loaded, its device is found by serial,
            // and the device password is decrypted with the account user name.
            channel = model.getChannelById(channelID - 1000000).toChannel();
            deviceInfo = model.getDeviceBySN2(channel.getChannelEntity().getDeviceSN()).toDevice();
            deviceInfo.setPassword(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getUsername(), deviceInfo.getPassword()));
        }else {
            channel = model.getPlayerByIndex(channelID);
            deviceInfo = model.getLoginInfoBySlot(channelID);
        }
        // With no device or channel, no task starts and the window is left as it was.
        if (deviceInfo == null || channel == null) {
            return;
        }
        PlaybackCallbacks.setListener(PlaybackPresenter.this);

        ReplayTask replayTask = new ReplayTask(winIndex, deviceInfo, channel, beginTime, netEndTime, recordFileType, PlaybackPresenter.this, true, attachCallback);
        synchronized (taskLock) {
            // Replacing the window's entry and cancelling the old task under one lock keeps a
            // single live task per window.
            ReplayTask previousTask = cancelableTasks.put(winIndex, replayTask);
            if (previousTask != null) {
                previousTask.cancel(true);
            }
        }

        replayTask.execute();

        List<Integer> list = new ArrayList<>();
        list.add(channelID);
        // Times become int seconds by dividing milliseconds by 1000, so 90000 ms gives 90;
        // channelID goes in as given, offset included, unlike the channel.getId() used in
        // onReplayResult.
        CameraWindowInfo cameraWindowInfo = PlayCameraHelper.buildPlaybackParams(context, winIndex, list, (int) (time.getTime() / 1000), (int) (endTime.getTime() / 1000), recordFileType, 0, "");

        if (cameraWindowInfo != null) {
            view.addCameraToWindow(winIndex, cameraWindowInfo.getCameras().get(0));
            view.setExtendAttributes(cameraWindowInfo.getWindowInfos());
        }
    }

    /**
     * Turns a direction into a command number and two byte arguments for
     * RecordDataSource.setRecordEnabled; with any other model nothing is sent.
     */
    @Override
    public void startStream(PtzDirection direction, boolean continueDirect, PlayChannelInfo currentChannelInfo, boolean isStreamOpen) {
        super.startStream(direction, continueDirect, currentChannelInfo, isStreamOpen);

        if (model instanceof RecordDataSource) {
            byte mArg1 = 0;
            byte mArg2 = 0;
            // The speed is the model's device count narrowed to a byte, so counts above 127 wrap
            // to negative values.
            byte speed = (byte) model.getDeviceCount();
            int cmd = -1;

            switch (direction) {
                case up:
                    cmd = 0;
                    mArg2 = speed;
                    break;

                case down:
                    cmd = 1;
                    mArg2 = speed;
                    break;

                case left:
                    cmd = 2;
                    mArg2 = speed;
                    break;

                case right:
                    cmd = 3;
                    mArg2 = speed;
                    break;

                // The four diagonal cases set both arguments to the speed; the single-axis, zoom,
                // aperture and focus cases set only mArg2.
                case leftUp:
                    cmd = 32;
                    mArg1 = speed;
                    mArg2 = speed;
                    break;

                case leftDown:
                    cmd = 34;
                    mArg1 = speed;
                    mArg2 = speed;
                    break;

                case rightUp:
                    cmd = 33;
                    mArg1 = speed;
                    mArg2 = speed;
                    break;

                case rightDown:
                    cmd = 35;
                    mArg1 = speed;
                    mArg2 = speed;
                    break;

                case zoomin:
                    cmd = 5;
                    mArg2 = speed;
                    break;

                case zoomout:
                    cmd = 4;
                    mArg2 = speed;
                    break;

                case aperture_add:
                    cmd = 8;
                    mArg2 = speed;
                    break;

                case aperture_dec:
                    cmd = 9;
                    mArg2 = speed;
                    break;

                case focus_add:
                    cmd = 6;
                    mArg2 = speed;
                    break;

                case focus_dec:
                    cmd = 7;
                    mArg2 = speed;
                    break;
            }

            // A direction with no case leaves cmd at -1, and nothing is sent.
            if (cmd != -1) {
                ((RecordDataSource) model).setRecordEnabled(cmd, continueDirect, mArg1, mArg2, currentChannelInfo);
            }
        }
    }


    /**
     * Asks the device for a key frame on channel win: it logs in, calls MakeKeyFrame with the
     * login handle and then releases the login by device id. An empty serino or a win of -1 does
     * nothing, and a non-numeric serino makes parsing throw.
     */
    @Override
    public void openPlayer(String serino, int win, Context context) {
        DeviceInfo2 loginInfo;
        if (TextUtils.isEmpty(serino) || win == -1)
            return;
        // As in playRecord, ids from 1000000 up name stored entities: serino 1000005 loads entity
        // 5 and decrypts its password with the account user name before login.
        if(Integer.parseInt(serino)>= 1000000){
            DeviceEntity deviceEntity=model.getDeviceById2(Integer.parseInt(serino)-1000000);
            if(deviceEntity!=null){
                String password =Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getUsername(), deviceEntity.getPassWord());
                DeviceInfo2 pbDeviceInfo=deviceEntity.toDevice();
                pbDeviceInfo.setPassword(password);
                INetSDK.MakeKeyFrame(DeviceLoginManager.getInstance().loginDevice(pbDeviceInfo).handle, win, 0);
                LoginManager.instance().release(String.valueOf(deviceEntity.toDevice().getId()));
            }
        }else {
            loginInfo = model.getLoginInfo(Integer.valueOf(serino));
            if (loginInfo != null) {
                INetSDK.MakeKeyFrame(DeviceLoginManager.getInstance().loginDevice(loginInfo).handle, win, 0);
                LoginManager.instance().release(String.valueOf(loginInfo.getId()));
            }
        }

    }

    public void onRelease() {

    }

    /**
     * The play window reports that playback ended: pending record queries are cancelled and every
     * attached record stream is detached, as when the screen stops playback itself.
     */
    @Override
    public void onFinish() {
        stopPlayback();
    }
}
