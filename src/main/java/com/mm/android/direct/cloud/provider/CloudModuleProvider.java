/*
 * Application provider registered with ARouter. It keeps the Context passed to init and uses it
 * for locale, network, screen and activity-start work, so init must run before those methods.
 * Server addresses and ids come from the OEM configuration, and account-scoped paths and the
 * database come from the account provider's getUsername(3). Navigation goes to the main, door,
 * alarm, login, country-select and web screens. After the main screen starts, the Firebase push
 * token is reported with a SendPushIdTask, whose result comes back to onSendPushIdResult and is
 * stored in PhoneIdPrefs.
 */
package com.mm.android.direct.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.DatabaseHelper;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cloud.session.PhoneIdPrefs;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.main.AppProvider;
import com.mm.android.query.RecordQueryService;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.common.service.GetH5Pages;

import java.io.File;
import java.util.Locale;

@Route(path = "/commonModule/provider/APPProvider")
public class CloudModuleProvider implements SendPushIdTask.SendPushIdListener, AppProvider {
    /**
     * Root folder name under external storage for downloads.
     */
    private static String appName = "gdmss";
    /**
     * "<external storage>/gdmss/" with a trailing separator, fixed at class load.
     */
    private static final String mediaRootPath = Environment
            .getExternalStorageDirectory() + File.separator + appName + File.separator;
    /**
     * getDownloadPath uses index 1, "video".
     */
    private static String[] mediaFolders = {"snapshot", "video", "mp4", "thumb",
            "facedetection", "cache"};
    /**
     * Set only by init. It is null until init runs, and getUserId, getNetworkState and
     * startMainActivity dereference it.
     */
    Context context;

    /** What the play screen last reported of its stream (see updateStreamInfo). */
    private String streamUrl;
    private String streamSessionId;

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // The database helper is selected by the account name returned by getUsername(3), so each
        // account gets its own helper.
        return DatabaseHelper.getHelper(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
    }

    @Override
    public String buildTitle(Activity activity, int titleId, boolean hideBackBtn) {
        // No title text is built; callers always receive null.
        return null;
    }

    @Override
    public String getLocalizedText(String key) {
        return MessageUtils.localize(context, key);
    }

    @Override
    public void reportEvent(String actionKey, int page, String userName, int serviceType, String userUUID, String token) {
        // Only actionKey, page, userUUID and token reach the login SDK; userName and serviceType
        // are dropped.
        LCSDK_Login.getInstance().init(actionKey, page, userUUID, token);
    }

    @Override
    public void putString(String key, String value) {
        // Stored through the SaaS provider's saveString, which is a different target from this
        // class's own saveString.
        ProviderFactory.getSaasProvider().saveString(key, value);
    }

