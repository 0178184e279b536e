package com.mm.android.provider.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.account.BindInfo;

/**
 * Application-wide services reached through ProviderFactory.getAppProvider. Fragment here is the
 * support-library class, not android.app.Fragment, so platform fragments can neither be passed in
 * nor returned.
 */
public abstract interface AppProvider
        extends BaseService
{
    public abstract String buildTitle(Activity paramActivity, int paramInt, boolean paramBoolean);

    public abstract OrmLiteSqliteOpenHelper getDatabaseHelper(Context paramContext);

    public abstract String getLocalizedString(String paramString);

    public abstract void initActivity(Activity paramActivity);

    public abstract void restoreActivityState(Activity paramActivity, Bundle paramBundle);

    public abstract void setHandler(Handler paramHandler);

    /**
     * Argument order matters: the four String parameters can be swapped without a compile error.
     */
    public abstract void reportEvent(String paramString1, int paramInt1, String paramString2, int paramInt2, String paramString3, String paramString4);

    public abstract void putString(String paramString1, String paramString2);

    public abstract boolean isFragmentVisible(Fragment paramFragment);

    public abstract int getAppVersionCode();

    public abstract Context getContext();

    public abstract String getAppName(Context paramContext);

    public abstract void finishActivity(Activity paramActivity);

    public abstract void startActivityWithBundle(Activity paramActivity, Bundle paramBundle);

    public abstract void removeString(String paramString);

    public abstract void saveString(String paramString1, String paramString2);

    public abstract String getVersionName();

    public abstract void openActivity(Activity paramActivity, Bundle paramBundle);

    public abstract void removeKey(String paramString);

    public abstract String getDeviceId();

    public abstract String getPackageName();

    public abstract int resolveCode(BindInfo paramBindInfo);

    public abstract void setLanguage(String paramString);

    /**
     * This declares the checked Exception, so every caller must catch it or rethrow it.
     */
    public abstract void logError(String paramString)
            throws Exception;

    public abstract String getToken();

    public abstract String getUserId();

    public abstract boolean isDebugMode();

    public abstract String getServerUrl();

    public abstract void clearCache();

    public abstract String getChannelId();

    public abstract Fragment getCurrentFragment();
}
