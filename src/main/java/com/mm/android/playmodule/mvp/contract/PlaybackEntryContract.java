/*
 * Adds no members: the entry presenter and view inherit everything from PlaybackWindowContract.
 */
package com.mm.android.playmodule.mvp.contract;

public class PlaybackEntryContract
{
  public static abstract interface PlaybackEntryPresenter extends PlaybackWindowContract.PlaybackWindowPresenter
  {
  }
  
  public static abstract interface PlaybackEntryView extends PlaybackWindowContract.PlaybackWindowView
  {
  }
}
