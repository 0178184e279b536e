package com.mm.android.usermodule.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.google.gson.Gson;
import com.mm.android.app.ProviderFactory;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.cloud.session.CloudPrefs;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.account.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.entity.account.UniLoginInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.query.RecordQueryService;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.api.user.info.ModifyUserAvatar;

import java.util.TimeZone;

/**
 * The signed-in cloud account of the user module and its requests to the cloud (through the SaaS
 * provider and the Telberen client).
 * <p>
 * Signing in: the client signs Login with the account name and the MD5 of the password, GetToken
 * then issues a session token, and every later request is signed as "uuid\" + user id with that
 * token. Passwords never leave the phone in plain text: Register, ForgetPassword and
 * ModifyPassword send their MD5 as well. The session (user id, token, session id, profile) and
 * the saved login name and password are kept in SharedPreferences, so a restart stays signed in.
 * <p>
 * The profile is a {@link DeviceDetail} in the converter's mapping: firmware = user id, alias =
 * phone, serialNumber = email, model = country, ipAddress = nickname, port / mac = WeChat /
 * Facebook nickname, status 1 or 2 for a third-party account.
 */
public class UserManager {

    /** Milliseconds each cloud request may take. */
    public static final int TIMEOUT = 10000;

    private static final String PREFS = "user_module_account";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SESSION = "sessionId";
    private static final String KEY_THIRD = "thirdParty";
    private static final String KEY_INFO = "userInfo";

    private static volatile UserManager instance;

