package com.mm.android.live;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;

/**
 * The cloud account service (route "/UserModule/provider/AccountProvider"): the signed-in
 * account's names, tokens and keys, and the account requests of the user pages. Requests that take
 * a Handler return nothing; their outcome arrives there (what 1 on success, arg1 the error code).
 * Also reached as ProviderFactory.getCloudAccountProvider / getCloudProvider / getKeyProvider /
 * getLiveStreamController.
 */
public interface LiveStreamController extends BaseService {

    // --- who is signed in ---

    boolean isLogin();

    boolean isThirdPartyUser();

    String getAccount();

    String getAccountName();

    String getAccountId();

    String getAccountUuid();

    String getAccountKey();

    String getCloudAccount();

    String getUserAccount();

    String getUsername();

    /**
     * 3 gives the plain account name, 4 the "uuid\" prefixed one.
     */
    String getUsername(int usernameType);

    String getLoginUsername();

    String getUserId();

    String getOwnerId();

    String getPassword();

    DeviceDetail getUserInfo();

    DeviceDetail getAccountInfo();

    long getServerTime();

    // --- tokens and keys ---

    String getToken();

    String getCloudToken();

    String getAccessToken();

    String getLoginToken();

    String getSessionToken();

    String getSessionId();

    String getAesKey();

    String getDecryptKey();

    String getEncryptKey();

    String getPasswordKey();

    String getUserUuidPwd();

    // --- the live stream the play page reports (see AppProvider.updateStreamInfo) ---

    String getUrl();

    // --- local account state ---

    void saveAccount(String account, String password);

    void saveLoginInfo(String username, String password);

    void clearSession();

    void clearLoginInfo();

    void clearLocalAccount();

    // --- account requests ---

    /**
     * Signs in with a login name (phone or email) and password; obj is the profile (DeviceDetail).
     * savePassword keeps the password for the next automatic or fingerprint sign-in.
     */
    void login(String username, String password, boolean savePassword, Handler handler);

    /**
     * Changes the signed-in account's password.
     */
    void modifyPassword(String oldPassword, String newPassword, Handler handler);

    void requestUserInfo(Handler handler);

    void updateNickName(String nickName, Handler handler);

    /** Sends a new avatar (the picture file's bytes); obj is the profile that shows it. */
    void updateAvatar(byte[] picture, Handler handler);

    void sendValidCode(AccountVerifyRequest request, Handler handler);

    void requestValidCode(AccountVerifyRequest request, Handler handler);

    void getVerifyCode(AccountVerifyRequest request, Handler handler);

    void submitVerifyCode(AccountVerifyRequest request, Handler handler);

    void requestVerify(AccountVerifyRequest request, Handler handler);

    void verifyAccount(AccountVerifyRequest request, Handler handler);

    void registerAccount(AccountVerifyRequest request, String country, Handler handler);

    void resetPassword(AccountVerifyRequest request, Handler handler);

    void bindAccount(AccountVerifyRequest request, Handler handler);

    void unbindAccount(AccountVerifyRequest request, Handler handler);

    void changeAccount(AccountVerifyRequest newRequest, AccountVerifyRequest request, Handler handler);

    void unbindThirdAccount(AccountVerifyRequest.ThirdPartyType type, String authCode, Handler handler);

    void cancelAccount(AccountVerifyRequest request, Handler handler);

    void exportAccountInfo(AccountVerifyRequest request, Handler handler);

    /**
     * Whether the account may be cancelled: obj is an AccountCancellationInfo.
     */
    void checkAccountCancellation(Handler handler);
}
