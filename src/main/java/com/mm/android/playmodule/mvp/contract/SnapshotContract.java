package com.mm.android.playmodule.mvp.contract;

import android.content.Intent;

/**
 * The snapshot presenter adds nothing to PlayPresenter, and only the view gains members.
 */
public class SnapshotContract
{
  public static abstract interface SnapshotPresenter extends PlayContract.PlayPresenter
  {
  }
  
  public static abstract interface SnapshotView extends PlayContract.PlayView
  {
    /**
     * Takes the same array shape that getSnapshots returns.
     */
    public abstract Intent buildShareIntent(byte[][] snapshots);
    
    public abstract byte[][] getSnapshots();
    
    public abstract int[] getSnapshotSizes();

    /**
     * Whether the channel starts playing by itself when the screen comes back.
     */
    void setAutoPlay(boolean autoPlay);

    /**
     * The screen is visible again: the channel replays if auto play is on.
     */
    void resumeWork();

    /**
     * Releases the play windows.
     */
    void release();
  }
}
