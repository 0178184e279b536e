/*
 * Account provider registered with ARouter that supplies the current user id, per-channel
 * usernames and the media save path. It keeps the private-decode permission as one boolean per
 * account name in a private SharedPreferences file, and reports each read and write to a Handler
 * as message what 1. The privacy and user policy screens both open CommonWebViewActivity with an
 * https address built from the app provider's token, a fixed page path and the phone's locale.
 */
package com.mm.android.direct.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.app.ProviderFactory;

import java.io.File;
import java.util.Locale;

@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements com.mm.android.provider.live.AccountCustomProvider {
    /**
     * Root folder name under external storage for this provider's media.
     */
    private static String appDirName = "easy4ip";
    private static String[] mediaFolders = {"snapshot", "video", "mp4", "thumb",
            "facedetection", "cache"};
    /**
     * Built once at class load as "<external storage>/easy4ip/", ending with a separator so that a
     * folder name can be appended directly.
     */
    private static final String mediaRootPath = Environment
            .getExternalStorageDirectory() + File.separator + appDirName + File.separator;
    @Override
    public void clearThirdAccountCache(int channel) {

    }

    @Override
    public void getEncryptPermisson(Handler handler) {
        // The private-decode permission is kept per account; success is what 1, arg1 0.
        boolean allowed = permissionStore().getBoolean(permissionKey(), false);
        // obj carries the stored flag, which is false for an account that never saved one; arg1
        // and arg2 are both 0.
        Message.obtain(handler, 1, 0, 0, allowed).sendToTarget();
    }

    @Override
    public String getCurrentUid() {
        String uid = ProviderFactory.getAccountProvider().getUserId();
        // A null user id becomes "", so callers never receive null.
        return uid == null ? "" : uid;
    }

    /**
     * The same private file is used by both getEncryptPermisson and setEncryptPermisson, so a
     * value written by one is read by the other.
     */
    private SharedPreferences permissionStore() {
        return ProviderFactory.getAppProvider().getAppContext()
                .getSharedPreferences("account_encrypt_permission", Context.MODE_PRIVATE);
    }

    private String permissionKey() {
        // One key per account name, e.g. account "demo" uses "decode_demo"; switching accounts
        // therefore reads a different flag.
        return "decode_" + ProviderFactory.getAccountProvider().getAccountName();
    }

    @Override
    public String getMediaSavePath() {
        // Root plus the account UUID with no trailing separator, so callers must add one before
        // appending a file name.
        return mediaRootPath + ProviderFactory.getAccountProvider().getAccountUuid();
    }
    @Override
    public String getUsername(int channel){
        // Channel 3 gives the plain account name and channel 4 gives it behind a "uuid\" prefix,
        // e.g. "uuid\demo". Any other channel logs a warning and returns "". Other providers call
        // getUsername(3) to pick the account's database.
        String mUsername = "";
        if (3 == channel) {
            mUsername = ProviderFactory.getAccountProvider().getAccountName();
        } else if (4 == channel) {
            mUsername = "uuid\\" + ProviderFactory.getAccountProvider().getAccountName();
        } else {
            AppLog.w("account", "AccountCustomProvider.getUsername, invalid usage:" + channel);
        }
        return mUsername;
    }

    @Override
    public void goPrivacyPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("title_center", R.string.private_policy);
        String token = ProviderFactory.getAppProvider().getToken();
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Only a Chinese locale in CN selects the CN page. Every other case, e.g. zh_TW or fr_FR,
        // falls back to US.
        if (language.endsWith("zh")) {
            if (country.equalsIgnoreCase("CN")) {
                country = "CN";
            } else {
                country = "US";
            }
        } else {
            country = "US";
        }
        // The path ends "_en" plus the country, e.g. "privacy_policy_dmss_enCN.html", followed by
        // the OEM client id as a query parameter.
        String urlPart = "/Base_dmssbaseapp_viewWeb/privacy_policy_dmss_en" + country + ".html"
                + "?client-id=" + OEMMoudle.instance().getClientId();
        LogHelper.i("info", "pri=" + "https://" + token + urlPart, null);
        intent.putExtra("URL", "https://" +  token + urlPart);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goUserPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("title_center", R.string.register_policy);
        String token = ProviderFactory.getAppProvider().getToken();
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Same locale rule as the privacy page: only zh with CN yields CN, everything else yields
        // US.
        if (language.endsWith("zh")) {
            if (country.equalsIgnoreCase("CN")) {
                country = "CN";
            } else {
                country = "US";
            }
        } else {
            country = "US";
        }
        // Same address scheme as the privacy page, pointing at the register_privacy page instead.
        String urlPart = "/Base_dmssbaseapp_viewWeb/register_privacy_dmss_en" + country + ".html"
                + "?client-id=" + OEMMoudle.instance().getClientId();
        LogHelper.i("info", "user=" + "https://" + token + urlPart, null);
        intent.putExtra("URL", "https://" + token + urlPart);

        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init(Context context) {
        // Only creates cacheHelper; the context is not kept.
        cacheHelper = new SubscriptionManager();
    }

    @Override
    public void onCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setEncryptPermisson(boolean arg0, Handler arg1) {
        // commit() writes synchronously and returns whether the write succeeded. The message's obj
        // is that success flag, not the new permission value.
        boolean saved = permissionStore().edit().putBoolean(permissionKey(), arg0).commit();
        Message.obtain(arg1, 1, 0, 0, saved).sendToTarget();
    }

    @Override
    public int startThirdAuthor(Activity arg0, String arg1) {
        // Always returns 0 without starting anything.
        return 0;
    }

    SubscriptionManager cacheHelper;

}
