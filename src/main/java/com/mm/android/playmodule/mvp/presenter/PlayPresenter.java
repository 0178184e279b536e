/*
 * Drives the multi-window live preview screen: it decides which channels the windows play, keeps
 * the record type (how the screen was opened) and asks the data source for each window's play
 * state. Launch arguments reach onRestore. Its three handlers read the push, alarm-box and
 * wire-alarm keys from the bundle, set the record type at once, and post the channel choice on the
 * shared handler after lastTime. Every change of window, selection or channel list ends in
 * refreshPlayState, which skips the state query for some push record types. Channel data comes
 * from the model through the RecordDataSource interface, and device ids of 1000000 and more are
 * looked up as cloud devices.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.constant.PlayEvent;
import com.mm.android.playmodule.mvp.contract.RecordPanelContract.RecordPanelPresenter;
import com.mm.android.playmodule.mvp.contract.RecordPanelContract.RecordPanelView;
import com.mm.android.playmodule.control3.PtzAccessController;
import com.mm.android.playmodule.control3.RecordDataSource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.Orientation;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.PushType;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.presenter.LivePreviewPresenter;
import com.mm.device.Channel;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.PreChannelDao;
import com.mm.device.PreChannelRecord;

import java.util.ArrayList;
import java.util.List;

public class PlayPresenter<T extends RecordPanelPresenter, M extends RecordDataSource> extends LivePreviewPresenter<T, M> implements RecordPanelView {
    /**
     * The model is replaced with a PtzAccessController here, and every model call below casts it
     * to RecordDataSource, so the controller has to implement that interface.
     */
    public PlayPresenter(T view) {
        super(view);
        this.model = (M) new PtzAccessController();
    }

    /**
     * Turns a push message into a channel choice. query must split on "::" into at least four
     * parts: index 1 is the device id, 2 the channel id and 3 the push kind. Fewer parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric ids throw NumberFormatException. With link
     * channels the found ones replace the whole window list; otherwise the pushed channel goes to
     * the selected window.
     */
    private void handlePushChannels(String query, int[] linkChannelNums) {
        String[] strArray = query.split("::");
        String pushDeviceID = strArray[1];
        String pushChannelID = strArray[2];
        if (strArray[3].equals("AlarmLocal")) {
            DeviceInfo2 deviceInfo = DeviceDao2.getInstance().getDeviceById(Integer.parseInt(pushDeviceID));
            // A local alarm may name a channel past the device's last one, so it is clamped: on a
            // 4-channel device, pushed channel 6 becomes channel 3.
            if (deviceInfo.getChannelCount() - 1 < Integer.valueOf(pushChannelID).intValue()) {
                pushChannelID = (deviceInfo.getChannelCount() - 1) + "";
            }
        }
        Channel pushChannel;
        // device ids from 1000000 upward refer to cloud devices
        if (Integer.parseInt(pushDeviceID) >= 1000000) {
            // Cloud ids are offset, so device id 1000005 looks up cloud device 5; its channel is
            // then found by serial number and channel number.
            DeviceEntity device = ((RecordDataSource) model).getCloudDevice(Integer.parseInt(pushDeviceID) - 1000000);
            ChannelEntity pushChannelEntity = ((RecordDataSource) model).getCloudChannel(device.getSN(), Integer.parseInt(pushChannelID));
            if (pushChannelEntity != null) {
                pushChannel = pushChannelEntity.toChannel();
            } else {
                pushChannel = null;
            }
        } else {
            pushChannel = ((RecordDataSource) model).getChannel(Integer.parseInt(pushDeviceID), Integer.parseInt(pushChannelID));
        }
        // A missing pushed channel shows error 1001 in the selected window and ends here, so link
        // channels are not tried.
        if (pushChannel == null) {
            String tip = viewRef.get().getContext2().getString(R.string.push_chn_not_exist);
            viewRef.get().showWindowError(playWindowManager.getSelectedWindow(), 1001, tip);
        } else if (linkChannelNums != null && linkChannelNums.length > 0) {
            // Link channel numbers that do not resolve are skipped, so the list may be shorter
            // than linkChannelNums, or empty.
            final List<Integer> lst = new ArrayList();
            for (int i = 0; i < linkChannelNums.length; i++) {
                Channel linkChannel;
                if (Integer.parseInt(pushDeviceID) >= 1000000) {
                    DeviceEntity device = ((RecordDataSource) model).getCloudDevice(Integer.parseInt(pushDeviceID) - 1000000);
                    ChannelEntity entity = ((RecordDataSource) model).getCloudChannel(device.getSN(), linkChannelNums[i]);
                    if (entity != null) {
                        linkChannel = entity.toChannel();
                    } else {
                        linkChannel = null;
                    }
                } else {
                    linkChannel = ((RecordDataSource) model).getChannel(Integer.parseInt(pushDeviceID), linkChannelNums[i]);
                }
                if (linkChannel != null) {
                    lst.add(Integer.valueOf(linkChannel.getId()));
                }
            }
            // The change is deferred by lastTime on the handler, and lst is final so the runnable
            // can read it.
            handler.postDelayed(new Runnable() {
                public void run() {
                    PlayPresenter.this.setChannelList(lst);
                }
            }, lastTime);
        } else {
            final int channelID = pushChannel.getId();
            handler.postDelayed(new Runnable() {
                public void run() {
                    PlayPresenter.this.setSelection(PlayPresenter.this.playWindowManager.getSelectedWindow(), channelID);
                }
            }, lastTime);
        }
    }

    private void handlePushEvent(Bundle bundle) {
        // Bundles without isPushEvent are left untouched. The record type is common_push, or
        // door_push when pushType is 3; a missing pushType reads as 2.
        if (bundle.getBoolean("isPushEvent", false)) {
            setRecordType(PushType.common_push);
            int[] linkChannelNums = bundle.getIntArray("linkChannelNums");
            String query = bundle.getString("msg");
            if (bundle.getInt("pushType", 2) == 3) {
                setRecordType(PushType.door_push);
            }
            // query must not be null here, since handlePushChannels splits it directly.
            handlePushChannels(query, linkChannelNums);
        }
    }

    private void handleAlarmBoxPush(Bundle bundle) {
        // Two flags lead here. When both are set, the alarm-box push branch wins and reads
        // "ChannelID"; the other branch reads "channel_id". A missing key gives channel 0.
        boolean isAlarmBoxPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        if (isAlarmBoxPush || isPushAlarmBox) {
            final int channelID;
            if (isAlarmBoxPush) {
                setRecordType(PushType.alarmbox_push);
                channelID = bundle.getInt("ChannelID");
            } else {
                setRecordType(PushType.alarmbox);
                channelID = bundle.getInt("channel_id");
            }
            handler.postDelayed(new Runnable() {
                public void run() {
                    PlayPresenter.this.setSelection(PlayPresenter.this.playWindowManager.getSelectedWindow(), channelID);
                }
            }, lastTime);
        }
    }

    private void handleWireAlarmPush(Bundle bundle) {
        boolean isPushWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
        final ArrayList<Integer> gIds;
        String previewType = bundle.getString("previewType");
        // Any previewType other than "cloud", including a missing one, takes the local branch,
        // which plays the gIds list from the bundle.
        if (previewType == null || !previewType.equals("cloud")) {
            gIds = bundle.getIntegerArrayList("gIds");
            if (isPushWireAlarm) {
                setRecordType(PushType.alarmbox);
            }
            // Only a non-empty list is played, and more than one channel also closes the panel. A
            // wire-alarm push keeps alarmbox, while any other launch becomes common. With an empty
            // or missing list the record type stays as it was, which is alarmbox for a wire-alarm
            // push.
            if (gIds != null && !(gIds.isEmpty())) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        PlayPresenter.this.setChannelList(gIds);
                        if (gIds.size() > 1) {
                            ((RecordPanelPresenter) viewRef.get()).onPanelClosed();
                        }
                    }
                }, lastTime);
                if (!isPushWireAlarm) {
                    setRecordType(PushType.common);
                    return;
                }
                return;
            }
            return;
        }
        // In the cloud branch, all cloud channels of the device with this serial are played when
        // that device is known. The record type becomes common_cloud even when the device is not
        // found.
        String panDevSN = bundle.getString("deviceSN");
        if (((RecordDataSource) model).getCloudDeviceBySn(panDevSN) != null) {
            List<ChannelEntity> cloudEntities = ((RecordDataSource) model).getCloudChannels(panDevSN);
            gIds = new ArrayList();
            if (cloudEntities != null) {
                for (ChannelEntity entity : cloudEntities) {
                    gIds.add(Integer.valueOf(entity.toChannel().getId()));
                }
            }
            handler.postDelayed(new Runnable() {
                public void run() {
                    PlayPresenter.this.setChannelList(gIds);
                    if (gIds.size() > 1) {
                        ((RecordPanelPresenter) viewRef.get()).onPanelClosed();
                    }
                }
            }, lastTime);
        }
        // onRestore calls this handler last, so a cloud previewType overrides any record type the
        // push handlers set before it.
        setRecordType(PushType.common_cloud);
    }

    public void onRefreshPlay() {
        // An alarm-box preview clears the panel on refresh; every other record type shows the
        // toolbar again.
        if (this.recordType == PushType.alarmbox) {
            viewRef.get().clearPanel();
        } else {
            ((RecordPanelPresenter)viewRef.get()).showToolbar();
        }
    }

    public List<ChannelGroup> getChannelList() {
        return ((RecordDataSource)model).getChannelGroups();
    }

    public void showChannelNumber() {
        int windowIndex = playWindowManager.getSelectedWindow();

        // The window's channel id is stored as a string and must be numeric.
        int channel = Integer.parseInt(playWindowManager.getWindowInfo(windowIndex).getChannelId());
        ((RecordPanelPresenter)viewRef.get()).displayChannelNumber(channel);
    }

    public void onFavoriteClick() {
        // A window without a camera can't become a favourite: the tip toast is shown and no
        // FAVORITE event is posted.
        if (!hasCamera(playWindowManager.getSelectedWindow())) {
            viewRef.get().showErrorToast(R.string.no_camera_fav_tip, 0);
            return;
        }

        PlayCameraHelper.postEvent(PlayEvent.FAVORITE);
    }

    public void checkFavoriteState() {
        int windowIndex = playWindowManager.getSelectedWindow();
        if (hasCamera(windowIndex)) {
            boolean updateCache = true;
            // With updateCache true, the channel is marked cached before its config arrives. A
            // second call for the same channel therefore skips the request until forgetConfigs
            // clears the set.
            if (!isConfigCached(windowIndex, updateCache)) {
                viewRef.get().showProgressDialog(R.string.common_msg_get_cfg, false);
                // The value passed as channelId is the device id of the window's device.
                int channelId = Integer.parseInt(PlayCameraHelper.getDeviceInfo(playWindowManager.getWindowInfo(windowIndex)).getDeviceId());
                boolean isPort;
                if (getOrientation() == Orientation.port) {
                    isPort = true;
                } else {
                    isPort = false;
                }
                viewRef.get().requestChannelConfig(channelId, isPort);
                // The view is told a request is pending (true); the cached path below reports
                // false.
                viewRef.get().setConfigPending(updateCache);
                return;
            }
            viewRef.get().setConfigPending(false);
        }
    }

    public void loadChannels() {
        List<PlayChannelInfo> playChannels = PlayCameraHelper.toPlayEntries(playWindowManager.getWindowChannels());
        // When no window holds a channel, the remembered preview record is loaded asynchronously.
        // Otherwise the windows already hold channels and are just reloaded.
        if (playChannels == null || playChannels.size() <= 0) {
            viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
            PresenterHandler handler = new PresenterHandler(viewRef) {
                @Override
                protected void onHandleMessage(Message msg) {
                    viewRef.get().dismissProgressDialog();
                    // The dialog is dismissed for every reply. Only what 1 carrying a record with
                    // ids restores the split mode and then the channels, shows the panel and
                    // closes it.
                    if (msg.what == 1) {
                        PreChannelRecord record = (PreChannelRecord) msg.obj;
                        List<Integer> gIds = record.getChannelIds();
                        if (gIds != null && gIds.size() > 0) {
                            setSplitMode(PlayCameraHelper.toSplitMode(record.getSplit()));
                            setChannelList(gIds);
                            viewRef.get().setPanelVisible(true);
                            viewRef.get().onPanelClosed();
                        }
                    }
                }
            };
            ((RecordDataSource)model).loadAllRecords(handler);
            return;
        }
        reloadChannels();
    }

    public void reloadChannels() {
        // With refresh true, the panel is hidden when the state query answers, and the query is
        // skipped when no window has a channel.
        refreshPlayState(true);
        updateWindows();
        ((RecordPanelPresenter) viewRef.get()).onChannelsReloaded();
    }

    public boolean hasPreviewChannels() {
        // Cloud previews count only when an account token exists and their channel still resolves.
        // The local pre-channel record counts when it holds at least one id.
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
            List<MemoryPreviewEntity> preCameras = ((RecordDataSource)model).getMemoryPreviews();
            if (preCameras != null && preCameras.size() > 0) {
                for (int i = 0; i < preCameras.size(); i++) {
                    if (((RecordDataSource)model).getCloudChannel(preCameras.get(i).getSn(), preCameras.get(i).getChannelNum()) != null) {
                        return true;
                    }
                }
            }
        }

        PreChannelRecord preChannelRecord = ((RecordDataSource)model).getPreChannelRecord();
        if (preChannelRecord != null
                && preChannelRecord.getChannelIds().size() > 0) {
            return true;
        }

        return false;
    }

    public void onResumeCheck() {
        // A pending preview with a remembered record shows the recovery tip once, because the flag
        // is cleared first. Auto-load is not tried in that case.
        if (ProviderFactory.getDMSSLocalDataProvider().hasPendingPreview() && PreChannelDao.getInstance().getPreChannel() != null) {
            ProviderFactory.getDMSSLocalDataProvider().setPendingPreview(false);
            ((RecordPanelPresenter)viewRef.get()).showPreviewRecoveryTip();
            return;
        }

        if (ProviderFactory.getDMSSLocalDataProvider().isAutoLoadPreview()) {
            loadChannels();
        }
    }

    @Override
    public void showWindow(int index) {
        // Like setChannelList and setSelection below, this queries play states with refresh false,
        // so the panel is shown when the answer arrives.
        super.showWindow(index);
        refreshPlayState(false);
    }

    @Override
    public void onRestore(Bundle savedState) {
        super.onRestore(savedState);
        // Order matters for the record type, because each handler may overwrite the one set before
        // it. A null bundle leaves everything as it was.
        if (savedState != null) {
            handlePushEvent(savedState);
            handleAlarmBoxPush(savedState);
            handleWireAlarmPush(savedState);
        }
    }

    @Override
    public void setChannelList(List<Integer> gIds) {
        super.setChannelList(gIds);
        refreshPlayState(false);
    }

    @Override
    public void setSelection(int windowIndex, int gId) {
        super.setSelection(windowIndex, gId);
        refreshPlayState(false);
    }

    public void refreshPlayState(final boolean refresh) {
        List<PlayChannelInfo> recordChannels = PlayCameraHelper.toPlayEntries(playWindowManager.getWindowChannels());
        // The query is skipped for a refresh with no channels in any window, and for the
        // alarmbox_push and common_push record types. door_push and every other type are still
        // queried.
        if ((refresh && recordChannels.size() == 0) || getRecordType() == PushType.alarmbox_push || getRecordType() == PushType.common_push) {
            return;
        }

        // The reply only toggles panel visibility, hidden after a refresh and shown otherwise,
        // whatever the message holds. The query covers the current page's channels only.
        PresenterHandler batchQueryHandler = new PresenterHandler(viewRef) {
            @Override
            protected void onHandleMessage(Message msg) {
                if (refresh) {
                    viewRef.get().setPanelVisible(false);
                } else {
                    viewRef.get().setPanelVisible(true);
                }
            }
        };
        ((RecordDataSource)model).batchQuery(playWindowManager.getCurrentPage(), recordChannels, batchQueryHandler);
    }

    @Override
    protected void onWindowClosed(int index) {
        // Any running stream bound to a window (index not -1) is stopped, whichever window is
        // being closed.
        if (streamHelper.isRunning() && streamHelper.getWindowIndex() != -1) {
            streamHelper.stop();
        }

        // Without a view for the index, the window is not reset.
        BaseCustomView windowView = getWindowView(index);
        if (windowView != null) {
            windowView.clearState();
            playWindowManager.resetWindow(index);
        }
    }

    /**
     * The argument picks the favourite group by its list index; the channel always comes from the
     * selected window.
     */
    public void addToFavorite(int windowIndex) {
        int windowID = playWindowManager.getSelectedWindow();
        List<Integer> gIds = new ArrayList();
        int channel = Integer.parseInt(playWindowManager.getWindowInfo(windowID).getChannelId());
        gIds.add(Integer.valueOf(channel));

        ChannelGroup recordGroup = ((RecordDataSource)model).getRecordGroup(windowIndex);
        if (recordGroup != null) {
            // The group is updated with this one-channel list under the account's user name. With
            // no group at that index nothing happens, not even a toast.
            ChannelGroupDao.getInstance().updateGroup(recordGroup, gIds, viewRef.get().getContext2(), ProviderFactory.getApiAccountCustomProvider().getUsername(3));
            viewRef.get().showErrorToast(R.string.fav_success, 20000);
        }
    }

    /** Channel ids whose config (favourite state) was already fetched on this screen. */
    private final java.util.Set<Integer> cachedConfigs = new java.util.HashSet<Integer>();

    /**
     * True when the config of the window's channel was fetched before. With update set, a
     * channel not yet cached is marked as cached now (its fetch is being started).
     */
    private boolean isConfigCached(int windowIndex, boolean update) {
        PlayChannelInfo info = playWindowManager.getWindowInfo(windowIndex);
        // An empty window never counts as cached and is never added to the set.
        if (info == null) {
            return false;
        }
        int channelId = Integer.parseInt(info.getChannelId());
        if (cachedConfigs.contains(channelId)) {
            return true;
        }
        if (update) {
            cachedConfigs.add(channelId);
        }
        return false;
    }

    /** The alarm-output popup was closed: the next tap on its button fetches and opens it again. */
    public void forgetConfigs() {
        cachedConfigs.clear();
    }

    /** The windows of the current page play their channels again. */
    private void updateWindows() {
        refreshLayout();
    }

    // Calls of the preview screen and its control views.

    /** The view of a window (its overlay and state). */
    public BaseCustomView getWindowItem(int windowIndex) {
        return getWindowView(windowIndex);
    }

    public void stopPlay(int windowIndex) {
        playWindowManager.stopSingle(windowIndex);
    }

    /** True while the selected window plays. */
    public boolean isPlaying() {
        // Returns false while playWindowManager is not set, without consulting isPolling.
        return playWindowManager != null && isPolling();
    }

    public boolean isMuted() {
        return !isAudioEnabled();
    }

    /** Leaves PTZ (or any extra function) for the common view. */
    public void resetExtraFunction() {
        exitPtzMode();
        setViewMode(PlayCameraHelper.ExtraFunction.common);
    }

    /** After a page change the extra function in use (PTZ) is applied to the window again. */
    public void resumeExtraFunction(int windowIndex) {
        // Only PTZ mode is reapplied, since the common view needs nothing extra on the window.
        if (getViewMode() == PlayCameraHelper.ExtraFunction.ptz) {
            playWindowManager.setPtzEnabled(windowIndex, true);
        }
    }

    public int getSelectedIndex() {
        return playWindowManager.getSelectedWindow();
    }

    /** Zero-based page shown. */
    public int getCurrentPage() {
        // Before the window manager exists, the screen reports page 0 of 1 page.
        return playWindowManager == null ? 0 : playWindowManager.getCurrentPage();
    }

    public int getPageCount() {
        return playWindowManager == null ? 1 : playWindowManager.getPageCount();
    }

    public List<ChannelGroup> getFavoriteGroups() {
        return getChannelList();
    }

    /** A group tapped in the favourites popup (by its index in the list) takes the selected window's channel. */
    public void selectFavoriteGroup(int index) {
        addToFavorite(index);
    }

    /** The device of the selected window, or null when it is empty. */
    public DeviceInfo2 getCurrentDevice() {
        PlayChannelInfo info = playWindowManager.getWindowInfo(getSelectedIndex());
        return info == null ? null : PlayCameraHelper.getDeviceInfo(info);
    }

    private boolean pushMode;

    /** A screen opened from a push shows one window only. */
    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
        // Push mode and the single-window layout change together; the field only serves
        // isPushMode.
        setSingleWindow(pushMode);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    private boolean dragging;

    /** True while a window is dragged over the delete popup. */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** The device list changed: streams of devices no longer usable stop, states are read again. */
    public void handleNotify() {
        // Nothing happens before the window manager exists.
        if (playWindowManager != null) {
            stopUnsupportedPlays();
            refreshPlayState(false);
        }
    }

    /** Opens the channel list ("singleopen" for the selected window, "multiopen" for all). */
    public void openDeviceList(String type) {
        List<Integer> channels = new ArrayList<Integer>();
        // Channel ids are read as strings through Integer.valueOf, so each must be numeric; no
        // channels gives an empty list.
        for (PlayChannelInfo info : PlayCameraHelper.toPlayEntries(playWindowManager.getWindowChannels())) {
            channels.add(Integer.valueOf(info.getChannelId()));
        }
        viewRef.get().setWindowList(channels, type);
    }

    /** The launch arguments (push, alarm box, wire alarm, channel list). */
    public void initData(Bundle arguments) {
        onRestore(arguments);
    }

    /** The page turn that waited for the recording to stop. */
    public void doPendingAction(int page) {
        setRecordState(page);
    }

    /** Title left button: back from an alarm-box preview, else the side menu. */
    public void onTitleLeftClick() {
        // Outside alarm-box mode, only a Fragment view can open the side menu; other views do
        // nothing.
        if (getRecordType() == PushType.alarmbox) {
            viewRef.get().clearPanel();
        } else if (viewRef.get() instanceof android.support.v4.app.Fragment) {
            ProviderFactory.getMainProvider().openMenu((android.support.v4.app.Fragment) viewRef.get());
        }
    }

    /** Long press on talk: talk to the selected window's channel. */
    public void performQuickAction() {
        startTalkChannel();
    }

    /**
     * Opened without arguments: the remembered preview windows are offered (pending recovery) or
     * loaded when auto-load is on.
     */
    public void loadDefaultDevice() {
        onResumeCheck();
    }
}
