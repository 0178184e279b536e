/*
 * Wraps one PlayManagerProxy and one PlayWindow behind a single set of window-indexed calls, so
 * presenters start, stop, record, zoom and style each play cell through this object. Stream,
 * camera, audio and recording calls go to the proxy, which this controller creates itself. Overlay
 * buttons, toolbar images, flags and player status go to the supplied PlayWindow. Composite steps
 * such as closeWindow, playSingleWindow and updateWindowState combine both sides in a fixed order.
 * Many later methods are plain aliases of earlier ones, so different presenters can use their own
 * names for the same calls.
 */
package com.mm.android.playmodule.presenter2;

import android.content.Context;
import android.view.View;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.common.play.PlayManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.device.BooleanStore;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Description 调用播放器的类，统一播放器的调用接口
 */
public class PlayWindowController {

    /**
     * Created in the constructor and never replaced, so every proxy call made through this
     * controller reaches the same manager state.
     */
    PlayManagerProxy playManager;
    /**
     * Supplied by the caller; updateWindowState tolerates it being null, but the other window
     * methods expect it to be set.
     */
    PlayWindow playWindow;
    /**
     * Used by initWindow and by the region check in playSingleWindow.
     */
    Context context;

    public PlayWindowController(Context context, PlayWindow playWindow){
        this.context = context;
        playManager = new PlayManagerProxy();
        this.playWindow = playWindow;
    }

    public void endFishEye(int winIndex) {
        playManager.endFisEye(winIndex);
    }

    /**
     * 销毁当前窗口
     */
    public void closeWindow(int winIndex) {
        // Order matters: the stream stops and recording ends, which also stops the record button
        // flash, before the camera is removed. Audio is then stopped and the overlay is reset to
        // the NORMAL open-button state.
        stopSingle(winIndex);
        stopRecord(winIndex);
        playManager.removeCamera(winIndex);
        playWindow.stopAudio(winIndex);
        updateWindowState(PlayCameraHelper.ViewMode.NORMAL, winIndex, "");
        // getCustomView is called twice here, and each call binds the view to this window and
        // controller again before clearState runs.
        if (getCustomView(winIndex) != null) {
            getCustomView(winIndex).clearState();
        }

    }

    public int takeSnapshot(int windowIndex, String filePath, boolean isRemote){
        return playManager.snapShot(windowIndex, filePath, isRemote);
    }

    public int startRecord(int winIndex, String[] filePath, boolean isDav) {
        // The record button id is the ordinal of PlayFeature.record. The flash starts before the
        // recorder is asked, whatever code the recorder later returns, and stopRecord stops it
        // again.
        startToolbarBtnFlash(winIndex, PlayCameraHelper.PlayFeature.record.ordinal(), FlashMode.Normal);
        // filePath must have at least two entries. The second is stored as the window's
        // recordSnapshotPath flag, and the whole array goes to the recorder.
        playWindow.addFlag(winIndex, "recordSnapshotPath", filePath[1]);
        // isDav selects the DAV recorder type, otherwise MP4; the enum ordinal is passed as the
        // int file type.
        int file_type = (isDav ? PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV : PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4).ordinal();
        return playManager.startRecord(winIndex, filePath, file_type);
    }

    public Object getFlag(int winIndex, Object key){
        return playWindow.getFlag(winIndex, key);
    }

    public List<WindowChannelInfo> getWindowChannelInfos(){
        return playManager.getAllWindowChannelInfos();
    }

    public void playSingleWindow(int windowIndex){
        // The overlay switches to the waiting spinner and the custom view's help is hidden before
        // anything is played.
        updateWindowState(PlayCameraHelper.ViewMode.PROGRESS, windowIndex, "");
        if (getCustomView(windowIndex) != null){
            getCustomView(windowIndex).setHelpVisible(false);
        }
        // Only for the region code "AE": a DirectRTCamera gets its TCP-relay flag from the
        // BooleanStore entry of its device. It is then added to the window again, with its window
        // attributes, before playing. Other cameras and regions go straight to playSingle.
        if (ProviderFactory.getAppProvider().getRegion(context).equals("AE")) {
            PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(getWindowChannelInfo(windowIndex));
            if (playChannelInfo != null && playChannelInfo.getChannelInfo().cameraParam != null) {
                Camera camera = playChannelInfo.getChannelInfo().cameraParam;
                if (camera instanceof DirectRTCamera) {
                    ((DirectRTCamera) camera).getCameraParam().getLoginExtInfo().setIsTcpRelay(BooleanStore.getInstance().getFlag(playChannelInfo.getDeviceId()));
                    addCameraToWindow(windowIndex, camera);
                    setExtendAttributes(playChannelInfo.getWindowInfoMap());
                }
            }
        }
        // Plays whatever camera the window holds at this point.
        playManager.playSingle(windowIndex);
    }

