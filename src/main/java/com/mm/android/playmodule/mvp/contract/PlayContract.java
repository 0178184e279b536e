/*
 * Base play-screen contract that the record, playback and snapshot contracts extend.
 * PlayPresenter, which extends MvpView, takes window commands addressed by window index: stop,
 * seek, zoom, swap, resize, time range, audio and toolbar. PlayView, which extends
 * LifecycleListener, owns the windows, the active index, split mode, orientation and the channel
 * shown in each window, and receives events such as onDeviceLogin and the playback-parameter
 * callbacks.
 */
package com.mm.android.playmodule.mvp.contract;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.playcamera.CameraWindowInfo;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;

import java.util.List;

public class PlayContract
{
  public static abstract interface PlayPresenter extends MvpView
  {
    /**
     * Returns a boolean for the point x, y in the given window.
     */
    public abstract boolean checkZoom(int windowIndex, float x, float y);
    
    public abstract void bindStatus(int windowIndex, WindowPresenter.ClickAction state);
    
    public abstract void setStreamName(int windowIndex, int stream, String name);
    
    /**
     * Takes a window index and a channel index.
     */
    public abstract void moveWindow(int windowIndex, int channelIndex);
    
    public abstract void setAudioEnabled(boolean enabled);
    
    public abstract void stopWindow(int windowIndex);
    
    /**
     * Same parameters as showTimeRange: a window index, with start and end as longs.
     */
    public abstract void setTimeRange(int windowIndex, long start, long end);
    
    public abstract void hideToolbar();
    
    public abstract void selectStream(int windowIndex);
    
    public abstract void setTalking(boolean talking);
    
    public abstract void swapWindows(int windowIndex1, int windowIndex2);
    
    public abstract void setMuted(boolean muted);
    
    public abstract void seekWindow(int windowIndex, long time);
    
    public abstract void runOnUi(Runnable runnable);
    
    /**
     * Takes a list of indexes and a path string, the same shape as updateWindowIndexes in
     * PlaybackWindowContract.
     */
    public abstract void setWindowList(List<Integer> indexs, String path);
    
    public abstract void setPosition(int windowIndex, int scrollX, int scrollY);
    
    public abstract void showToolbar();
    
    public abstract void setRegion(int left, int top, int width, int height);
    
    public abstract void showTimeRange(int windowIndex, long start, long end);
    
    public abstract void resizeWindow(int windowIndex, int cellSize);
    
    /**
     * content is a string and change is a flag, both for the given CellWindow.
     */
    public abstract void setCellState(CellWindow window, String content, boolean change);
    
    public abstract void zoomWindow(int windowIndex, float scaleX, float scaleY);
  }
  
  public static abstract interface PlayView extends LifecycleListener
  {
    public abstract void clearWindows();
    
    /**
     * Paired with setActiveWindow; both use window indexes.
     */
    public abstract int getActiveWindow();
    
    /**
     * Returns PlayCameraHelper.Orientation, the type also used by setDeviceGroup, setOrientation
     * and getOrientation.
     */
    public abstract PlayCameraHelper.Orientation getChannelGroup();
    
    /**
     * Like getChannelInfo, returns the PlayChannelInfo for a window index.
     */
    public abstract PlayChannelInfo getDevice(int windowIndex);
    
    public abstract BaseCustomView getWindowView(int windowIndex);
    
    public abstract void hideLoading();
    
    public abstract boolean isPolling();
    
    public abstract boolean isRecording();
    
    public abstract void onDeviceLogin(PlayChannelInfo device, String path, boolean close);
    
    public abstract void refreshLayout();
    
    public abstract void removeWindow(int windowIndex);
    
    public abstract void setActiveWindow(int windowIndex);
    
    public abstract void setChannelInfo(int windowIndex, CameraWindowInfo info);
    
    public abstract void setDeviceGroup(PlayCameraHelper.Orientation type);
    
    public abstract void setFullScreen(boolean full);
    
    public abstract void setRecordState(int windowIndex);
    
    /**
     * Takes the split mode and a window index; getSplitMode returns the mode as an int.
     */
    public abstract void setSplit(int splitMode, int windowIndex);
    
    public abstract void showDeviceList();
    
    public abstract void showMessage(String message);
    
    public abstract void showWindow(int windowIndex);

	public abstract int getSplitMode();

	/**
	 * model is an int passed with the PlayWindow to bind at this index.
	 */
	void bindWindow(int windowIndex, int model, PlayWindow window);

	/**
	 * Takes a window count and a cell count along with the PlayWindow.
	 */
	void initPlayWindow(int windowCount, int cellCount, PlayWindow window);

	/** Record playback parameters for a window are ready; the window takes them and plays. */
	void onPlaybackParamsReady(int windowIndex, CameraWindowInfo windowInfo);

	/** Same as onPlaybackParamsReady, for a picture or record found by search. */
	void onCameraWindowInfo(int windowIndex, CameraWindowInfo windowInfo);

	/** True when the selected window's sound is on. */
	boolean isAudioEnabled();

	/** Loads what the screen plays when it opens (saved windows, arguments). */
	void loadData();

	/**
	 * Paired with getOrientation; setDeviceGroup and getChannelGroup use the same type.
	 */
	void setOrientation(PlayCameraHelper.Orientation orientation);

	PlayCameraHelper.Orientation getOrientation();

	/** Stops and releases every window; the presenter is not used afterwards. */
	void destroy();

	/** The channel shown in a window, or null. */
	PlayChannelInfo getChannelInfo(int windowIndex);

	/**
	 * Sets the cloud (stream encryption) password of a channel and, when replay is true, plays
	 * its window again with it.
	 */
	void setCloudPwd(PlayChannelInfo channelInfo, String cloudPwd, boolean replay);
  }
}
