/*
 * Supplies account-based values: login names built from the signed-in account, the user id, and
 * media paths under a fixed folder on external storage. Each value is read fresh from the account
 * provider that ProviderFactory returns. init must run before uninit, since it creates the
 * subscription manager that uninit clears. Most other interface methods return a default or do
 * nothing.
 */
package com.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.app.ProviderFactory;

import java.io.File;

@Route(path = "/LogicModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements com.mm.android.provider.live.AccountCustomProvider {
    private String mAction;

    private static String FirstFolder = "easy4ip";
    /**
     * Resolved once, when the class loads. FirstFolder is declared above, so it is already set
     * here. With storage root /sdcard this gives /sdcard/easy4ip/.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + File.separator
            + FirstFolder + File.separator;
    private static String[] dirFolder = {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};

    public AccountCustomProvider() {
    }

    @Override
    public String getUsername(int usernameId) {
        String username = "";
        // Id 3 yields the bare account name. Id 4 yields the same name behind the literal prefix
        // uuid and one backslash, because the Java escape "\\" is a single character. Any other id
        // is logged and yields an empty string.
        switch (usernameId) {
            case 3:
                username = ProviderFactory.getAccountProvider().getAccountName();
                break;
            case 4:
                username = "uuid\\" + ProviderFactory.getAccountProvider().getAccountName();
                break;
            default:
                AppLog.warn("medivh", "AccountCustomProvider.getUsername, invalid usage:" + usernameId);
                break;
        }

        return username;
    }

    @Override
    public String getCurrentUid() {
        // The signed-in cloud user's id; empty when nobody is signed in.
        String uid = ProviderFactory.getAccountProvider().getUserId();
        return uid == null ? "" : uid;
    }

    public String getThumbPath() {
        // Builds the account folder plus the thumb subfolder (dirFolder[3]), with a trailing
        // separator. For account id 42 this is ALBUM_PATH + "42/thumb/".
        return ALBUM_PATH + ProviderFactory.getAccountProvider().getAccountId()
                + File.separator + dirFolder[3] + File.separator;
    }

    @Override
    public String getMediaSavePath() {
        // Unlike getThumbPath, this adds no trailing separator, so callers must add one before a
        // file name.
        return ALBUM_PATH + ProviderFactory.getAccountProvider().getAccountId();
    }

    @Override
    public int startThirdAuthor(Activity activity, String type) {
        return 0;
    }

    @Override
    public void onCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(Context context) {
        // Must run before uninit, which calls unsubscribeAll on this field and would otherwise
        // find it null.
        mRxThread = new SubscriptionManager();
    }

    public void uninit() {
        mRxThread.unsubscribeAll();
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    SubscriptionManager mRxThread;

    @Override
    public void clearThirdAccountCache(int cache) {

    }

    @Override
    public void goUserPolicy(Context context) {

    }

    @Override
    public void goPrivacyPolicy(Context context) {

    }

    @Override
    public void getEncryptPermisson(Handler handler) {

    }

    @Override
    public void setEncryptPermisson(boolean bool, Handler handler) {

    }

    public void modifyPhoneID(String phoneId, String permissionId, Handler handler) {

    }
}
