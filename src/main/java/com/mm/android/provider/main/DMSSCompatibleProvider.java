package com.mm.android.provider.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Hands out main-screen fragments and activity classes. The fragments are support-library ones and
 * need a support FragmentManager in the host activity.
 */
public abstract interface DMSSCompatibleProvider
  extends BaseService
{
  public abstract Fragment getHomeFragment(Bundle paramBundle);

  public abstract Fragment getFragmentByType(Bundle paramBundle, int paramInt);

  public abstract Fragment getFragmentByName(String paramString);

  /**
   * Returns a raw Class, so nothing at compile time checks that it is an Activity before it goes
   * into an Intent.
   */
  public abstract Class getActivityClass(boolean paramBoolean);

  public abstract void openMainActivity(Activity paramActivity);

  public abstract void openMainActivityWithBundle(Activity paramActivity, Bundle paramBundle);

  public abstract void openPosition(Activity paramActivity, Bundle paramBundle);

  public abstract boolean needsMigration();

  public abstract void openMainActivityForResult(Activity paramActivity, boolean paramBoolean);

  public abstract void startMainActivity(Context paramContext, Bundle paramBundle);

  public abstract boolean isLoggedIn();

  public abstract Fragment getLoginFragment();

  public abstract Fragment getDeviceFragment(Bundle paramBundle);

  public abstract Fragment getMineFragment();

  public abstract Fragment getSettingsFragment(Bundle paramBundle);

  public abstract Fragment getMessageFragment();

  public abstract Fragment getPlayFragment(Bundle paramBundle);

  public abstract Fragment getHomeTabFragment();

  public abstract Fragment getAlarmFragment(Bundle paramBundle);

  public abstract Fragment getCloudFragment();

  public abstract Fragment getLiveFragment();

  public abstract Fragment getRecordFragment();

  public abstract Fragment getSearchFragment();

  public abstract Fragment getDeviceListFragment();

  public abstract Fragment getAboutFragment();
  public abstract Class getHomeActivityClass();
  public abstract Class getLoginActivityClass();
  public abstract Class getSplashActivityClass();
  public abstract boolean isGuestMode();

  public abstract int getTabCount();

  public abstract Class getGuideActivityClass();

  /**
   * Declared without modifiers but still public and abstract, as every interface method is.
   */
  Fragment getWelcomeFragment();

}
