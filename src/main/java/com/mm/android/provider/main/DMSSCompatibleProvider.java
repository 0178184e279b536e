/*
 * Declares one service behind the MainModule DMSSCompatibleProvider route, mixing fragment
 * factories, launch actions that take an Activity or Context with a Bundle, and boolean queries.
 * DMSSPlayCompatibleProvider.createDoorFragment forwards to its getDoorFragment, so a change to
 * that method's contract also reaches the play module's door page.
 */
package com.mm.android.provider.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Hands out main-screen fragments and activity classes, and the build's mode flags. The fragments
 * are support-library ones and need a support FragmentManager in the host activity. Also reached
 * as ProviderFactory.getCompatibleProvider / getDoorProvider / getNavigationProvider /
 * getSettingProvider.
 */
public abstract interface DMSSCompatibleProvider
  extends BaseService
{
  public abstract Fragment getPreviewFragment(Bundle paramBundle);

  /**
   * Two overloads share this name: this one takes arguments and an int, while the one below takes
   * none and leaves the arguments to the caller.
   */
  public abstract Fragment getPlaybackFragment(Bundle paramBundle, int paramInt);

  /**
   * A cloud record playback page; the caller sets its arguments.
   */
  public abstract Fragment getPlaybackFragment();

  public abstract Fragment getCloudPlaybackFragment(Bundle paramBundle);

  public abstract Fragment getFilePlayFragment(String paramString);

  /**
   * Returns a raw Class, and nothing in the signature restricts it to an Activity type, so the
   * caller's use of it is unchecked. The same holds for the four Class getters at the end.
   */
  public abstract Class getDeviceSelectActivityClass(boolean paramBoolean);

  public abstract void openMemoryPlaybackSetting(Activity paramActivity);

  public abstract void openPosition(Activity paramActivity, Bundle paramBundle);

  public abstract void goHome(Activity paramActivity, Bundle paramBundle);

  public abstract boolean needsMigration();

  public abstract void goToLocalFiles(Activity paramActivity, boolean paramBoolean);

  public abstract void openLocalFiles(Activity paramActivity, boolean paramBoolean);

  /**
   * Takes a Context, while AppProvider.startMainActivity takes an Activity. The two are separate
   * calls on separate routes.
   */
  public abstract void startMainActivity(Context paramContext, Bundle paramBundle);

  public abstract void answerCall(Context paramContext, Bundle paramBundle);

  public abstract void dispatchCall(Activity paramActivity, Bundle paramBundle);

  public abstract boolean isCallPageActive();

  public abstract boolean canReceiveCall();

  public abstract boolean isCompatible();

  public abstract boolean isCompatibleMode();

  /**
   * AppProvider also declares isPad; each answer comes from whichever implementation its own route
   * resolves to.
   */
  public abstract boolean isPad();

  public abstract boolean isLiteMode();

  public abstract boolean isLandscapeMode();

  public abstract Fragment getDeviceManagerFragment();

  public abstract Fragment getPreviewNavFragment(Bundle paramBundle);

  public abstract Fragment getFavoriteFragment();

  public abstract Fragment getSettingsFragment();

  public abstract Fragment getMessageFragment();

  public abstract Fragment createAlarmBoxFragment(Bundle paramBundle);

  public abstract Fragment getDoorFragment(Bundle paramBundle);

  public abstract Fragment buildChannelPreview(Bundle paramBundle);

  public abstract Fragment buildDevicePreview(Bundle paramBundle);

  public abstract Fragment getLivePreviewFragment(Bundle paramBundle);

  public abstract Fragment getAlarmFragment(Bundle paramBundle);

  public abstract Fragment getCloudFragment();

  public abstract Fragment getRecordFragment();

  public abstract Fragment getAlarmBoxFragment();

  public abstract Fragment getLocalFileFragment();

  public abstract Class getMainActivityClass();

  public abstract Class getLaunchActivityClass();

  public abstract Class getDoorSelectActivityClass();

  public abstract Class getChannelActivityClass();

}
