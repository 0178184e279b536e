package com.mm.android.playmodule.mvp.contract;

/**
 * Both types add no members beyond the playback presenter and view.
 */
public class PlaybackWindowContract
{
  public static abstract interface PlaybackWindowPresenter extends PlaybackContract.PlaybackPresenter
  {
  }
  
  public static abstract interface PlaybackWindowView extends PlaybackContract.PlaybackView
  {
  }
}
