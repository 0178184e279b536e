package com.mm.android.provider.main;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * The play pages' local settings. setPendingPreview and setNonWifiPlayEnabled are separate
 * boolean setters and must not be swapped.
 */
public abstract interface DMSSLocalDataProvider
  extends BaseService
{
  public abstract void setPendingPreview(boolean paramBoolean);

  public abstract boolean isNonWifiPlayEnabled();

  public abstract boolean isHardDecode();

  public abstract int getTalkChannelCount();

  public abstract int getMaxSplitCount();

  public abstract boolean hasPendingPreview();

  public abstract void setNonWifiPlayEnabled(boolean paramBoolean);

  public abstract boolean isAutoLoadPreview();

  public abstract int getPlaybackSpanIndex();
}
