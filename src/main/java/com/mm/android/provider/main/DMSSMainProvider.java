/*
 * Declares the main module's service behind the MainModule DMSSMainProvider route. It offers
 * navigation calls that take the current Activity, Fragment or FragmentActivity plus arguments,
 * builders that return paths and names as Strings, and int and String queries. Its implementation
 * is found only through ARouter, so callers get it from ProviderFactory.
 */
package com.mm.android.provider.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.device.DeviceInfo2;

import java.util.List;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Main-module navigation, paths and texts for the play pages. Also reached as
 * ProviderFactory.getMainProvider / getPlayProvider / getGroupProvider.
 */
public abstract interface DMSSMainProvider
  extends BaseService
{
  public abstract void openHelp(Activity paramActivity);

  /**
   * Back from a preview opened for an alarm box (or from its part/wired pages) to the alarm box page.
   */
  public abstract void openMenuPage(Activity paramActivity, Bundle paramBundle);

  public abstract void backFromPreview(Activity paramActivity, Bundle paramBundle);

  public abstract void openDeviceSelector(Activity paramActivity, List<Integer> paramList, String paramString, Fragment paramFragment);

  /**
   * Two overloads named openChannelList differ in argument order: this one takes the Activity
   * first and the Fragment last, and the one further down takes the Fragment first with no
   * Activity. The first argument's static type picks which one runs.
   */
  public abstract void openChannelList(Activity paramActivity, List<Integer> paramList, String paramString, Fragment paramFragment);

  /**
   * The region is a two-dimensional byte array; nothing in the signature fixes its row or column
   * count.
   */
  public abstract void setMotionDetectRegion(Bundle paramBundle, byte[][] paramArrayOfByte);

  public abstract void openCloudStorage(Activity paramActivity, String paramString, int paramInt);

  public abstract void openGroupCreate(Activity paramActivity, int paramInt);

  public abstract void openPlayback(Bundle paramBundle);

  /**
   * Returns the support-library DialogFragment, so it has to be shown through a support
   * FragmentManager.
   */
  public abstract DialogFragment createCloudPwdDialog();

  public abstract String getErrorMessage(Context paramContext, int paramInt, String paramString);

  public abstract void openMenu(Fragment paramFragment);

  public abstract void openMenuForResult(Fragment paramFragment);

  /**
   * Paired with hideTabBar below; both take the Fragment making the request.
   */
  public abstract void showTabBar(Fragment paramFragment);

  public abstract void openDeviceList(Fragment paramFragment, List<Integer> paramList, String paramString);

  public abstract void openChannelList(Fragment paramFragment, List<Integer> paramList, String paramString);

  public abstract void showMainActivityFragment(FragmentActivity paramFragmentActivity, String paramString, int paramInt);

  public abstract String createSnapshotPath(String paramString);

  public abstract String[] getRecordFilePaths(String paramString, boolean paramBoolean);

  public abstract void onPlayChannel(int paramInt);

  public abstract boolean isMainReady();

  public abstract void openTalk(Activity paramActivity, int paramInt);

  public abstract void onLandscape(Fragment paramFragment);

  public abstract void hideTabBar(Fragment paramFragment);

  public abstract void bindPlaybackFragment(Fragment paramFragment);

  public abstract String getDefaultGroupName();

  public abstract String getSubDirName();

  public abstract String getMainTitle();

  public abstract void cancelCall(String paramString);

  /**
   * What the play pages offer in this build, e.g. "PTZ" and "AlarmOut"; checked with contains.
   */
  public abstract String getFunctions();

  /**
   * One of four separate String feature getters. Callers must ask the one they mean, since the
   * interface ties none of them to another.
   */
  public abstract String getDeviceFeatures();

  public abstract String getAbilities();

  public abstract String getSupportedFunctions();

  public abstract int getDeviceCount();

  public abstract int getChannelCount();

  /**
   * The play state a window shows after its stream was switched.
   */
  public abstract int convertPlayState(Activity paramActivity, int paramInt, String paramString);

  public abstract void startPlay(Activity paramActivity);

  public abstract void switchTab(Activity paramActivity, int paramInt);

  /**
   * Takes DeviceInfo2 from com.mm.device, not the DeviceInfo entity that the device providers use.
   */
  public abstract void openDeviceDetail(Activity paramActivity, DeviceInfo2 paramDeviceInfo2);
}
