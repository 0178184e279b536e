package com.mm.android.provider.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Account customisation of the app: which user name the local stores are keyed by, where the
 * account's media goes, the policy pages and the third-party sign-in hooks. Reached through
 * ProviderFactory.getApiAccountCustomProvider / getLogicAccountCustomProvider / getLoginProvider.
 */
public interface AccountCustomProvider extends BaseService {

    /**
     * 3 gives the plain account name, 4 the "uuid\" prefixed one.
     */
    String getUsername(int usernameType);

    /**
     * Uid of the signed-in cloud user, empty when nobody is signed in.
     */
    String getCurrentUid();

    String getMediaSavePath();

    int startThirdAuthor(Activity activity, String type);

    void onCallback(int requestCode, int resultCode, Intent data);

    void clearThirdAccountCache(int type);

    void goUserPolicy(Context context);

    void goPrivacyPolicy(Context context);

    /**
     * The answer comes back through the handler: a Message whose obj is a Boolean.
     */
    void getEncryptPermisson(Handler handler);

    void setEncryptPermisson(boolean permission, Handler handler);
}
