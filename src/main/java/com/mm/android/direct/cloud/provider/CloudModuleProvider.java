package com.mm.android.direct.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.DatabaseHelper;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cloud.session.PhoneIdPrefs;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.account.BindInfo;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.main.AppProvider;
import com.mm.android.query.RecordQueryService;

import java.io.File;
import java.util.Locale;

/**
 * context stays null until init(Context). getLocalizedString, getContext, startActivityWithBundle
 * and getUserId all depend on it.
 */
public class CloudModuleProvider implements SendPushIdTask.SendPushIdListener, AppProvider {
    private static String appName = "gdmss";
    /**
     * Built once at class load: "<external>/gdmss/".
     */
    private static final String mediaRootPath = Environment
            .getExternalStorageDirectory() + File.separator + appName + File.separator;
    private static String[] mediaFolders = {"snapshot", "video", "mp4", "thumb",
            "facedetection", "cache"};
    Context context;

    @Override
    public int getAppVersionCode() {
        return 1;
    }

    @Override
    public int resolveCode(BindInfo bindInfo) {
        return 0;
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // One database per account, keyed by getUsername(3), which is the plain account name.
        return DatabaseHelper.getHelper(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
    }

    @Override
    public String buildTitle(Activity activity, int titleId, boolean hideBackBtn) {
        return null;
    }

    @Override
    public String getLocalizedString(String key) {
        return MessageUtils.localize(context, key);
    }

    @Override
    public void initActivity(Activity activity) {

    }

    @Override
    public void restoreActivityState(Activity activity, Bundle bundle) {

    }

    @Override
    public void setHandler(Handler mainHandler) {

    }

    @Override
    public void reportEvent(String actionKey, int page, String userName, int serviceType, String userUUID, String token) {
        LCSDK_Login.getInstance().init(actionKey, page, userUUID, token);
    }

    @Override
    public void putString(String key, String value) {
        ProviderFactory.getSaasProvider().saveString(key, value);
    }

    @Override
    public boolean isFragmentVisible(Fragment tabFragment) {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppName(Context context) {
        return AccountUtils.getCurrentAccount(context);
    }

    @Override
    public void finishActivity(Activity activity) {

    }

    @Override
    public void startActivityWithBundle(Activity activity, Bundle bundle) {
        // "from" 11 only finishes the activity, with no navigation and no push id report. A
        // missing key reads as 0, which opens CCTVMainActivity.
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
                // An unknown "from" value returns before finishing the activity or reporting the
                // push id.
                return;
            }
            intent.putExtras(bundle);
            // The intent is started from the context stored by init, not from the activity.
            // Starting from a non-Activity context requires NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (activity != null) {
                activity.finish();
            }

            // The push id is reported only after navigation, and a null or empty token skips it.
            // The outcome arrives in onSendPushIdResult through this listener.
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
            // Keys ending in ":443" map to 1 and all others to 0. For example "host:443" gives 1
            // and "host:80" gives 0.
            service.updateSetting(key, key.endsWith(":443") ? 1 : 0);
        }
    }

    @Override
    public void saveString(String key, String value) {
        CloudBussiness.getInstance().setResetParams(ProviderFactory.getAppProvider().getVersionName(), key, value);
    }

    @Override
    public String getVersionName() {
        return OEMMoudle.instance().getTokenSvrAddr();
    }

    @Override
    public void openActivity(Activity activity, Bundle bundle) {

    }

    @Override
    public void removeKey(String key) {

    }

    @Override
    public String getDeviceId() {
        String mUsername = ProviderFactory.getApiAccountCustomProvider().getUsername(3);
        // mediaFolders[1] is "video", so this returns "<external>/gdmss/<account>/video/" with a
        // trailing separator.
        return mediaRootPath + mUsername + File.separator + mediaFolders[1] + File.separator;
    }

    @Override
    public void logError(String errorText) throws Exception {

    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public void setLanguage(String langLanguage) {
    }

    @Override
    public String getChannelId() {
        return null;
    }

    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getToken() {
        // Boolean.valueOf(String) is true only for "true", ignoring case. Null or any other text
        // selects the HTTP port. The result has no scheme, e.g. "host:443".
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
        Locale currentLocale = null;
        // From Android N, the first locale in the list is used; before N, the single legacy
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
        // Returns language_country, e.g. "en_US". An empty country gives "en_".
        return currentLocale != null ? (currentLocale.getLanguage() + "_" + currentLocale.getCountry()) : "";
    }

    @Override
    public String getServerUrl() {
        return "dmssbaseapp";
    }

    @Override
    public void clearCache() {

    }

    @Override
    public Fragment getCurrentFragment() {
        return getFragment();
    }

    @Override
    public void onSendPushIdResult(int response) {
        // Only 1 marks the push id as sent. Every other response stores false.
        if (response == 1) {
            PhoneIdPrefs.setPhoneIdSent(true);
        } else {
            PhoneIdPrefs.setPhoneIdSent(false);
        }
    }
}
