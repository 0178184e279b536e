/*
 * Time playback contract; the presenter adds only setSeekRange, which takes start and end as
 * longs.
 */
package com.mm.android.playmodule.mvp.contract;

public class PlaybackTimeContract
{
  public static abstract interface PlaybackTimePresenter extends PlaybackContract.PlaybackPresenter
  {
    public abstract void setSeekRange(long start, long end);
  }
  
  public static abstract interface PlaybackTimeView extends PlaybackContract.PlaybackView
  {
  }
}
