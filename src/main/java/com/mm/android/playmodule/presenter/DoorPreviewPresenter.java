/*
 * Drives a door-unit live preview on top of LivePreviewPresenter: it turns a restored bundle
 * (message push, alarm-box push or door-unit call push) into a device selection, rings while a
 * call push is active and stops the ring after a timeout. Selecting a device goes through
 * showDevice or showChannel, which set the search keyword and call setSelection. Every selection
 * or channel-list change re-runs queryCallState, whose later reply sets callConnected and picks
 * tab 1 or 2. Ringing uses timer2, timerTask2, timeoutCount and handler2 together: handleVtoPush
 * creates a fresh timer and task before startCall, and cancelTimeout or the timeout message ends
 * it.
 */
package com.mm.android.playmodule.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.mvp.contract.CloudRecordContract.CloudRecordPresenter;
import com.mm.android.playmodule.mvp.contract.CloudRecordContract.CloudRecordView;
import com.mm.android.playmodule.control3.PtzAccessController;
import com.mm.android.playmodule.control3.RecordDataSource;
import com.mm.android.playmodule.playcamera.CameraWindowInfo;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.device.Channel;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DoorPreviewPresenter<T extends CloudRecordPresenter,M extends RecordDataSource> extends LivePreviewPresenter<T,M > implements CloudRecordView{
    /**
     * Set only by the reply handled in queryCallState (true for result 9001) and read by
     * checkCallState to choose between clearing the search and resetting the sort order.
     */
    private boolean callConnected = false;
    public DoorPreviewPresenter(T t) {
        super(t);
        // The model is always a PtzAccessController, whatever M the caller names; the cast is
        // unchecked.
        this.model = (M)new PtzAccessController();
        // Built once per presenter from the application context; clearWindows releases it and
        // nulls the field, after which every ringtone call below is skipped by its null check.
        ringtonePlayer = new com.dahua.mobile.utility.sound.SoundPlayer(ProviderFactory.getAppProvider().getAppContext(), false, PlayResource.PlayConfig.ringtone);
    }

    @Override
    public void clearWindows() {
        // Cancels the timeout timer before dropping the player; releasing sets the field to null,
        // so later startCall or stopCall calls no longer touch the sound.
        cancelTimeout();
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * Stops all window audio, then sends the device call talk request with false, where hangUp
     * sends the same request with true after also stopping the ring.
     */
    public void onCallEnded() {
        playWindowManager.stopAllAudio();
        streamHelper.talk(PlayCameraHelper.TalkTarget.device, PlayCameraHelper.TalkType.call, false);
    }

    /**
     * Empty: closing a window does no door-specific work here.
     */
    @Override
    protected void onWindowClosed(int index) {

    }

    // ticks once a second; after more than 30 ticks the ringing is stopped
    public class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // The task runs every 1000 ms starting at 0 ms, so the first 31 runs raise
            // timeoutCount from 0 to 31, and the run about 31 seconds in sees 31 > 30 and posts
            // message 0 to handler2, which moves finishCall off the Timer thread.
            if (timeoutCount > 30) {
                Message msg = handler2.obtainMessage(0);
                handler2.sendMessage(msg);
            } else {
                timeoutCount++;
            }
        }

    }
    /**
     * Ticks counted by TimeoutTask; reset to 0 only by cancelTimeout, and only when a timer
     * exists.
     */
    int timeoutCount = 0;
    /**
     * A cancelled java.util.Timer cannot schedule again, so each ring needs a new Timer and
     * TimeoutTask stored here before startCall runs, as handleVtoPush does.
     */
    Timer timer2;
    TimerTask timerTask2;
    com.dahua.mobile.utility.sound.SoundPlayer ringtonePlayer;
    /**
     * Receives the timeout message from TimeoutTask, and also runs the delayed ringtone replay
     * from startCall and the delayed bundle handling from onRestore.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The timer is cancelled before finishCall so no further ticks post message 0;
                    // finishCall cancels it again through stopCall, which resets timeoutCount.
                    if (timer2 != null) {
                        timer2.cancel();
                        finishCall();
                    }
                    break;
            }
        };
    };

    /**
     * Ends ringing (timer and sound) and takes the view out of the searching state that
     * handleVtoPush turned on.
     */
    public void finishCall() {
        stopCall();
        viewRef.get().setSearching(false);
    }

    /**
     * Asks the model about the selected window's camera; the reply arrives later on
     * presenterHandler, so callConnected and the selected tab change only after this method
     * returns.
     */
    public void queryCallState() {
        int openWindow = playWindowManager.getSelectedWindow();
        PlayChannelInfo entry = PlayCameraHelper.toPlayEntry(playWindowManager.getCamera(openWindow));
        PresenterHandler presenterHandler = new PresenterHandler<T>(viewRef) {

            @Override
            protected void onHandleMessage(Message msg) {
                // what 1 carries an Integer result code in obj; only 9001 counts as connected and
                // selects tab 2, while any other code or any other what clears callConnected and
                // selects tab 1.
                if (msg.what == 1) {
                    int resultType = (Integer) msg.obj;
                    if (resultType == 9001) {
                        callConnected = true;
                        DoorPreviewPresenter.this.viewRef.get().selectTab(2);
                    } else {
                        callConnected = false;
                        DoorPreviewPresenter.this.viewRef.get().selectTab(1);
                    }

                } else
                {
                    callConnected = false;
                    DoorPreviewPresenter.this.viewRef.get().selectTab(1);
                }
            }
        };

        model.stopRecord(entry, presenterHandler);
    }

    /**
     * Acts only when the selected window has a camera; it reads callConnected from the latest
     * queryCallState reply, so a call made before that reply arrives uses the previous value.
     */
    public void checkCallState() {
        int openWindow = playWindowManager.getSelectedWindow();
        if(!hasCamera(openWindow)){
            return;

        }
        // When checkUnsupported reports true, this method does nothing more.
        if (checkUnsupported(openWindow, true)) {

        } else {
            if (callConnected) {
                viewRef.get().clearSearch();
            } else {
                viewRef.get().setSortOrder(0);
            }
        }
    }

    public void stopSound() {
        streamHelper.stopSound();
    }

    /**
     * Stops the ring (timer and sound) and all window audio, then sends the device call talk
     * request with true.
     */
    public void hangUp() {
        stopCall();
        playWindowManager.stopAllAudio();
        streamHelper.talk(PlayCameraHelper.TalkTarget.device, PlayCameraHelper.TalkType.call, true);
    }

    /**
     * Requires timer2 and timerTask2 to be freshly created; the one-second timeout ticks begin at
     * once, and the ringtone starts immediately and is started again 200 ms later through
     * handler2.
     */
    public void startCall() {
        timer2.scheduleAtFixedRate(timerTask2, 0L, 1000L);
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ringtonePlayer != null) {
                    ringtonePlayer.play(true);
                }
            }
        }, 200L);
        if (ringtonePlayer != null) {
            ringtonePlayer.play(true);
        }

    }

    /**
     * Cancels the timeout and stops, without releasing, the ringtone, so a later startCall can
     * play it again.
     */
    public void stopCall() {
        cancelTimeout();
        if (ringtonePlayer != null)
            ringtonePlayer.stop();
    }

    /**
     * Leaves timer2 holding its cancelled Timer; with timer2 null the count is left as it is.
     */
    private void cancelTimeout() {
        if (timer2 != null) {
            timer2.cancel();
            timeoutCount = 0;
        }
    }

    /**
     * Points the active window at channel 0 of the given device: buildRealPlayParams gets a
     * one-element channel list, the first returned camera replaces the window's camera and any
     * window infos are applied; the device name still becomes the search keyword when no channel
     * is found.
     */
    private void applyDeviceInfo(DeviceSettings deviceSettings) {
        int openWindow = getActiveWindow();
        String token = deviceSettings.getDeviceName();
        Channel channel = model.getChannel(deviceSettings.getDeviceId(), 0);
        if (channel != null) {
            List<Integer> list = new ArrayList<>();
            list.add(channel.getId());
            int type = playWindowManager.getWindowType(openWindow);
            CameraWindowInfo info = PlayCameraHelper.buildRealPlayParams(context, type, playWindowManager, list);
            if (info != null) {
                List<Camera> cameras = info.getCameras();

                if (cameras != null && cameras.size() > 0) {
                    playWindowManager.setCamera(openWindow, cameras.get(0));
                    if (info.getWindowInfos() != null) {
                        playWindowManager.setWindowInfos(info.getWindowInfos());
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(token)) {
            viewRef.get().setKeyword(token);
        }

    }

    /**
     * Both flags are checked independently; if both are set, showDevice runs twice and the push
     * type ends as alarmbox. The push-event form reads "DeviceID" with Bundle's default 0, the
     * other form reads "deviceId" with default -1.
     */
    private void handleAlarmBoxPush(Bundle bundle) {
        if (bundle != null) {
            boolean fromAlarmboxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
            if (fromAlarmboxPushEvent) {
                setPushType(PlayCameraHelper.PushType.alarmbox_push);
                int deviceId = bundle.getInt("DeviceID");
                showDevice(deviceId);
            }
            boolean fromAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
            if (fromAlarmBox) {
                setPushType(PlayCameraHelper.PushType.alarmbox);
                int deviceId = bundle.getInt("deviceId", -1);
                showDevice(deviceId);
            }
        }
    }

    /**
     * Picks the device in priority order: a message push by serial number, a cloud preview by
     * serial number, a single int "gIds" device id, or else the first channel id of an integer
     * list stored under the same "gIds" key. Bundle.getInt returns the -1 default when "gIds"
     * holds a list, which is how the list case is reached.
     */
    private void handleIntentDevice(Bundle bundle) {
        if (bundle.getBoolean("isMsgIntentPush", false)) {
            setPushType(PlayCameraHelper.PushType.common_push);
            String deviceSn = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = model.getCloudDeviceBySn(deviceSn);
            if (deviceEntity != null) {
                showDevice(deviceEntity.toDevice().getId());
            }
        } else {
            String previewType = bundle.getString("previewType");
            if (previewType != null && previewType.equals("cloud")) {
                String deviceSn = bundle.getString("deviceSN");
                DeviceEntity deviceEntity = model.getCloudDeviceBySn(deviceSn);
                if (deviceEntity != null) {
                    showDevice(deviceEntity.toDevice().getId());
                }
            } else {
                int id = bundle.getInt("gIds", -1);
                if (id != -1) {
                    showDevice(id);
                } else {
                    List channelIds = bundle.getIntegerArrayList("gIds");
                    if (channelIds != null) {
                        DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceByChannelId((Integer) channelIds.get(0));
                        if (deviceInfo2 != null) {
                            showDevice(deviceInfo2.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a door-unit call push whose "msg" is a "::"-separated string. When "vto_push_flag"
     * is true, the view enters the searching state and ringing starts; when it is false, the
     * device is still shown and hangUp then ends the call.
     */
    private void handleVtoPush(Bundle bundle) {
        String strdata = bundle.getString("msg");
        //第4个代表Id 第5个代表Index
        if (strdata != null) {
            boolean updateActive = bundle.getBoolean("vto_push_flag");
            if (updateActive) {
                // start ringing
                viewRef.get().setSearching(true);
                // An earlier ring's timer is cancelled before the new Timer and task replace it.
                cancelTimeout();
                timer2 = new Timer();
                timerTask2 = new TimeoutTask();
                startCall();
            }
            String arry[] = strdata.split("::");
            // Integer.valueOf throws NumberFormatException when this field is not a decimal
            // integer.
            int id = Integer.valueOf(arry[3]);
            String index = arry[4];
            // ids from 1000000 up belong to cloud devices
            if (id >= 1000000) {
                LogHelper.i("blue", "door cloud msg", null);
                boolean encrypt = false;
                String psk = null;
                if (bundle.get("CloudEncrypt") != null
                        && bundle.get("CloudEncrypt") instanceof Boolean) {
                    encrypt = (boolean) bundle.get("CloudEncrypt");
                    psk = (String) bundle.get("CloudPsk");
                }
                // Example: id 1000012 looks up cloud device 12.
                DeviceEntity deviceEntity = model.getCloudDevice(id - 1000000);
                if(deviceEntity != null){
                    showDevice(deviceEntity.toDevice().getId());
                    if(!updateActive) {
                        hangUp();
                    }
                }

            } else {
                DeviceSettings deviceSetting = model.getDeviceSettings(id);
                if(deviceSetting!= null){
                    boolean statusBackground = bundle.getBoolean("status_background", false);
                    // Level 0 devices take the normal showDevice path; any other level rebuilds
                    // the active window from channel 0 with applyDeviceInfo and queries the call
                    // state, and only when the push is not marked as background does it reset the
                    // window's view mode to NONE.
                    if (deviceSetting.getLevel() == 0) {
                        LogHelper.i("blue_door_play", "onViewCreated", null);
                        showDevice(id);
                    } else {
                        applyDeviceInfo(deviceSetting);//更新播放窗口信息
                        queryCallState();
                        if(statusBackground){
                            LogHelper.i("door_blue_", " isback", null);
                        }else{
                            playWindowManager.setViewMode(PlayCameraHelper.ViewMode.NONE, 0, "");
                        }
                    }
                    if(!updateActive) {
                        hangUp();
                    }
                }
            }
        }

    }
    @Override
    public void onRestore(final Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null) {
            // The bundle is handled after lastTime milliseconds on handler2, in a fixed order:
            // intent device, alarm-box push, then door-unit push; each later step that finds a
            // device calls showDevice again, so the last match decides the selection.
            handler2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    handleIntentDevice(bundle);
                    handleAlarmBoxPush(bundle);
                    handleVtoPush(bundle);
                }
            }, lastTime);

        }

    }

    @Override
    public void setChannelList(List<Integer> channelIds) {
        // Every channel-list or selection change re-queries the call state so the tab follows the
        // newly selected window.
        super.setChannelList(channelIds);
        queryCallState();
    }

    @Override
    public void setSelection(int index, int channelId) {
        super.setSelection(index, channelId);
        queryCallState();

    }
    /**
     * Sets the keyword to the owning device's name and selects channelId in window 0; it returns
     * false without touching the view when the channel or its device is not found. Example:
     * 1000007 means cloud channel 7, whose device is then found by serial number.
     */
    public boolean showChannel(int channelId) {
        String searchText;
        if(channelId>=1000000){
            ChannelEntity channelEntity = model.getCloudChannel(channelId-1000000);
            if (channelEntity == null) {
                return false;
            }
            DeviceEntity deviceEntity = model.getCloudDeviceBySn(channelEntity.getDeviceSN());
            if (deviceEntity == null) {
                return false;
            }
            searchText = deviceEntity.getDeviceName();
        }else{
            DeviceInfo2 deviceInfo2 = model.getDeviceByChannelId(channelId);
            if (deviceInfo2 == null) {
                return false;
            }
            searchText = deviceInfo2.getDeviceNameAlias();
        }
        viewRef.get().setKeyword(searchText);
        setSelection(0, channelId);
        return true;
    }
    /**
     * Like showChannel but starting from a device id: it selects the device's channel 0, or
     * channel id -1 when no channel 0 is found, and still returns true in that case.
     */
    public boolean showDevice(int deviceId) {
        String searchText;
        Channel channel = null;
        if(deviceId>=1000000){
            DeviceEntity deviceEntity = model.getCloudDevice(deviceId - 1000000);
            if(deviceEntity == null){
                return false;
            }
            searchText = deviceEntity.getDeviceName();
            ChannelEntity channelEntity = model.getCloudChannelBySn(deviceEntity.getSN(),0);
            if(channelEntity != null) {
                channel = channelEntity.toChannel();
            }
        }else{
            DeviceInfo2 deviceInfo2 = model.getDevice(deviceId);
            if(deviceInfo2 == null){
                return false;
            }
            searchText = deviceInfo2.getDeviceNameAlias();
            channel = model.getChannel(deviceId, 0);
        }
        int channelId = -1;
        if(channel != null){
            channelId = channel.getId();
        }
        viewRef.get().setKeyword(searchText);
        setSelection(0, channelId);
        return true;
    }
    /**
     * Asks the model to act on the selected window's camera with the given index behind a wait
     * dialog that the reply hides; what 1 shows the success message with duration 20000, anything
     * else shows the failure message with 0.
     */
    public void openDoor(int index) {
        int openWindow = playWindowManager.getSelectedWindow();
        viewRef.get().showProgress(PlayResource.PlayStrings.common_msg_wait, false);
        PresenterHandler notice = new PresenterHandler<T>(viewRef) {

            @Override
            protected void onHandleMessage(Message msg) {
                DoorPreviewPresenter.this.viewRef.get().hideProgress();
                if (msg.what == 1) {
                    DoorPreviewPresenter.this.viewRef.get().showErrorToast(PlayResource.PlayStrings.open_door_success, 20000);
                } else {
                    DoorPreviewPresenter.this.viewRef.get().showErrorToast(PlayResource.PlayStrings.open_door_failed, 0);
                }

            }
        };

        PlayChannelInfo entry = PlayCameraHelper.toPlayEntry(playWindowManager.getCamera(openWindow));
        model.queryRecordByType(entry, index, notice);
    }


    /**
     * A call-state message from the door unit (device commands 12291/12299): the call state is
     * queried again so the tabs follow the unit.
     */
    public void onDeviceEvent() {
        queryCallState();
    }

    /** Opens the door unit list to choose the unit to show ("singleopen_door"). */
    public void requestOpenDoor(String type) {
        // The list holds the active window's channel id, or is empty when toPlayEntry returns
        // null; the view receives it with the type string unchanged.
        List<Integer> devices = new ArrayList<>();
        PlayChannelInfo info = PlayCameraHelper.toPlayEntry(playWindowManager.getCamera(getActiveWindow()));
        if (info != null) {
            devices.add(Integer.valueOf(info.getChannelId()));
        }
        viewRef.get().setWindowList(devices, type);
    }

    /** The view of a window (overlay and state). */
    public com.mm.android.playmodule.base.BaseCustomView getPlayWindow(int windowIndex) {
        return getWindowView(windowIndex);
    }

    /** Shows the window's state (progress, playing, paused) from its player. */
    public void updateWindowState(int windowIndex) {
        // Maps the status ordinal to a view mode: requesting gives PROGRESS, playing gives
        // PLAYING, and every other status gives NORMAL.
        int status = playWindowManager.getWindowStatus(windowIndex);
        PlayCameraHelper.ViewMode mode;
        if (status == PlayCameraHelper.WindowStatus.STATUS_REQUESTING.ordinal()) {
            mode = PlayCameraHelper.ViewMode.PROGRESS;
        } else if (status == PlayCameraHelper.WindowStatus.STATUS_PLAYING.ordinal()) {
            mode = PlayCameraHelper.ViewMode.PLAYING;
        } else {
            mode = PlayCameraHelper.ViewMode.NORMAL;
        }
        playWindowManager.updateWindowState(mode, windowIndex, "");
    }
}
