package com.mm.android.provider.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Main-module navigation and dialog entry points. showMainActivityFragment takes a
 * FragmentActivity so the support FragmentManager is reachable.
 */
public abstract interface DMSSMainProvider
  extends BaseService
{
  public abstract void openMain(Activity paramActivity);

  public abstract void openMainWithBundle(Activity paramActivity, Bundle paramBundle);

  public abstract void showMainDialog(Activity paramActivity, List<Integer> paramList, String paramString, Fragment paramFragment);
  /**
   * The byte data is a two-dimensional array, and its inner arrays may differ in length.
   */
  public abstract void handleMainBundleData(Bundle paramBundle, byte[][] paramArrayOfByte);
  public abstract void openMainByName(Activity paramActivity, String paramString, int paramInt);

  public abstract void openMainAt(Activity paramActivity, int paramInt);
  public abstract void handleMainBundle(Bundle paramBundle);
  /**
   * Returns a support DialogFragment, which has to be shown through a support FragmentManager.
   */
  public abstract DialogFragment getMainDialog();

  public abstract String getMainText(Context paramContext, int paramInt, String paramString);

  public abstract void showMainFragment(Fragment paramFragment);

  public abstract void showMainFragmentWithList(Fragment paramFragment, List<Integer> paramList, String paramString);

  public abstract void showMainActivityFragment(FragmentActivity paramFragmentActivity, String paramString, int paramInt);

  public abstract String getMainValue(String paramString);

  public abstract String[] splitMainValue(String paramString, boolean paramBoolean);

  public abstract void setMainIndex(int paramInt);

  public abstract boolean isMainReady();

  public abstract void closeMainAt(Activity paramActivity, int paramInt);

  public abstract void hideMainFragment(Fragment paramFragment);

  public abstract String getMainName();

  public abstract String getMainVersion();

  public abstract String getMainTitle();

  public abstract void removeMainValue(String paramString);
}
