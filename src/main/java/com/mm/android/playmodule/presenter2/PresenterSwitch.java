/*
 * Keeps one play presenter and picks its kind per window. Cameras accepted by
 * PlayCameraHelper.isEasy4IpCamera get PlaybackPresenter2, others get PlaybackPresenter, and an
 * existing presenter of the right kind is reused. Record, stream, search and smart-track calls are
 * forwarded to that presenter, while window state and recording go through the shared
 * PlayWindowController. All windows share the presenter field, so acting on a window of the other
 * kind replaces it.
 */
package com.mm.android.playmodule.presenter2;

import android.content.Context;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.SDCardUtils;
import com.mm.android.playmodule.control.PlayController;
import com.mm.android.playmodule.control2.PtzControlPresenter;
import com.mm.android.playmodule.mvp.contract.PlayContract;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Description 对于IPC和Easy4Ip设备会使用不同的Presenter
 */
public class PresenterSwitch<T extends PlayContract.PlayPresenter, M extends PlaybackDataSource> {

    PlayController presenter;
    PlayWindowController windowController;
    Context context;
    M dataSource;
    protected WeakReference<T> viewRef;
    PlayContract.PlayView view;

    public PresenterSwitch(WeakReference<T> weakReference, PlayContract.PlayView view, PlayWindowController windowController, M dataSource){
        this.windowController = windowController;
        context = ProviderFactory.getAppProvider().getContext();
        this.dataSource = dataSource;
        this.viewRef = weakReference;
        this.view = view;
    }

    /**
     * 执行具体的录像相关的操作
     * @param windowIndex 窗口的序号
     * @param rootPath 存储录像的文件夹路径
     * @return 录像后的返回值
     */
    private int doRecord(int windowIndex, String rootPath, boolean isLocal){
        // Returns 2002 when there is no SD card, and 2003 when the card is not writable or
        // startRecord returns non-zero. It returns 2000 only when startRecord returns 0.
        int result = 2003;
        if(!SDCardUtils.isSDCardExist()) result = 2002;
        else if(SDCardUtils.isSDCardWritable()){
            String[] filePath = ProviderFactory.getDMSSMainProvider().getRecordFilePaths(rootPath, isLocal);
            int errorCode = windowController.startRecord(windowIndex, filePath, isLocal);
            if (errorCode == 0) result = 2000;
        }
        return result;
    }

    /**
     * The window must already hold channel info, because its cameraParam is read to choose the
     * presenter.
     */
    private void ensurePresenter(int windowIndex){
        //判断是否是Easy4Ip设备，这类设备与正常IPC使用不同的Presenter
        if(PlayCameraHelper.isEasy4IpCamera(windowController.getWindowChannelInfo(windowIndex).cameraParam, context)) {
            if (null == presenter || (presenter != null && !(presenter instanceof PlaybackPresenter2))) {
                presenter = new PlaybackPresenter2<>(viewRef, view, windowController, dataSource);
            }
        } else {
            if (null == presenter || (presenter != null && !(presenter instanceof PlaybackPresenter))) {
                presenter = new PlaybackPresenter<>(viewRef, view, windowController, dataSource);
            }
        }
    }

    public int startRecord(int windowIndex, PlayChannelInfo channel, String rootPath, boolean isLocal){
        ensurePresenter(windowIndex);
        // The presenter is opened for the channel's device before recording starts.
        presenter.openPlayer(channel.getDeviceId(), channel.getWindowIndex(), context);
        int result = doRecord(windowIndex, rootPath, isLocal);
        return result;
    }

    public void useRecordPresenter(){
        if (null == presenter || (presenter != null && !(presenter instanceof PlaybackPresenter2))) {
            presenter = new PlaybackPresenter2<>(viewRef, view, windowController, dataSource);
        }
    }

    /**
     * 取消window对应的tasks
     */
    public void stopWindow(int windowIndex){
        // Does nothing before any presenter exists. On PlaybackPresenter2, selectWindow cancels
        // that window's pending record search.
        if (null != presenter) {presenter.selectWindow(windowIndex);}
    };

    /**
     * Asks the window's controller to stop what it is doing for that window: its pending tasks
     * are cancelled and its playback stopped.
     */
    public void requestStop(int windowIndex){
        ensurePresenter(windowIndex);
        // Selecting the window first cancels its pending tasks, then playback stops.
        presenter.selectWindow(windowIndex);
        presenter.stopPlayback();
    }

    public void playStream(int windowIndex, PtzControlPresenter.PtzDirection ptzDirection, boolean control, boolean ptzChanneled){
        ensurePresenter(windowIndex);
        // The play entry is rebuilt from what the window holds now.
        PlayChannelInfo channel = PlayCameraHelper.toPlayEntry(windowController.getWindowChannelInfo(windowIndex));
        presenter.startStream(ptzDirection, control, channel, ptzChanneled);
    }

    /**
     * 开始播放录像
     */
    public void searchRecords(int windowIndex, Date startTime, Date endTime, int channelId, int frequencyType){
        // Uses the presenter as it stands, so ensurePresenter, useRecordPresenter or
        // useLivePresenter must have set it before this call. The spinner shows before the search
        // starts.
        windowController.updateWindowState(PlayCameraHelper.ViewMode.PROGRESS, windowIndex, "");
        presenter.playRecord(windowIndex, startTime, endTime, channelId, frequencyType);
    }

    public void useLivePresenter(){
        if (null == presenter || (presenter != null && !(presenter instanceof PlaybackPresenter))) {
            presenter = new PlaybackPresenter<>(viewRef, view, windowController, dataSource);
        }
    }

    public void openSmartTrack(int windowIndex){
        ensurePresenter(windowIndex);
        PlayChannelInfo channel = PlayCameraHelper.toPlayEntry(windowController.getWindowChannelInfo(windowIndex));
        presenter.playChannel(windowIndex, channel);
    }

    public void release(){
        // Stops playback of the current presenter, if there is one; the presenter itself is kept.
        if (null != presenter) presenter.stopPlayback();
    }

}
