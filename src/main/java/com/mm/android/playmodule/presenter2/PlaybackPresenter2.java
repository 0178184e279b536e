/*
 * Searches a device's cloud record list page by page for one window, turns the files found into a
 * PlaybackInfo and playback camera parameters, and hands them to the window and the callback. One
 * pending search per window is kept in searchTasks under lock, and choosing a window or stopping
 * playback cancels its searches. The class also toggles a channel's smartTrack ability.
 * playChannel starts a status query, its result starts a set task with the opposite value, and
 * that task's result is shown as a toast.
 */
package com.mm.android.playmodule.presenter2;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.cloud.db.entity.ChannelEntity;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.control2.PtzControlPresenter;
import com.mm.android.playmodule.handler.ListMessageHandler;
import com.mm.android.playmodule.mvp.contract.PlayContract;
import com.mm.android.playmodule.mvp.contract.TimeBarContract;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.control3.RecordDataSource;
import com.mm.android.playmodule.playback.PlaybackInfo;
import com.mm.android.playmodule.playcamera.CameraWindowInfo;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.logic.utility.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackPresenter2<T extends PlayContract.PlayPresenter, M extends PlaybackDataSource> extends BasePlayPresenter<T, M> implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {

    /**
     * Set by playChannel and read by getChannelAbilityStatusResult to find this channel in the
     * returned ability map.
     */
    private int channelId;
    /**
     * Zero-length array used only as the monitor that guards searchTasks.
     */
    private byte[] lock = new byte[0];
    /**
     * Holds at most one pending search callback per window index; a new search replaces and
     * cancels the previous one.
     */
    private Map<Integer, ResultCallback> searchTasks = new HashMap<>();

    PlaybackPresenter2(WeakReference<T> viewRef, PlayContract.PlayView view, PlayWindowController playWindowController, M dataSource){
        super(viewRef, view, playWindowController, dataSource);
    }

    //用于服务器录像查找完成后的内容显示
    private void showRecordFiles(int windowIndex, int channelId, List<DeviceEntity2> fileList){
        // fileList must be non-empty, and onLoadState calls this only when results holds at least
        // one entry. Each entry's create and expire times become the start and end times of one
        // record file.
        List<NET_RECORDFILE_INFO> fileInfoList = new ArrayList<>();
        for (DeviceEntity2 deviceEntity2:fileList) {
            NET_RECORDFILE_INFO ret = new NET_RECORDFILE_INFO();
            Calendar tempTime = Calendar.getInstance();
            tempTime.setTimeInMillis(deviceEntity2.getCreateTime());
            ret.starttime = TimeUtil.toNetTime(tempTime);
            tempTime.setTimeInMillis(deviceEntity2.getExpireTime());
            ret.endtime = TimeUtil.toNetTime(tempTime);
            fileInfoList.add(ret);

        }
        // The first file's start and the last file's end bound the whole range, so the list is
        // taken as ordered by time.
        NET_TIME beginNetTime = fileInfoList.get(0).starttime;
        NET_TIME endNetTime = fileInfoList.get(fileInfoList.size() - 1).endtime;
        Date begin = TimeUtil.toDate(beginNetTime);
        Date end = TimeUtil.toDate(endNetTime);
        PlaybackInfo playbackInfo = new PlaybackInfo();
        playbackInfo.setDate(TimeUtil.toDayStart(beginNetTime));
        playbackInfo.setRecords(fileInfoList);
        // Progress is the number of seconds from the start of that day to the first file; for
        // example, a first file at 08:30 gives 30600.
        playbackInfo.setProgress((begin.getTime() - playbackInfo.getDate().getTime()) / 1000f);
        long fileLength = (end.getTime() - begin.getTime()) / 1000;
        // A range that rounds to zero seconds counts as 1, so the speed division below never
        // divides by zero. A 3600 s range gives MAX_LENGTH / 3600.
        fileLength = fileLength == 0 ? 1 : fileLength;
        playbackInfo.setSpeed(DateSeekBar.MAX_LENGTH / (float) fileLength);
        // Stored under "winCell" so the time bar can read it from the window.
        view.addFlag(windowIndex, "winCell", playbackInfo);
        List<Integer> channels = new ArrayList<>();
        channels.add(channelId);
        int startTime = (int) TimeUtil.toSeconds(beginNetTime);
        int endTime = (int) TimeUtil.toSeconds(endNetTime);
        // The record type comes from the first file. Nothing is passed on when the params cannot
        // be built.
        CameraWindowInfo playbackInfo1 = PlayCameraHelper.buildPlaybackParams(context, windowIndex, channels, startTime, endTime, fileInfoList.get(0).nRecordFileType, 0, "");
        if(playbackInfo1 != null){
            callback.onCameraWindowInfo(windowIndex, playbackInfo1);
        }
    }

    @Override
    public void stopPlayback(){
        // The superclass stops first, then every pending search is cancelled and forgotten.
        super.stopPlayback();
        synchronized (lock){
            for(Map.Entry<Integer, ResultCallback> entry : searchTasks.entrySet()){
                entry.getValue().cancel();
            }
            searchTasks.clear();
        }
    }

    @Override
    public void selectWindow(int windowIndex){
        super.selectWindow(windowIndex);
        synchronized (lock) {
            // Only the chosen window's search is cancelled; other windows keep theirs.
            ResultCallback resultCallback = searchTasks.get(windowIndex);
            if(resultCallback != null){
                resultCallback.cancel();
                searchTasks.remove(windowIndex);
            }
        }
    }

    @Override
    //open smart track
    public void playChannel(int windowIndex, PlayChannelInfo info){
        // Stored before the async query so the result handler can match it.
        this.channelId = info.getWindowIndex();
        HashMap<Integer, String> channelAbilites = new HashMap<>();
        channelAbilites.put(channelId, "smartTrack");
        // The query runs asynchronously and reports to getChannelAbilityStatusResult on this
        // object.
        new GetChannelAbilityStatusTask(this, info.getDeviceSn(), channelAbilites).execute(new String[0]);
    }

    @Override
    public void playRecord(int windowIndex, Date startTime, Date endTime, int channelId, int frequencyType){
        // The channel entity is looked up with the id minus 1000000. Its device serial and number
        // feed every page query.
        ChannelEntity channel = model.getChannelById(channelId - 1000000);
        final String deviceSn = channel.getDeviceSN();
        final int recordType = channel.getNum();
        //最终获取结果列表
        final ArrayList<DeviceEntity2> results = new ArrayList<>();
        //传给播放的结果列表
        final ArrayList<DeviceEntity2> toPlayer = new ArrayList<>();

        ListMessageHandler<DeviceEntity2> callback = new ListMessageHandler<DeviceEntity2>() {
            @Override
            public int getPageSize() {
                return ProviderFactory.getRecordProvider().getPageSize();
            }

            @Override
            public void onLoadState(int id) {
                // Load ids 11, 12, 13 and 7 report failure 8002. Any other id ends the search:
                // with no results it reports 8001, otherwise all accumulated pages are copied and
                // shown. Failures are reported only when the view is a TimeBarPresenter.
                if (id != 11 && id != 12 && id != 13 && id != 7){
                    if(results.size() <= 0){
                        if(viewRef.get() instanceof TimeBarContract.TimeBarPresenter) ((TimeBarContract.TimeBarPresenter) viewRef.get()).onRecordSearchFailed(windowIndex, 8001, channelId);
                    } else {
                        toPlayer.clear();
                        toPlayer.addAll(results);
                        showRecordFiles(windowIndex, channelId, toPlayer);
                    }
                } else {
                    if(viewRef.get() instanceof TimeBarContract.TimeBarPresenter) ((TimeBarContract.TimeBarPresenter) viewRef.get()).onRecordSearchFailed(windowIndex, 8002, channelId);
                }
            }

            @Override
            public void prepareList(List<DeviceEntity2> list) {
                // Each delivered page is appended, so results grows across pages until onLoadState
                // ends the search.
                results.addAll(list);
            }

            @Override
            public void onPageLoaded(List<DeviceEntity2> objects) {
                RecordQuery recordQuery = new RecordQuery();
                recordQuery.setDeviceId(deviceSn);
                recordQuery.setRecordType(recordType);
                // The next page starts 1000 ms after the last item's expire time and is queried
                // with this same handler, so all paging runs through one object.
                recordQuery.setEndTime(objects.get(objects.size() - 1).getExpireTime() + 1000);
                recordQuery.setTotalSize(endTime.getTime());
                recordQuery.setFileName(DeviceEntity2.RecordType.All.getDescription());
                ProviderFactory.getRecordProvider().queryRecords(recordQuery, this);
            }
        };
        RecordQuery recordQuery = new RecordQuery();
        recordQuery.setDeviceId(deviceSn);
        recordQuery.setRecordType(recordType);
        recordQuery.setEndTime(startTime.getTime());
        recordQuery.setTotalSize(endTime.getTime());
        recordQuery.setFileName(DeviceEntity2.RecordType.All.getDescription());
        // The query is issued before the callback is registered in searchTasks. A previous search
        // of the same window is cancelled when this one is registered.
        ProviderFactory.getRecordProvider().queryRecords(recordQuery, callback);

        synchronized (lock){
            ResultCallback previous = searchTasks.put(windowIndex, callback);
            if(previous != null){
                previous.cancel();
            }
        }

        //将相关流信息放入到Camera中，提供给playManager
        List<Integer> channels = new ArrayList<>();
        channels.add(channelId);
        // The window gets its playback camera for the requested range at once, in whole seconds,
        // without waiting for the search. Only the first built camera is used.
        CameraWindowInfo playbackInfo = PlayCameraHelper.buildPlaybackParams(context, windowIndex, channels, (int) (startTime.getTime() / 1000), (int) (endTime.getTime() / 1000), frequencyType, 0, "");
        if(playbackInfo != null){
            view.addCameraToWindow(windowIndex, (Camera) playbackInfo.getCameras().get(0));
            view.setExtendAttributes(playbackInfo.getWindowInfos());
        }
    }

    @Override
    public void startStream(PtzControlPresenter.PtzDirection ptzDirection, boolean control, PlayChannelInfo channel, boolean ptzChanneled) {
        super.startStream(ptzDirection, control, channel, ptzChanneled);
        // A RecordDataSource model also downloads the record with the same arguments, after the
        // normal stream start.
        if(model instanceof RecordDataSource){
            ((RecordDataSource) model).downloadRecord(ptzDirection, control, channel, ptzChanneled);
        }
    }

    @Override
    public void getChannelAbilityStatusResult(int code, HashMap<Integer, Boolean> channelAbilites, String deviceSn) {
        // Code 20000 with this channel in the map starts a set task with the smartTrack flag
        // inverted. A missing map, a missing channel or code 40020 shows the not-supported toast,
        // and any other code shows the failure toast.
        viewRef.get().hideProgress();
        if (code == 20000) {
            if (null != channelAbilites) {
                boolean isContain = false;
                for (Map.Entry<Integer, Boolean> entry : channelAbilites.entrySet()) {
                    if (entry.getKey() == channelId) {
                        isContain = true;
                    }
                }
                if (isContain) {
                    viewRef.get().showProgress(PlayResource.PlayStrings.common_msg_wait, false);
                    boolean isOpen = channelAbilites.get(channelId);
                    HashMap<String, Boolean> channelAbilities = new HashMap<>();
                    channelAbilities.put("smartTrack", !isOpen);
                    SetChannelAbilityStatusTask setChannelAbilityStatusTask = new SetChannelAbilityStatusTask(this, deviceSn, channelId, channelAbilities);
                    setChannelAbilityStatusTask.execute(new String[0]);
                } else {
                    viewRef.get().showToast(context.getResources().getString(PlayResource.PlayStrings.auto_track_setting_not_support), 0);
                }
            } else {
                viewRef.get().showToast(context.getResources().getString(PlayResource.PlayStrings.auto_track_setting_not_support), 0);
            }
        }else  if (code == 40020) {
            viewRef.get().showToast(context.getResources().getString(PlayResource.PlayStrings.auto_track_setting_not_support), 0);
        } else {
            viewRef.get().showToast(context.getResources().getString(PlayResource.PlayStrings.auto_track_getting_failed), 0);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int code, String deviceSn, int channelId, HashMap<String, Boolean> channelAbilites) {
        viewRef.get().hideProgress();
        if (code == 20000) {
            // The smartTrack flag in the result picks the on or off message. Any code other than
            // 20000 shows the control-failed toast.
            if (channelAbilites.get("smartTrack")) {
                viewRef.get().showToast(context.getResources().getString(PlayResource.PlayStrings.auto_track_detect_on), 20000);
            } else {
                viewRef.get().showToast(context.getResources().getString(PlayResource.PlayStrings.auto_track_detect_off), 20000);
            }
        } else {
            viewRef.get().showToast(context.getResources().getString(PlayResource.PlayStrings.device_function_control_failed), 0);
        }
    }

}
