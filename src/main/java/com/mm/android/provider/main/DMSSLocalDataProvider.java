package com.mm.android.provider.main;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Local-data flags and counters. setLocalFlag and setLocalOption are separate boolean setters and
 * must not be swapped.
 */
public abstract interface DMSSLocalDataProvider
  extends BaseService
{
  public abstract void setLocalFlag(boolean paramBoolean);

  public abstract boolean isLocalEnabled();

  public abstract boolean hasLocalData();
  public abstract int getLocalCount();
  public abstract int getLocalVersion();
  public abstract boolean isLocalReady();
  public abstract void setLocalOption(boolean paramBoolean);
  public abstract boolean isLocalSynced();
  public abstract int getLocalSize();
  public abstract int getLocalStatus();
}