    public void setPlaySpeed(int windowIndex,float scale){
        playManager.setPlaySpeed(windowIndex,scale);
    }

    public void startFishEye(int winIndex, float centerX, float centerY) {
        playManager.startFishEye(winIndex, centerX, centerY);
    }

    /**
     * Hands the context, page, cells per page and the play window to the proxy, which links the
     * manager to this window view.
     */
    public void initWindow(int page,int pageCellCount){
        playManager.init(context, page, pageCellCount, playWindow);
    }

    public void setSpeedToolbar(int windowIndex, int toolbarId, float mSpeed) {
        // The image is first made visible, then hidden again for normal speed 1. Each other listed
        // speed registers its drawable under a string key and shows that key; for example, 0.5
        // registers playback_1_2x_h and shows it. A speed outside the list leaves the image
        // visible with whatever it showed before. These float constants are exact binary
        // fractions, so == matches them.
        setToolbarImageVisible(windowIndex, toolbarId, View.VISIBLE);
        if (mSpeed == 1){
            setToolbarImageVisible(windowIndex, toolbarId,View.GONE);
        }  else if (mSpeed == 0.5f) {
            setToolbarImage("R.drawable.playback_1_2x_h", PlayResource.drawable.playback_1_2x_h);
            showToolbarImage(windowIndex, toolbarId, "R.drawable.playback_1_2x_h");
        } else if (mSpeed == 0.25f) {
            setToolbarImage("R.drawable.playback_1_4x_h", PlayResource.drawable.playback_1_4x_h);
            showToolbarImage(windowIndex, toolbarId, "R.drawable.playback_1_4x_h");
        } else if (mSpeed == 0.125f) {
            setToolbarImage("R.drawable.playback_1_8x_h", PlayResource.drawable.playback_1_8x_h);
            showToolbarImage(windowIndex, toolbarId, "R.drawable.playback_1_8x_h");
        } else if (mSpeed == 2f) {
            setToolbarImage("R.drawable.playback_2x_h", PlayResource.drawable.playback_2x_h);
            showToolbarImage(windowIndex, toolbarId, "R.drawable.playback_2x_h");
        } else if (mSpeed == 4f) {
            setToolbarImage("R.drawable.playback_4x_h", PlayResource.drawable.playback_4x_h);
            showToolbarImage(windowIndex, toolbarId, "R.drawable.playback_4x_h");
        } else if (mSpeed == 8f) {
            setToolbarImage("R.drawable.playback_8x_h", PlayResource.drawable.playback_8x_h);
            showToolbarImage(windowIndex, toolbarId, "R.drawable.playback_8x_h");
        }
    }

    public void setToolbarImageVisible(int win, int toolBarId, int visible){
        playWindow.setToolbarImageVisible(win, toolBarId, visible);
    }

    public void startToolbarBtnFlash(int winIndex, int btnId, FlashMode mode) {
        // noIndex is resolved to the window that the PlayWindow reports as selected.
        if(winIndex == PlayConstants.noIndex) winIndex = playWindow.getSelectedWindowIndex();
        playWindow.startToolbarBtnFlash(winIndex, btnId, mode);
    }

    public void showToolbarImage(int windowIndex, int toolbarId, String key) {
        playWindow.showToolbarImage(windowIndex, toolbarId, key);
    }

    public void seekByTime(int win, long time){
        playManager.seekByTime(win, time);
    }

    public void addCameraToWindow(int winIndex, Camera camera){
        playManager.addCamera(winIndex, camera);

        // Every camera added through here also sets the decoder: 1 when the stored setting asks
        // for hard decoding, else 0.
        setDecodeEngine(winIndex, ProviderFactory.getDMSSLocalDataProvider().isHardDecode() ? 1 : 0);
    }

