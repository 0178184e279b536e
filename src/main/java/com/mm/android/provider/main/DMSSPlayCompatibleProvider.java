package com.mm.android.provider.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Creates playback-related screens. Each call takes a Bundle of arguments and returns a
 * support-library Fragment.
 */
public abstract interface DMSSPlayCompatibleProvider
  extends BaseService
{
  public abstract Fragment createPlayFragment(Bundle paramBundle);

  public abstract Fragment createPlaybackFragment(Bundle paramBundle);

  public abstract Fragment createPreviewFragment(Bundle paramBundle);

  public abstract Fragment createPlayListFragment(Bundle paramBundle);
}
