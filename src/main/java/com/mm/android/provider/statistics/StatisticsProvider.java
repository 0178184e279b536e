/*
 * One event-reporting call taking a Context and two strings, separate from AppProvider's
 * six-argument reportEvent.
 */
package com.mm.android.provider.statistics;

import android.content.Context;

import com.mm.android.mobilecommon.base.BaseService;

public abstract interface StatisticsProvider
  extends BaseService
{
  public abstract void reportEvent(Context paramContext, String paramString1, String paramString2);
}
