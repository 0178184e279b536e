package com.mm.android.provider.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseService;

/**
 * Creates playback-related screens. Each call takes a Bundle of arguments and returns a
 * support-library Fragment. The play module's factory builds the four screens (door call, video
 * playback, live preview, picture playback); the pages ask for them under the create* names.
 */
public abstract interface DMSSPlayCompatibleProvider
  extends BaseService
{
  public default Fragment createPlayFragment(Bundle paramBundle) {
    return getDoorCallingFragment(paramBundle);
  }

  public default Fragment createPlaybackFragment(Bundle paramBundle) {
    return getPlaybackFragment(paramBundle);
  }

  public default Fragment createPreviewFragment(Bundle paramBundle) {
    return getPreviewFragment(paramBundle);
  }

  public default Fragment createPlayListFragment(Bundle paramBundle) {
    return getPlaybackPictureFragment(paramBundle);
  }

  /** The door page (door station preview), as the side menu's door row opens it. */
  public default Fragment createDoorFragment(Bundle bundle) {
    return ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(bundle);
  }

  /** Video playback by time. */
  public default Fragment createVideoPlaybackFragment(Bundle bundle) {
    return getPlaybackFragment(bundle);
  }

  /** Picture playback. */
  public default Fragment createPicturePlaybackFragment(Bundle bundle) {
    return getPlaybackPictureFragment(bundle);
  }

  public abstract Fragment getDoorCallingFragment(Bundle bundle);

  public abstract Fragment getPlaybackFragment(Bundle bundle);

  public abstract Fragment getPreviewFragment(Bundle bundle);

  public abstract Fragment getPlaybackPictureFragment(Bundle bundle);
}
