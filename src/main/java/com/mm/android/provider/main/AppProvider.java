package com.mm.android.provider.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.BaseService;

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

    public abstract String getLocalizedText(String paramString);

    public abstract void reportEvent(String paramString1, int paramInt1, String paramString2, int paramInt2, String paramString3, String paramString4);

    public abstract void putString(String paramString1, String paramString2);

    /**
     * Offers the back key to a page shown by getWebViewFragment; false when it did not use it.
     */
    public abstract boolean handleBackPressed(Fragment paramFragment);

    public abstract Context getContext();

    public abstract Context getAppContext();

    /**
     * The account signed in on this phone, "" when none.
     */
    public abstract String getLoginAccount(Context paramContext);

    /**
     * Opens the main screen; the bundle's "from" picks CCTV, door or alarm.
     */
    public abstract void startMainActivity(Activity paramActivity, Bundle paramBundle);

    public abstract void removeString(String paramString);

    public abstract void saveString(String paramString1, String paramString2);

    public abstract String getVersionName();

    public abstract void openWebPage(Activity paramActivity, Bundle paramBundle);

    public abstract void startWebViewActivity(Activity paramActivity, Bundle paramBundle);

    /**
     * Folder the cloud record downloads are written to, with a trailing separator.
     */
    public abstract String getDownloadPath();

    public abstract String getRecordRootPath();

    public abstract String getToken();

    /**
     * The phone's language as language_country, e.g. "en_US".
     */
    public abstract String getUserId();

    /**
     * The language the phone's push registration is sent with (language_country, as getUserId).
     */
    public abstract String getPhoneId();

    public abstract String getClientType();

    public abstract String getServerUrl();

    public abstract String getChannelId();

    public abstract Fragment getWebViewFragment();

    /**
     * 0 for this local-device app; 1 for the cloud-account flavour.
     */
    public abstract int getAppType();

    /**
     * 1 when the signed-in account came from a third party.
     */
    public abstract int getLoginType();

    /**
     * 1 when a network is connected, 0 otherwise.
     */
    public abstract int getNetworkState();

    /**
     * 1 for the China region, 0 for overseas.
     */
    public abstract int getRegionType();

    public abstract String getCountryCode(Context paramContext);

    public abstract String getCurrentCountryCode(Context paramContext);

    public abstract String getRegion(Context paramContext);

    public abstract boolean isPad();

    public abstract String getCloudStorageBuyPath();

    public abstract String getSharePlanBuyPath();

    public abstract void clearValidCodeTimer();

    public abstract void logout(Activity paramActivity, Bundle paramBundle);

    public abstract void openCountrySelect(Activity paramActivity, int paramInt, boolean paramBoolean);

    public abstract void selectCountry(Activity paramActivity, int paramInt, boolean paramBoolean);

    public abstract void openLoginRecord(Activity paramActivity);

    public abstract void startLoginActivity(Activity paramActivity, Bundle paramBundle);

    public abstract void updateStreamInfo(String paramString1, String paramString2);
}
