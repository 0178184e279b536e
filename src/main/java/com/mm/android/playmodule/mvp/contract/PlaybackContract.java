package com.mm.android.playmodule.mvp.contract;

import android.os.Bundle;

/**
 * Adds loading, segment and seek calls to the play contract.
 */
public class PlaybackContract
{
  public static abstract interface PlaybackPresenter extends PlayContract.PlayPresenter
  {
    public abstract void setLoading(boolean loading);
    
    public abstract void showSegment(int windowIndex, int channelNum, int segNum);
    
    /**
     * Takes an int position, unlike seekWindow, which takes a window index and a long time.
     */
    public abstract void seekTo(int position);

	void updateProgress(int windowIndex, int position);

	/**
	 * Redraws the play controls for the presenter's play state.
	 */
	void refreshPlayState(com.mm.android.playmodule.playcamera.PlayCameraHelper.PlayStatus state);

	/** A short message (string id) with its result code (20000 success). */
	void showTip(int resId, int code);

	/** The selected window started (true) or stopped (false) recording. */
	void setRecording(boolean recording);
  }
  
  public static abstract interface PlaybackView extends PlayContract.PlayView
  {
    public abstract void restoreState(Bundle state, int windowIndex);

    /**
     * The screen went to the background: playback pauses.
     */
    void pauseWork();

    com.mm.android.playmodule.playcamera.PlayCameraHelper.PlayStatus getPlayState();
  }
}
