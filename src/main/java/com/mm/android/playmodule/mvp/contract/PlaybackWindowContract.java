package com.mm.android.playmodule.mvp.contract;

/**
 * Both types add no members beyond the playback presenter and view.
 */
public class PlaybackWindowContract
{
  public static abstract interface PlaybackWindowPresenter extends PlaybackContract.PlaybackPresenter
  {
    /**
     * The windows now show these items (file or channel indexes) of the given source.
     */
    void updateWindowIndexes(java.util.List<Integer> list, String value);

    void refreshState();
  }
  
  public static abstract interface PlaybackWindowView extends PlaybackContract.PlaybackView
  {
  }
}