    @Override
    public boolean handleBackPressed(Fragment tabFragment) {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getLoginAccount(Context context) {
        return AccountUtils.getCurrentAccount(context);
    }

    @Override
    public void startMainActivity(Activity activity, Bundle bundle) {
        // "from" selects the target: 11 only finishes the current screen; 0, 3 and 5 open the CCTV
        // main screen; 1, 4 and 6 open the door screen; 2 opens the alarm screen. Any other value
        // returns without navigating, finishing or reporting the push id.
        if (bundle.getInt("from") == 11) {
            activity.finish();
        } else {
            Intent intent = null;
            if (bundle.getInt("from") == 0 || bundle.getInt("from") == 3 || bundle.getInt("from") == 5) {
                intent = new Intent(context, CCTVMainActivity.class);
            } else if (bundle.getInt("from") == 1 || bundle.getInt("from") == 4 ||
                    bundle.getInt("from") == 6) {
                intent = new Intent(context, DoorActivity.class);
            } else if (bundle.getInt("from") == 2) {
                intent = new Intent(context, AlarmActivity.class);
            } else {
                return;
            }
            intent.putExtras(bundle);
            // The activity is started from the stored context rather than the given activity, and
            // Android requires NEW_TASK when starting from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (activity != null) {
                activity.finish();
            }

            // Reporting is skipped when Firebase has no token yet, whether it returns null or "".
            // This object is the task's listener, so the outcome arrives in onSendPushIdResult.
            String localPushId = FirebaseInstanceId.getInstance().getToken();
            // 上报本地PushId
            if (localPushId != null && !localPushId.equals("")) {
                SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), localPushId, ProviderFactory.getAppProvider().getUserId(), DateUtil.getCurrentDate(), this);
                task.execute("");
            }
        }
    }

    @Override
    public void removeString(String key) {
        RecordQueryService service = ProviderFactory.getSaasProvider();
        if (service != null) {
            // Nothing is removed. The SaaS setting named by the key is set to 1 when the key ends
            // with ":443" and to 0 otherwise, e.g. "host:443" gives 1 and "host:80" gives 0. A
            // missing SaaS provider makes this a no-op.
            service.updateSetting(key, key.endsWith(":443") ? 1 : 0);
        }
    }

    @Override
    public void saveString(String key, String value) {
        // Handed to CloudBussiness as reset parameters together with the app provider's version
        // name.
        CloudBussiness.getInstance().setResetParams(ProviderFactory.getAppProvider().getVersionName(), key, value);
    }

    @Override
    public String getVersionName() {
        // Returns the OEM token server address, without a port.
        return OEMMoudle.instance().getTokenSvrAddr();
    }

    @Override
    public void openWebPage(Activity activity, Bundle bundle) {
        // The page's address comes under "url"; the web screen reads it as "URL".
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("URL", bundle.getString("url"));
        // Started from the caller's activity, so no NEW_TASK flag is needed.
        activity.startActivity(intent);
    }

    @Override
    public void startWebViewActivity(Activity activity, Bundle bundle) {
        openWebPage(activity, bundle);
    }

    @Override
    public String getDownloadPath() {
        String mUsername = ProviderFactory.getApiAccountCustomProvider().getUsername(3);
        // Gives "<external storage>/gdmss/<account name>/video/", ending with a separator.
        return mediaRootPath + mUsername + File.separator + mediaFolders[1] + File.separator;
    }

    @Override
    public String getRecordRootPath() {
        // Downloaded records and their relative names share one folder.
        return getDownloadPath();
    }

    @Override
    public String getChannelId() {
        // The platform name sent in the cloud client's user agent.
        return "Android";
    }

    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public String getToken() {
        // Boolean.valueOf is true only for "true" in any letter case; any other value, including
        // null, selects the HTTP port. Example: address "svr.example" with HTTPS port "443" gives
        // "svr.example:443".
        boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
        String strUriTokenServer = "";
        String host = OEMMoudle.instance().getTokenSvrAddr();
        if (isHttps) {
            strUriTokenServer = host + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps();
        } else {
            strUriTokenServer = host + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
        }
        return strUriTokenServer;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getUserId() {
        // Returns the current locale as language_country, e.g. "en_US". On Android 7.0 and later
        // this is the first locale in the list; on earlier versions it is the single configured
        // locale.
        Locale currentLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
        return currentLocale != null ? (currentLocale.getLanguage() + "_" + currentLocale.getCountry()) : "";
    }

    @Override
    public String getPhoneId() {
        // Same locale string as getUserId.
        return getUserId();
    }

    @Override
    public String getServerUrl() {
        return "dmssbaseapp";
    }

    @Override
    public Fragment getWebViewFragment() {
        // This build has no embedded web page fragment; links open in CommonWebViewActivity.
        return getFragment();
    }

    @Override
    public Context getAppContext() {
        // Same context that init stored.
        return context;
    }

    @Override
    public String getClientType() {
        // The push server takes the phone's language in this slot.
        return getUserId();
    }

    @Override
    public int getAppType() {
        // 0: the DMSS-style app for local devices (1 is the cloud-account app).
        return 0;
    }

    @Override
    public int getLoginType() {
        // 1 for a third-party login, 0 otherwise.
        return ProviderFactory.getAccountProvider().isThirdPartyUser() ? 1 : 0;
    }

    @Override
    public int getNetworkState() {
        // 1 when a network is available, 0 otherwise. Other providers compare the result with 1.
        return NetworkUtils.isNetworkAvailable(context) ? 1 : 0;
    }

    @Override
    public int getRegionType() {
        // 1 only when the stored country code is CN in any letter case, e.g. "cn" gives 1 and "US"
        // gives 0.
        return "CN".equalsIgnoreCase(getCountryCode(context)) ? 1 : 0;
    }

    @Override
    public String getCountryCode(Context context) {
        return AccountUtils.getCountry(context);
    }

    @Override
    public String getCurrentCountryCode(Context context) {
        // Current country, plain country and region all resolve to the same AccountUtils value.
        return getCountryCode(context);
    }

    @Override
    public String getRegion(Context context) {
        return getCountryCode(context);
    }

    @Override
    public boolean isPad() {
        // A tablet is a screen at least 600dp wide on its short side.
        return context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public String getCloudStorageBuyPath() {
        // No purchase page is routed in this build; an empty path makes the caller skip the link.
        return "";
    }

    @Override
    public String getSharePlanBuyPath() {
        // Empty, like the cloud storage purchase path.
        return "";
    }

    @Override
    public void clearValidCodeTimer() {
        // The countdown of a valid code lives in its input view (resetValidCode); nothing is
        // held here.
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
        // The session is cleared before the login screen opens, so that screen starts with no
        // active session. The current screen is then finished when one is given.
        ProviderFactory.getAccountProvider().clearSession();
        startLoginActivity(activity, bundle);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void openCountrySelect(Activity activity, int requestCode, boolean fromSplash) {
        Intent intent = new Intent(activity, SplashCountrySelectActivity.class);
        if (!fromSplash) {
            // The change-mode extra is added only outside the splash flow. The result comes back
            // to the activity's onActivityResult under requestCode.
            intent.putExtra("type", SplashCountrySelectActivity.TYPE_CHANGE);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void selectCountry(Activity activity, int requestCode, boolean fromSplash) {
        openCountrySelect(activity, requestCode, fromSplash);
    }

    @Override
    public void openLoginRecord(final Activity activity) {
        // The account's login history is a web page of the cloud: its address is asked for
        // (common.service.GetH5Pages, page type "loginRecord") and the page opened once known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                // The request runs on this background thread because it waits on the network for
                // up to the 15000 timeout.
                try {
                    GetH5Pages.Response res = TelberenClientManager.getInstance().executeWithTimeout(new GetH5Pages(), 15000);
                    if (res != null && res.data != null && res.data.pages != null) {
                        for (GetH5Pages.ResponseData.PagesElement page : res.data.pages) {
                            // No break follows a match, so when several pages have the loginRecord
                            // type, the last one wins.
                            if ("loginRecord".equals(page.type)) {
                                url = page.url;
                            }
                        }
                    }
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                }
                final String pageUrl = url;
                // The result is handed back to the UI thread because Toast and startActivity
                // belong there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen closed while the request ran, nothing is shown or opened.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (pageUrl == null) {
                            Toast.makeText(activity, R.string.login_record_unavailable, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", pageUrl);
                        openWebPage(activity, bundle);
                    }
                });
            }
        }).start();
    }

    @Override
    public void startLoginActivity(Activity activity, Bundle bundle) {
        // Opens the login screen through ARouter, passing the bundle along.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").with(bundle).navigation(activity);
    }

    @Override
    public void updateStreamInfo(String url, String sessionId) {
        // Both values are only stored and are replaced on each call.
        this.streamUrl = url;
        this.streamSessionId = sessionId;
    }

    @Override
    public void onSendPushIdResult(int response) {
        // Only a response of 1 marks the phone id as sent; every other value stores false.
        if (response == 1) {
            PhoneIdPrefs.setPhoneIdSent(true);
        } else {
            PhoneIdPrefs.setPhoneIdSent(false);
        }
    }
}