    private String account = "";
    private String password = "";
    private String userId = "";
    private String token = "";
    private String sessionId = "";
    private boolean thirdParty;
    private DeviceDetail userInfo;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
        load();
    }

    // ------------------------------------------------------------------ storage

    private SharedPreferences prefs() {
        Context context = ProviderFactory.getAppProvider() == null ? null : ProviderFactory.getAppProvider().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean loaded;

    /** Reads the saved state once the app's context is there (the provider may start earlier). */
    private synchronized void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private synchronized void load() {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        loaded = true;
        account = p.getString(KEY_ACCOUNT, "");
        password = p.getString(KEY_PASSWORD, "");
        userId = p.getString(KEY_USER_ID, "");
        token = p.getString(KEY_TOKEN, "");
        sessionId = p.getString(KEY_SESSION, "");
        thirdParty = p.getBoolean(KEY_THIRD, false);
        String info = p.getString(KEY_INFO, "");
        userInfo = TextUtils.isEmpty(info) ? null : new Gson().fromJson(info, DeviceDetail.class);
        if (!TextUtils.isEmpty(token)) {
            // a saved session signs the client's requests again after a restart
            authorizeWithToken();
        }
    }

    private synchronized void save() {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        loaded = true;
        p.edit().putString(KEY_ACCOUNT, account)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_TOKEN, token)
                .putString(KEY_SESSION, sessionId)
                .putBoolean(KEY_THIRD, thirdParty)
                .putString(KEY_INFO, userInfo == null ? "" : new Gson().toJson(userInfo))
                .apply();
    }

    private static RecordQueryService saas() throws ErrorCodeException {
        RecordQueryService service = ProviderFactory.getSaasProvider();
        if (service == null) {
            throw new ErrorCodeException(1, "no cloud service");
        }
        return service;
    }

    private static String md5(String text) {
        return SaasApiRequest.md5Hex(text == null ? "" : text);
    }

    private void authorizeWithToken() {
        TelberenClientManager.getInstance().setAuth("uuid\\" + userId, token);
    }

    private static int timezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** A copy of request whose password (kept in emailAddress) is replaced by its MD5. */
    private static AccountVerifyRequest withHashedPassword(AccountVerifyRequest request) {
        AccountVerifyRequest copy = new AccountVerifyRequest();
        copy.setType(request.getType());
        copy.setAction(request.getAction());
        copy.setValue(request.getValue());
        copy.setTarget(request.getTarget());
        copy.setPhoneNumber(request.getPhoneNumber());
        String pwd = request.getEmailAddress();
        if (TextUtils.isEmpty(pwd)) {
            pwd = request.getTarget();
        }
        copy.setEmailAddress(md5(pwd));
        return copy;
    }

    // ------------------------------------------------------------------ sign in / out

    /**
     * Signs in with an account name (phone or email) and password. latitude and longitude are the
     * phone's position, passed on with the login; savePassword keeps the password for automatic
     * and fingerprint sign-in. Returns the account's profile.
     */
    public DeviceDetail login(String username, String pwd, double latitude, double longitude, boolean savePassword)
            throws ErrorCodeException {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            throw new ErrorCodeException(2, "account and password needed");
        }
        TelberenClientManager client = TelberenClientManager.getInstance();
        client.setAuthWithMd5(username, pwd);
        DeviceDetail profile;
        UniLoginInfo loginInfo;
        try {
            profile = saas().getPtzPosition(timezoneOffset(), latitude, longitude, TIMEOUT);
            loginInfo = saas().getChannelInfo(TIMEOUT);
        } catch (ErrorCodeException e) {
            client.setAuth(null, null);
            throw e;
        }
        synchronized (this) {
            account = username;
            password = savePassword ? pwd : "";
            userId = loginInfo.getUsername() == null ? "" : loginInfo.getUsername();
            token = loginInfo.getToken() == null ? "" : loginInfo.getToken();
            sessionId = loginInfo.getSessionId() == null ? "" : loginInfo.getSessionId();
            thirdParty = false;
            userInfo = profile;
            authorizeWithToken();
            save();
        }
        saveServiceAddresses();
        return profile;
    }

    /**
     * Keeps the cloud's service addresses (common.service.GetServerConfig) for the pages that open
     * its web pages; when the request fails, the ones kept last stay.
     */
    private static void saveServiceAddresses() {
        try {
            ServiceAddressInfo addresses = new ServiceAddressInfo();
            for (ServerInfo service : saas().listDevicesByGroup(TIMEOUT)) {
                if ("ViewWeb".equals(service.getProtocol())) {
                    addresses.setViewWeb_Addr(service.getHost() + ":" + service.getPort());
                }
            }
            CloudPrefs.saveServiceAddresses(addresses);
        } catch (ErrorCodeException e) {
            // signed in all the same
        }
    }

    /**
     * Signs in with a third-party authorisation code. The account must be bound to it.
     */
    public UniLoginInfo loginThirdParty(AccountVerifyRequest.ThirdPartyType type, String openToken) throws ErrorCodeException {
        TelberenClientManager.getInstance().setAuth(null, null);
        UniLoginInfo loginInfo = saas().getAlarmInfo(type, openToken, TIMEOUT);
        synchronized (this) {
            userId = loginInfo.getUsername();
            token = loginInfo.getToken() == null ? "" : loginInfo.getToken();
            sessionId = loginInfo.getSessionId() == null ? "" : loginInfo.getSessionId();
            thirdParty = true;
            account = "";
            password = "";
            authorizeWithToken();
        }
        refreshUser();
        return loginInfo;
    }

    /**
     * Whether a third-party authorisation code belongs to a bound account (signs in when it does).
     */
    public boolean checkThirdParty(AccountVerifyRequest.ThirdPartyType type, String openToken) throws ErrorCodeException {
        try {
            loginThirdParty(type, openToken);
            return true;
        } catch (ErrorCodeException e) {
            if (e.errorCode == 2009) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Signs in again with the saved login name and password.
     */
    public boolean autoLogin(double latitude, double longitude) throws ErrorCodeException {
        String name;
        String pwd;
        synchronized (this) {
            name = account;
            pwd = password;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            return false;
        }
        login(name, pwd, latitude, longitude, true);
        return true;
    }

    /**
     * Ends the session: token, session id, user id and profile are dropped; the saved login name
     * and password stay for the next sign-in.
     */
    public synchronized void logout() {
        token = "";
        sessionId = "";
        userId = "";
        thirdParty = false;
        userInfo = null;
        TelberenClientManager.getInstance().setAuth(null, null);
        save();
    }

    /**
     * Ends the session and forgets the saved login name and password too.
     */
    public synchronized void reset() {
        account = "";
        password = "";
        logout();
    }

    public synchronized void saveRealCredentials(String username, String pwd) {
        account = username == null ? "" : username;
        password = pwd == null ? "" : pwd;
        save();
    }

    public synchronized void clearSavedPassword() {
        password = "";
        save();
    }

    // ------------------------------------------------------------------ state

    public synchronized boolean isLoggedIn() {
        ensureLoaded();
        return !TextUtils.isEmpty(token);
    }

    public synchronized boolean isThirdParty() {
        return isLoggedIn() && thirdParty;
    }

    public synchronized String getUserToken() {
        ensureLoaded();
        return token;
    }

    public synchronized String getUserId() {
        ensureLoaded();
        return userId;
    }

    public synchronized long getUserNumericId() {
        try {
            return Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized String getSessionId() {
        ensureLoaded();
        return sessionId;
    }

    /** The name typed at sign-in (phone number or email), kept after sign-out. */
    public synchronized String getUserName() {
        ensureLoaded();
        return account;
    }

    /** The name typed at sign-in, without any prefix. */
    public synchronized String getPlainUserName() {
        return account;
    }

    /** The name shown for the account: its nickname, else its phone, email or sign-in name. */
    public synchronized String getShowUserName() {
        ensureLoaded();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getIpAddress())) {
                return userInfo.getIpAddress();
            }
            if (!TextUtils.isEmpty(userInfo.getAlias())) {
                return userInfo.getAlias();
            }
            if (!TextUtils.isEmpty(userInfo.getSerialNumber())) {
                return userInfo.getSerialNumber();
            }
        }
        return account;
    }

    public synchronized String getSavedPassword() {
        ensureLoaded();
        return password;
    }

    public synchronized boolean hasSavedPassword() {
        ensureLoaded();
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
    }

    public synchronized DeviceDetail getCurrentUser() {
        ensureLoaded();
        return userInfo;
    }

    /**
     * The account's key for the device passwords it stores (AES key of the cloud devices'
     * passwords): derived from the user id, so it stays the same across sign-ins and password
     * changes. Empty while signed out.
     */
    public synchronized String getAccountKey() {
        ensureLoaded();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            return "";
        }
        return md5("uuid\\" + userId);
    }

    // ------------------------------------------------------------------ profile

    public DeviceDetail refreshUser() throws ErrorCodeException {
        DeviceDetail info = saas().getDeviceGroup(TIMEOUT);
        synchronized (this) {
            DeviceDetail old = userInfo;
            if (old != null && TextUtils.isEmpty(info.getLocation())) {
                info.setLocation(old.getLocation());
            }
            if (thirdParty) {
                // GetUserInfo carries no login status: a third-party session stays one
                info.setStatus(1);
            }
            userInfo = info;
            save();
        }
        return info;
    }

    public DeviceDetail getDeviceDetail(AccountVerifyRequest request) throws ErrorCodeException {
        return refreshUser();
    }

    public DeviceDetail updateRealName(String nickName) throws ErrorCodeException {
        saas().isGroupValid(nickName == null ? "" : nickName, TIMEOUT);
        synchronized (this) {
            if (userInfo != null) {
                userInfo.setIpAddress(nickName == null ? "" : nickName);
                save();
            }
        }
        return userInfo;
    }

    /** Sends a new avatar (the picture file's bytes) and returns the profile with its address. */
    public DeviceDetail updateAvatar(byte[] picture) throws ErrorCodeException {
        ModifyUserAvatar req = new ModifyUserAvatar();
        req.data.avatar = Base64.encodeToString(picture, Base64.NO_WRAP);
        TelberenClientManager.getInstance().executeWithTimeout(req, TIMEOUT);
        return refreshUser();
    }

    // ------------------------------------------------------------------ verification codes

    /** Sends a verification code to request's phone or email, for request's action. */
    public boolean sendValidCode(AccountVerifyRequest request) throws ErrorCodeException {
        return saas().isChannelMotion(request, TIMEOUT);
    }

    /**
     * Checks the code carried in request (phone number field) and returns the access token that
     * proves the account for a following change.
     */
    public String fetchPassword(AccountVerifyRequest request) throws ErrorCodeException {
        String accessToken = saas().getChannelName(request, TIMEOUT);
        return accessToken == null ? "" : accessToken;
    }

    public boolean verifyCode(AccountVerifyRequest request, String code) throws ErrorCodeException {
        request.setPhoneNumber(code);
        return !TextUtils.isEmpty(fetchPassword(request));
    }

    public boolean checkBound(AccountVerifyRequest request) throws ErrorCodeException {
        return !TextUtils.isEmpty(fetchPassword(request));
    }

    public boolean verifyAccount(AccountVerifyRequest request) throws ErrorCodeException {
        return !TextUtils.isEmpty(fetchPassword(request));
    }

    /** Checks a picture code. */
    public boolean checkImageCode(String codeId, String code, String usage) throws ErrorCodeException {
        return saas().setUserPermission(codeId, code, usage, TIMEOUT);
    }

    // ------------------------------------------------------------------ account changes

    /** Registers request's account with its password (emailAddress or target) and code. */
    public boolean register(AccountVerifyRequest request, String country) throws ErrorCodeException {
        return saas().setChannelName(withHashedPassword(request), country == null ? "" : country, TIMEOUT);
    }

    /** Sets a new password (emailAddress or target) with a code; the saved password follows. */
    public boolean resetPassword(AccountVerifyRequest request) throws ErrorCodeException {
        saas().isChannelOnline(withHashedPassword(request), TIMEOUT);
        synchronized (this) {
            if (request.getValue() != null && request.getValue().equalsIgnoreCase(account)) {
                password = "";
                save();
            }
        }
        return true;
    }

    /** Changes the signed-in account's password. */
    public boolean checkPassword(String oldPassword, String newPassword) throws ErrorCodeException {
        saas().deleteItem(md5(oldPassword), md5(newPassword), TIMEOUT);
        synchronized (this) {
            if (!TextUtils.isEmpty(password)) {
                password = newPassword;
            }
            save();
        }
        return true;
    }

    public boolean bindAccount(AccountVerifyRequest request) throws ErrorCodeException {
        saas().setChannelEnabled(request, TIMEOUT);
        refreshQuietly();
        return true;
    }

    public boolean unbindAccount(AccountVerifyRequest request) throws ErrorCodeException {
        saas().isChannelRecording(request, TIMEOUT);
        refreshQuietly();
        return true;
    }

    /**
     * Replaces the old name (oldRequest: value, and the access token in its phone number field)
     * by the new one (newRequest: value, and its code in the phone number field).
     */
    public boolean changeAccount(AccountVerifyRequest oldRequest, AccountVerifyRequest newRequest) throws ErrorCodeException {
        saas().copyChannelConfig(oldRequest, newRequest, TIMEOUT);
        synchronized (this) {
            if (oldRequest.getValue() != null && oldRequest.getValue().equalsIgnoreCase(account)) {
                account = newRequest.getValue();
                save();
            }
        }
        refreshQuietly();
        return true;
    }

    public boolean unbindThirdAccount(AccountVerifyRequest.ThirdPartyType type, String authCode) throws ErrorCodeException {
        saas().setAlarmEnabled(type, authCode, TIMEOUT);
        refreshQuietly();
        return true;
    }

    public boolean shareDevice(AccountVerifyRequest request) throws ErrorCodeException {
        return saas().isChannelAlive(request, TIMEOUT);
    }

    public boolean exportAccountInfo(AccountVerifyRequest request) throws ErrorCodeException {
        return saas().isChannelAlive(request, TIMEOUT);
    }

    /** Whether the account may be cancelled (no bound or shared devices, not third-party). */
    public AccountCancellationInfo fetchProfile() throws ErrorCodeException {
        return saas().getGroupInfo(TIMEOUT);
    }

    /**
     * Cancels the account with the code in request; when the server took it, the session ends and
     * the saved login is forgotten.
     */
    public AccountCancellationInfo fetchCancellationInfo(AccountVerifyRequest request) throws ErrorCodeException {
        AccountCancellationInfo info = saas().getChannelDetail(request, TIMEOUT);
        if (info != null && !info.getHasBindDev() && !info.isOpenPlatformUser()) {
            reset();
        }
        return info;
    }

    public boolean confirmAccount(AccountVerifyRequest request) throws ErrorCodeException {
        AccountCancellationInfo info = fetchCancellationInfo(request);
        return info != null && !info.getHasBindDev() && !info.isOpenPlatformUser();
    }

    public DeviceDetail queryDevice(AccountVerifyRequest request, AccountVerifyRequest requestPwd) throws ErrorCodeException {
        changeAccount(request, requestPwd);
        return userInfo;
    }

    private void refreshQuietly() {
        try {
            refreshUser();
        } catch (ErrorCodeException e) {
            // the change itself went through; the profile is fetched again on the next page
        }
    }
}