    public void notifyPTZEvent(int windowIndex, Direction direction){
        playWindow.notifyPTZEvent(windowIndex, direction);
    }

    public void setCustomView(int winIndex, BaseCustomView customView, int... ids) {
        playManager.setCustomView(winIndex, customView, ids);
    }

    public void addFlag(int winIndex, Object key, Object value){
        playWindow.addFlag(winIndex, key, value);
    }

    public void setEZoomEnable(int win, boolean enable){ playManager.setEZoomEnable(win, enable); }

    public void setMediaPlayListener(IMediaPlayListener listener){
        playManager.setOnMediaPlayListener(listener);
    }

    public void setOperationListener(IOperationListener listener){
        playManager.setOnOperationListener(listener);
    }

    public void setPTZListener(IPTZListener listener){
        playManager.setOnPTZListener(listener);
    }

    public void updateWindowState(PlayCameraHelper.ViewMode viewMode, int winIndex , String desc){
        // noIndex is resolved through the proxy's selected index. A missing PlayWindow or window
        // slot turns the call into a silent no-op.
        if(winIndex == PlayConstants.noIndex) winIndex = getSelectedWindowIndex();
        if (playWindow == null || playWindow.getWindow(winIndex) == null) {
            return;
        }
        switch (viewMode) {
            // NORMAL and the default case look the same: only the open button shows, and the
            // render surface is hidden.
            case NORMAL:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
            // REFRESH, PROGRESS and REPLAY each show exactly one control (refresh button, spinner
            // or replay button) and keep the render surface visible.
            case REFRESH:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showRefreshBtn();
                playWindow.showPlayRander(winIndex);
                break;
            case PROGRESS:
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showWaitProgress();
                playWindow.showPlayRander(winIndex);
                break;
            case REPLAY:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).showReplayBtn();
                playWindow.showPlayRander(winIndex);
                break;
            // PLAYING hides every control over a visible render surface, while NONE hides every
            // control and the surface too.
            case PLAYING:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.showPlayRander(winIndex);
                break;
            case NONE:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
            default:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
        }
    }

    public void setToolbarImage(String str, int resId){
        playWindow.setToolbarImage(str, resId);
    }

    public void setExtendAttributes(HashMap<Integer,Hashtable<String, Object>> map){
        playManager.addExtandAttributeInfo(map);
    }

    public void addCameras(List<Camera> cameras){
        playManager.addCameras(cameras);
    }

    public void setFreezeMode(boolean freeze){
        playManager.setFreezeMode(freeze);
    }

    public long setRealPlayPolicy(int cellWinIndex, int policy){
        // The 255 and 3000 arguments are fixed here. The caller picks only the window and the
        // policy, and gets back the handle the play window returns.
        long accessHandle = playWindow.setRealPlayPolicy(cellWinIndex, 255,
                policy, 3000);

        return accessHandle;
    }

    public void playCurrentPage(){
        playManager.playCurpage();
    }

    public void pause(int windowIndex){
        playManager.pause(windowIndex);
    }

    public void doingFishEye(int winIndex, float centerX, float centerY) {
        playManager.doingFishEye(winIndex, centerX, centerY);
    }

    public void stopToolbarBtnFlash(int winIndex, int btnId, FlashMode mode ) {
        if(winIndex == PlayConstants.noIndex) winIndex = playWindow.getSelectedWindowIndex();
        playWindow.stopToolbarBtnFlash(winIndex, btnId, mode);
    }

    public void setPTZEnable(int windowIndex, boolean enable){
        playManager.setPTZEnable(windowIndex, enable);
    }

    public void stopAll(){
        playManager.stopAll();
    }

    public void resumePlay(int winIndex){
        // The window view is resumed only when the proxy reports 1; any other return code leaves
        // the window as it was.
        if(playManager.resume(winIndex) == 1){
            playWindow.resume(winIndex);
        }
    }

    public void setDecodeEngine(int winIndex, int decodeEngine){
        playWindow.setDecodeEngine(winIndex,decodeEngine);
    }

    public void closeAllAudio(){
        playWindow.closeAllAudio();
    }

    public void stopSingle(int windowIndex){
        playManager.stopSingle(windowIndex);
    }

    public void setSEnhanceMode(int mode, int winIndex){
        playWindow.setSEnhanceMode(mode, winIndex);
    }

    public int getDisplayMode(){
        boolean isWindowMaximum = playWindow.isWindowMaximized();
        // A maximized window counts as mode 1; otherwise the proxy's split mode is returned.
        return isWindowMaximum ? 1 : getSplitMode();
    }

    public WindowChannelInfo getWindowChannelInfo(int windowIndex){
        return playManager.getWindowChannelInfo(windowIndex);
    }

    public int getSplitMode(){
        return playManager.getSpliteMode();
    }

    public boolean isStreamPlayed(int windowIndex){
        return playManager.isStreamPlayed(windowIndex);
    }

    public int getSelectedWindowIndex(){
        return playManager.getSelectedWindowIndex();
    }

    public boolean isRecording(int windowIndex){
        return playManager.isRecording(windowIndex);
    }

    public int getCurrentPage(){
        return playManager.getCurrentPage();
    }

    public void stopRecord(int windowIndex) {
        playManager.stopRecord(windowIndex);
        // Stops the record button flash that startRecord began, here with FlashMode.Shining.
        // closeWindow relies on this to clear the button.
        stopToolbarBtnFlash(windowIndex, PlayCameraHelper.PlayFeature.record.ordinal(), FlashMode.Shining);
    }

    public int getPageCellNumber(){
        return playManager.getPageCellNumber();
    }

    public void openAudioWindow(int windowIndex){
        playManager.openAudio(windowIndex);
        // After audio opens, enhance mode 0 is applied to the index one below the maximum split
        // count, not to windowIndex.
        setSEnhanceMode(0, ProviderFactory.getDMSSLocalDataProvider().getMaxSplitCount() - 1);
    }

    public int getPageCount(){
        return playManager.getPageCount();
    }

    public void closeAudio(int winIndex){
        playManager.closeAudio(winIndex);
    }

    public void releaseAll(){
        // Audio is closed on the view before the proxy drops all cameras. Tearing the manager down
        // is a separate step, releasePlayManager.
        playWindow.closeAllAudio();
        playManager.removeAllCamera();
    }

    public boolean isOpenAudio(int winIndex) {
        return playManager.isOpenAudio(winIndex);
    }

    public float getScale(int window){
        return playWindow.getScale(window);
    }

    public void releasePlayManager(){
        playManager.unitPlayManager();
    }

    public CellWindow getSelectedCellWindow() {
        // Takes the selected index from the PlayWindow and casts that window to CellWindow.
        return (CellWindow) playWindow.getWindow(playWindow.getSelectedWindowIndex());
    }

    public void setIdentity(int playRight) {
        playWindow.setIdentity(playRight);
    }

    public boolean isFishEyeEnabled(int win){
        return playManager.enableFishEye(win);
    }

    public void disableFishEye(int win){
        playManager.disableFishEye(win);
    }

    public void maximizeWindow(int win){
        playManager.maximizeWindow(win);
    }

    public void resumeWindow(int windowIndex){
        playManager.resumeWindow(windowIndex);
    }

    public void setSplitMode(int pageCount){
        // The first proxy argument is always 0; only the given count varies.
        playManager.setSplitMode(0, pageCount);
    }

    public int getWinPosition(int windowIndex){
        return playWindow.getWinPosition(windowIndex);
    }

    public int getWindowIndexByPosition(int position){
        return playManager.getWindowIndexByPosition(position);
    }

    public float getPlaySpeed(int windowIndex){
        return playManager.getPlaySpeed(windowIndex);
    }

    public void playContinuousFrame(int windowIndex){
        playWindow.playContinuousFrame(windowIndex);
    }

    public void playNextFrame(int windowIndex){
        playWindow.playNextFrame(windowIndex);
    }

    public int getPlayerStatus(int windowIndex){
        return playWindow.getPlayerStatus(windowIndex);
    }

    public void releaseCustomView(int windowIndex){
        playManager.releaseCutomView(windowIndex);
    }

    public BaseCustomView getCustomView(int windowIndex){
        // Every lookup binds the returned view to this window index and to this controller, so
        // callers can use it at once. Null means no custom view was set for the window.
        BaseCustomView customView = (BaseCustomView) playManager.getCustomView(windowIndex);
        if(customView != null){
            customView.setWinIndex(windowIndex);
            customView.setPlayManager(this);
        }
        return customView;
    }


    /**
     * The selected window (same as getSelectedWindowIndex).
     */
    public int getCurrentWindow() {
        return getSelectedWindowIndex();
    }

    public int getSelectedWindow() {
        return getSelectedWindowIndex();
    }

    public WindowChannelInfo getWindowChannel(int windowIndex) {
        return getWindowChannelInfo(windowIndex);
    }

    public List<WindowChannelInfo> getChannelInfos() {
        return getWindowChannelInfos();
    }

    /**
     * What the window holds (its camera and attributes), or null.
     */
    public WindowChannelInfo getCamera(int windowIndex) {
        return getWindowChannelInfo(windowIndex);
    }

    public void setCamera(int windowIndex, Camera camera) {
        addCameraToWindow(windowIndex, camera);
    }

    public void setWindowInfos(HashMap<Integer, Hashtable<String, Object>> map) {
        setExtendAttributes(map);
    }

    public void setPtzEnabled(int windowIndex, boolean enable) {
        setPTZEnable(windowIndex, enable);
    }

    public void stopAllAudio() {
        closeAllAudio();
    }

    /**
     * Position of the window on its page (the index the play params are keyed from).
     */
    public int getWindowSplit(int windowIndex) {
        return getWinPosition(windowIndex);
    }

    /**
     * Number of windows shown on a page.
     */
    public int getWindowCount() {
        return getPageCellNumber();
    }

    public Object getWindowTag(int windowIndex, String key) {
        return getFlag(windowIndex, key);
    }

    public void setViewMode(PlayCameraHelper.ViewMode viewMode, int windowIndex, String desc) {
        updateWindowState(viewMode, windowIndex, desc);
    }

    /**
     * The window's overlay goes back to normal and its custom view forgets its state.
     */
    public void clearWindowState(int windowIndex) {
        updateWindowState(PlayCameraHelper.ViewMode.NORMAL, windowIndex, "");
        if (getCustomView(windowIndex) != null) {
            getCustomView(windowIndex).clearState();
        }
    }

    /**
     * Leaves any PTZ or fisheye selection on the selected window.
     */
    public void clearSelection() {
        int windowIndex = getSelectedWindowIndex();
        setPTZEnable(windowIndex, false);
        // PTZ is switched off unconditionally, while fisheye is ended only when isFishEyeEnabled
        // reports it on for that window.
        if (isFishEyeEnabled(windowIndex)) {
            endFishEye(windowIndex);
        }
    }

    /**
     * Window type: 0 empty, 1 live camera, 2 playback or file camera.
     */
    public int getWindowType(int windowIndex) {
        WindowChannelInfo info = getCamera(windowIndex);
        if (info == null || info.cameraParam == null) {
            return 0;
        }
        // A window with a camera reports 2 when PlayCameraHelper.isFisheyeDisabled holds for its
        // channel info, otherwise 1.
        return PlayCameraHelper.isFisheyeDisabled(getWindowChannelInfo(windowIndex)) ? 2 : 1;
    }

    /**
     * State of a window as a PlayCameraHelper.WindowStatus ordinal.
     */
    public int getWindowStatus(int windowIndex) {
        // The checks run in order. No camera gives STATUS_IDLE, and a camera whose stream has not
        // been played yet gives STATUS_REQUESTING. A played stream is STATUS_PAUSED when the
        // player status is 2, else STATUS_PLAYING.
        if (getCamera(windowIndex) == null || getCamera(windowIndex).cameraParam == null) {
            return PlayCameraHelper.WindowStatus.STATUS_IDLE.ordinal();
        }
        if (!isStreamPlayed(windowIndex)) {
            return PlayCameraHelper.WindowStatus.STATUS_REQUESTING.ordinal();
        }
        return getPlayerStatus(windowIndex) == 2 ? PlayCameraHelper.WindowStatus.STATUS_PAUSED.ordinal()
                : PlayCameraHelper.WindowStatus.STATUS_PLAYING.ordinal();
    }

    /**
     * Opens the player on a window that already holds its camera: the overlay shows desc (or
     * returns to normal) and the window starts playing.
     */
    public void openPlayer(PlayCameraHelper.OpenType type, int windowIndex, String desc) {
        // The NORMAL state applied here is replaced at once by the PROGRESS state that
        // playSingleWindow sets.
        updateWindowState(PlayCameraHelper.ViewMode.NORMAL, windowIndex, desc);
        playSingleWindow(windowIndex);
    }

    /**
     * The play entry (device, channel, camera) of a window, or null when it is empty.
     */
    public PlayChannelInfo getWindowInfo(int windowIndex) {
        return PlayCameraHelper.toPlayEntry(getWindowChannelInfo(windowIndex));
    }

    public List<WindowChannelInfo> getWindowChannels() {
        return getWindowChannelInfos();
    }

    /**
     * Empties a window slot: its camera is removed and its overlay and custom view are cleared.
     */
    public void resetWindow(int windowIndex) {
        // Unlike closeWindow, this does not call stopSingle, stopRecord or stopAudio before
        // removing the camera.
        playManager.removeCamera(windowIndex);
        clearWindowState(windowIndex);
    }

    /**
     * Stores a named property (e.g. "winCell" with the window's PlaybackInfo) on a window.
     */
    public void setWindowProperty(int windowIndex, String key, Object value) {
        addFlag(windowIndex, key, value);
    }

    // Names the playback presenters use.

    /** The selected window. */
    public int getActiveIndex() {
        return getSelectedWindowIndex();
    }

    public Object getExtra(int windowIndex, String key) {
        return getFlag(windowIndex, key);
    }

    public void putExtra(int windowIndex, String key, Object value) {
        addFlag(windowIndex, key, value);
    }

    /** The player status of a window (a PlayCameraHelper.PlayStatus ordinal). */
    public int getStatus(int windowIndex) {
        return getPlayerStatus(windowIndex);
    }

    /** The window view that shows the play speed. */
    public BaseCustomView getSpeedView(int windowIndex) {
        return getCustomView(windowIndex);
    }

    public void resume(int windowIndex) {
        resumePlay(windowIndex);
    }

    /** The window gives up the sound it held. */
    public void clearWindowSelection(int windowIndex) {
        closeAudio(windowIndex);
    }

    public float getSpeed(int windowIndex) {
        return getPlaySpeed(windowIndex);
    }

    public void setSpeed(int windowIndex, float speed) {
        setPlaySpeed(windowIndex, speed);
    }

    /** The speed toolbar image (toolbarId) shows while the window plays at this speed. */
    public void setPlaySpeed(int windowIndex, int toolbarId, float speed) {
        // The speed goes to the player first, then the toolbar image is picked from the same value
        // through setSpeedToolbar.
        setPlaySpeed(windowIndex, speed);
        setSpeedToolbar(windowIndex, toolbarId, speed);
    }

    public void resetSpeed(int windowIndex) {
        // Only the player speed returns to 1.0; the speed toolbar image is not changed here.
        setPlaySpeed(windowIndex, 1.0f);
    }

    /** Frame-by-frame play starts from a paused picture. */
    public void prepareFramePlay(int windowIndex) {
        pause(windowIndex);
    }

    public List<WindowChannelInfo> getChannelList() {
        return getWindowChannelInfos();
    }

    /** What a window holds (camera and attributes), or null. */
    public WindowChannelInfo getCameraId(int windowIndex) {
        return getWindowChannelInfo(windowIndex);
    }

    /** Stops and empties a window (same as closeWindow). */
    public void clearWindow(int windowIndex) {
        closeWindow(windowIndex);
    }

    /**
     * Gets a record download of a window ready: the folder of the target file is created.
     * Returns 0 when the file can be written, -1 otherwise.
     */
    public int prepareDownload(int windowIndex, String filePath, boolean isDav) {
        // Rejects a null or empty path, and a window that has no channel info.
        if (filePath == null || filePath.length() == 0 || getWindowChannelInfo(windowIndex) == null) {
            return -1;
        }
        java.io.File parent = new java.io.File(filePath).getParentFile();
        // Folders are created only when missing. A path with no parent folder, or whose folder
        // already exists, returns 0 without writing anything. For rec/a.dav, the folder rec is
        // created if it is absent, and a failed creation returns -1.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return -1;
        }
        return 0;
    }
}
