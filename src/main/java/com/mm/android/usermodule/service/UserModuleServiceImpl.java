/*
 * Serves the user module's account and session operations under an ARouter route, passing each one
 * on to UserManager. init must run before the account methods, because it fills backend and
 * taskRunner. The getters read saved state from backend on the calling thread, and many of them
 * turn null into an empty string through orEmpty. The asynchronous methods wrap one backend or
 * SaaS-provider call in a HandlerSubscriber, hand it to taskRunner.subscribeOnPool, and send the
 * result to the caller's Handler as message what 1. The interface methods in the lower half share
 * that step through post and AccountCall, while the upper methods write it out inline.
 */
package com.mm.android.usermodule.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.app.ProviderFactory;
import com.mm.android.live.LiveStreamController;
import com.mm.android.mobilecommon.entity.account.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.entity.account.UniLoginInfo;
import com.mm.android.mobilecommon.entity.account.VerifyCodeInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;

@Route(path = "/UserModule/provider/AccountProvider")
public class UserModuleServiceImpl implements LiveStreamController {

    /**
     * Null until init runs, so any backend-reading method called earlier fails on it.
     */
    private UserManager backend;

    /**
     * Created in init and shared by every asynchronous call of this instance.
     */
    SubscriptionManager taskRunner;

    @Override
    public void init(Context appContext) {
        backend = UserManager.getInstance();
        taskRunner = new SubscriptionManager();
    }


    /**
     * Returns backend.getUserNumericId as it is.
     */
    public long getStartTime() {
        return backend.getUserNumericId();
    }

    public void loginThirdParty(final AccountVerifyRequest.ThirdPartyType type, final String openToken, Handler handler) {
        // Every upper asynchronous method follows this shape: the anonymous subscriber captures
        // the arguments and the handler, doInBackground makes one call on a pool thread, and the
        // result goes out as what 1.
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                UniLoginInfo loginInfo = backend.loginThirdParty(type, openToken);
                // The null check guards only the send, so the backend call still runs without a
                // handler and its effects on backend happen even when nobody listens.
                if (handler != null) {
                    handler.obtainMessage(1, loginInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    /**
     * obj is a Boolean autoboxed from backend.checkThirdParty for the given type and token.
     */
    public void checkThirdParty(final AccountVerifyRequest.ThirdPartyType type, final String openToken, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean bound = backend.checkThirdParty(type, openToken);
                if (handler != null) {
                    handler.obtainMessage(1, bound).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void checkBound(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // An ErrorCodeException thrown here leaves doInBackground, so no what-1 message is
                // sent for that call.
                boolean verified = backend.checkBound(request);
                if (handler != null) {
                    handler.obtainMessage(1, verified).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void getDeviceDetail(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // obj is the DeviceDetail returned for the request, passed on unchecked.
                DeviceDetail detail = backend.getDeviceDetail(request);
                if (handler != null) {
                    handler.obtainMessage(1, detail).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void shareDevice(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // obj is a Boolean from backend.shareDevice.
                boolean succ = backend.shareDevice(request);
                if (handler != null) {
                    handler.obtainMessage(1, succ).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void fetchPassword(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // obj is the String from backend.fetchPassword, produced on the pool thread.
                String pwd = backend.fetchPassword(request);
                if (handler != null) {
                    handler.obtainMessage(1, pwd).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    /**
     * Reads the saved password on the calling thread, whereas fetchPassword asks backend on the
     * pool and answers through the handler.
     */
    @Override
    public String getPassword() {
        return backend.getSavedPassword();
    }

    public void queryDevice(final AccountVerifyRequest request, final AccountVerifyRequest requestPwd, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // Both requests go to one backend call, and obj is the DeviceDetail it returns.
                DeviceDetail deviceDetail = backend.queryDevice(request, requestPwd);
                if (handler != null) {
                    handler.obtainMessage(1, deviceDetail).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void verifyAccount(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // This makes the same backend.fetchPassword call as fetchPassword, so obj is a
                // String.
                String verified = backend.fetchPassword(request);
                if (handler != null) {
                    handler.obtainMessage(1, verified).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void verifyCode(final AccountVerifyRequest request, final String code, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // The typed code goes to backend alongside the request, and obj is the resulting
                // Boolean.
                boolean verified = backend.verifyCode(request, code);
                if (handler != null) {
                    handler.obtainMessage(1, verified).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void fetchCancellationInfo(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                AccountCancellationInfo info = backend.fetchCancellationInfo(request);
                // A null info sends nothing, so a what-1 message from this method always carries
                // an AccountCancellationInfo, and on null the caller gets no what-1 reply at all.
                if (info != null && handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void confirmAccount(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean verified = backend.confirmAccount(request);
                if (handler != null) {
                    handler.obtainMessage(1, verified).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void controlPtz(final String bear, final String cmd,
                           final double bizC, final double k, final boolean isPrivate, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // All five arguments go to backend.login in order, and obj is the DeviceDetail it
                // returns.
                DeviceDetail userInfo = backend.login(bear, cmd,bizC, k, isPrivate);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void applyZoom(final int unicodeZone,
                          final int datacenterId, Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // This call goes to the SaaS provider from ProviderFactory instead of backend,
                // with the constant 10000 that startChannelPlay also passes, and obj is a
                // VerifyCodeInfo.
                VerifyCodeInfo userInfo = ProviderFactory.getSaasProvider().queryChannelStatus
                        (unicodeZone, datacenterId, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void startDevicePlay(final String devName,
                                final String password, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // This uses the same backend.checkPassword call as modifyPassword, here with
                // devName and password, and obj is a Boolean.
                boolean enter = backend.checkPassword(devName, password);
                if (handler != null) {
                    handler.obtainMessage(1, enter).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void startChannelPlay(final String dev,
                                 final String index,
                                 final String token, Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // The SaaS provider's setUserPermission gets dev, index and token plus the same
                // 10000 constant, and obj is a Boolean.
                boolean enter = ProviderFactory.getSaasProvider().setUserPermission
                        (dev, index, token, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, enter).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public boolean isRecording() {
        // The result is true only when both values are empty, and TextUtils.isEmpty also counts
        // null as empty. For example, signed in as "abc", getAccountName is "abc", so the result
        // is false whatever the token holds.
        return TextUtils.isEmpty(getAccountName()) && TextUtils.isEmpty(getServerAddress());
    }



    public void startLive(Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {

            @Override
            public void doInBackground() throws ErrorCodeException {
                // This uses the same backend.refreshUser call as requestUserInfo, and obj is a
                // DeviceDetail.
                DeviceDetail userInfo = backend.refreshUser();
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public DeviceDetail getConnectionState() {
        // Returns the same object as getUserInfo and getAccountInfo.
        return backend.getCurrentUser();
    }

    public void startUrlStream(final String username, Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // This uses the same backend.updateRealName call as updateNickName.
                DeviceDetail userInfo = backend.updateRealName(username);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void stopLive(Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                AccountCancellationInfo userInfo = backend.fetchProfile();
                // Like fetchCancellationInfo, a null result sends nothing, whereas
                // checkAccountCancellation makes the same fetchProfile call through post and sends
                // null as well.
                if (userInfo != null && handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public void setCredentials(String username, String pwd) {
        // saveAccount and saveLoginInfo make the same call, and clearLocalAccount passes two empty
        // strings to it.
        backend.saveRealCredentials(username, pwd);
    }

    public void moveToPosition(final double x, final double y, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // x and y go to backend.autoLogin, and obj is the Boolean it returns.
                boolean loggedIn = backend.autoLogin(x, y);
                if (handler != null) {
                    handler.obtainMessage(1, loggedIn).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    public String getServerAddress() {
        // Returns the raw token, which can be null, whereas getToken turns null into an empty
        // string.
        return backend.getUserToken();
    }

    /**
     * The signed-in account: the name typed at sign-in, or the cloud's user name after a third-party
     * sign-in, which types none. isRecording reads this together with getServerAddress.
     */
    public String getAccountName() {
        // This check comes first so that no saved name is returned while signed out.
        if (!backend.isLoggedIn()) {
            return "";
        }
        // A null here is handled downstream, because isRecording tests it with isEmpty and
        // getUsername passes it through orEmpty.
        return backend.isThirdParty() ? backend.getUserId() : backend.getUserName();
    }

    @Override
    public String getSessionId() {
        return backend.getSessionId();
    }

    public void release() {
        // Calls backend.reset, whereas reconnect and clearSession both call backend.logout.
        backend.reset();
    }

    public void reconnect() {
        backend.logout();
    }

    @Override
    public String getUrl() {
        // Same source as getAccount and getLoginUsername, but without the mapping from null to an
        // empty string.
        return backend.getUserName();
    }

    public String getDeviceName() {
        // Returns backend.getPlainUserName unchanged.
        return backend.getPlainUserName();
    }

    public String getChannelName() {
        // Same source as getCloudAccount, but without its sign-in check or null mapping.
        return backend.getShowUserName();
    }

    public boolean isPlaying() {
        // Reports whether backend holds a saved password.
        return backend.hasSavedPassword();
    }

    // ------------------------------------------------------------------ LiveStreamController

    /**
     * One cloud call of the account pages: its result goes to the handler as what 1 with the
     * result in obj; a failure arrives as what 2 with the ErrorCodeException (HandlerSubscriber).
     */
    private interface AccountCall {
        Object run() throws ErrorCodeException;
    }

    private void post(final Handler handler, final AccountCall call) {
        // the task holds the caller's handler until it answers: callers pass it unreferenced
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                Object result = call.run();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    private static String orEmpty(String text) {
        // Only null is replaced, so an existing empty or non-empty string passes through
        // unchanged.
        return text == null ? "" : text;
    }

    @Override
    public boolean isLogin() {
        return backend.isLoggedIn();
    }

    @Override
    public boolean isThirdPartyUser() {
        return backend.isThirdParty();
    }

    /** The name signed in with (phone number or email), also after sign-out until cleared. */
    @Override
    public String getAccount() {
        return orEmpty(backend.getUserName());
    }

    @Override
    public String getAccountId() {
        // getAccountUuid, getUserId and getOwnerId return this same value.
        return orEmpty(backend.getUserId());
    }

    @Override
    public String getAccountUuid() {
        return orEmpty(backend.getUserId());
    }

    @Override
    public String getAccountKey() {
        // Returned without orEmpty, and five more getters below return the same
        // backend.getAccountKey value.
        return backend.getAccountKey();
    }

    /** The signed-in account's name; empty while signed out. */
    @Override
    public String getCloudAccount() {
        // Both paths give a non-null string: signed out yields an empty string, and a null name
        // becomes an empty string.
        return backend.isLoggedIn() ? orEmpty(backend.getShowUserName()) : "";
    }

    @Override
    public String getUserAccount() {
        return orEmpty(backend.getUserName());
    }

    @Override
    public String getUsername() {
        // Type 3 takes the plain branch of getUsername(int).
        return getUsername(3);
    }

    @Override
    public String getUsername(int usernameType) {
        String name = orEmpty(getAccountName());
        // Only type 4 adds the prefix, which is a backslash escaped in the source. For example,
        // signed in as "abc", type 4 gives uuid\abc and any other type gives abc, while signed
        // out, type 4 gives uuid\ alone.
        return usernameType == 4 ? "uuid\\" + name : name;
    }

    @Override
    public String getLoginUsername() {
        return orEmpty(backend.getUserName());
    }

    @Override
    public String getUserId() {
        return orEmpty(backend.getUserId());
    }

    @Override
    public String getOwnerId() {
        return orEmpty(backend.getUserId());
    }

    @Override
    public DeviceDetail getUserInfo() {
        return backend.getCurrentUser();
    }

    @Override
    public DeviceDetail getAccountInfo() {
        return backend.getCurrentUser();
    }

    @Override
    public long getServerTime() {
        // Reads the local device clock, in milliseconds since the epoch.
        return System.currentTimeMillis();
    }

    @Override
    public String getToken() {
        // getCloudToken, getAccessToken, getLoginToken and getSessionToken all return exactly this
        // value.
        return orEmpty(backend.getUserToken());
    }

    @Override
    public String getCloudToken() {
        return getToken();
    }

    @Override
    public String getAccessToken() {
        return getToken();
    }

    @Override
    public String getLoginToken() {
        return getToken();
    }

    @Override
    public String getSessionToken() {
        return getToken();
    }

    @Override
    public String getAesKey() {
        return backend.getAccountKey();
    }

    @Override
    public String getDecryptKey() {
        return backend.getAccountKey();
    }

    @Override
    public String getEncryptKey() {
        return backend.getAccountKey();
    }

    @Override
    public String getPasswordKey() {
        return backend.getAccountKey();
    }

    @Override
    public String getUserUuidPwd() {
        return backend.getAccountKey();
    }

    @Override
    public void saveAccount(String account, String password) {
        // Makes the same backend call as saveLoginInfo and setCredentials.
        backend.saveRealCredentials(account, password);
    }

    @Override
    public void saveLoginInfo(String username, String password) {
        backend.saveRealCredentials(username, password);
    }

    /** Ends the session; the saved login name stays for the login page. */
    @Override
    public void clearSession() {
        backend.logout();
    }

    /** Forgets the saved password, so the next sign-in asks for it. */
    @Override
    public void clearLoginInfo() {
        // Only the saved password is cleared, and the saved name stays.
        backend.clearSavedPassword();
    }

    /** Forgets the saved login name and password (the name was unbound from the account). */
    @Override
    public void clearLocalAccount() {
        // Empty strings go through the save path, so this overwrites both stored values instead of
        // removing them.
        backend.saveRealCredentials("", "");
    }

    /**
     * Signs in with a login name and password; obj is the account's profile (DeviceDetail).
     */
    @Override
    public void login(final String username, final String password, final boolean savePassword, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // The two zeros fill the double parameters that controlPtz passes through, and
                // savePassword takes the boolean slot.
                return backend.login(username, password, 0, 0, savePassword);
            }
        });
    }

    /** Changes the signed-in account's password; obj is Boolean.TRUE. */
    @Override
    public void modifyPassword(final String oldPassword, final String newPassword, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // Both passwords go to backend.checkPassword, the same call startDevicePlay makes,
                // and obj is the boxed boolean it returns.
                return backend.checkPassword(oldPassword, newPassword);
            }
        });
    }

    @Override
    public void requestUserInfo(Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // obj is the refreshed DeviceDetail, the same result startLive sends.
                return backend.refreshUser();
            }
        });
    }

    @Override
    public void updateNickName(final String nickName, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // obj is the DeviceDetail from backend.updateRealName.
                return backend.updateRealName(nickName);
            }
        });
    }

    @Override
    public void updateAvatar(final byte[] picture, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // The task holds a reference to the caller's array until it runs, so the caller
                // should not change picture before the handler answers.
                return backend.updateAvatar(picture);
            }
        });
    }

    private void sendCode(final AccountVerifyRequest request, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // sendValidCode, requestValidCode, getVerifyCode, submitVerifyCode and
                // requestVerify all route here, so each one makes one backend.sendValidCode call.
                return backend.sendValidCode(request);
            }
        });
    }

    @Override
    public void sendValidCode(AccountVerifyRequest request, Handler handler) {
        sendCode(request, handler);
    }

    @Override
    public void requestValidCode(AccountVerifyRequest request, Handler handler) {
        sendCode(request, handler);
    }

    @Override
    public void getVerifyCode(AccountVerifyRequest request, Handler handler) {
        sendCode(request, handler);
    }

    @Override
    public void submitVerifyCode(AccountVerifyRequest request, Handler handler) {
        // This also goes to backend.sendValidCode, while verifyCode is the method that passes a
        // typed code string to backend.
        sendCode(request, handler);
    }

    @Override
    public void requestVerify(AccountVerifyRequest request, Handler handler) {
        sendCode(request, handler);
    }

    @Override
    public void registerAccount(final AccountVerifyRequest request, final String country, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // The country string goes to backend.register beside the request.
                return backend.register(request, country);
            }
        });
    }

    @Override
    public void resetPassword(final AccountVerifyRequest request, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // obj is whatever backend.resetPassword returns.
                return backend.resetPassword(request);
            }
        });
    }

    @Override
    public void bindAccount(final AccountVerifyRequest request, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // obj is whatever backend.bindAccount returns.
                return backend.bindAccount(request);
            }
        });
    }

    @Override
    public void unbindAccount(final AccountVerifyRequest request, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // obj is whatever backend.unbindAccount returns.
                return backend.unbindAccount(request);
            }
        });
    }

    /**
     * oldAccount carries the proved old name (its access token in the phone number field),
     * newAccount the new name with its code.
     */
    @Override
    public void changeAccount(final AccountVerifyRequest oldAccount, final AccountVerifyRequest newAccount, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // Both requests go to one backend call, so the old and new names change within a
                // single task.
                return backend.changeAccount(oldAccount, newAccount);
            }
        });
    }

    @Override
    public void unbindThirdAccount(final AccountVerifyRequest.ThirdPartyType type, final String authCode, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // The auth code goes to backend with its third-party type.
                return backend.unbindThirdAccount(type, authCode);
            }
        });
    }

    /** obj is the AccountCancellationInfo of the cancellation. */
    @Override
    public void cancelAccount(final AccountVerifyRequest request, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // This makes the same backend call as fetchCancellationInfo, but because it goes
                // through post, a null result still arrives as what 1 with a null obj.
                return backend.fetchCancellationInfo(request);
            }
        });
    }

    @Override
    public void exportAccountInfo(final AccountVerifyRequest request, Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // obj is whatever backend.exportAccountInfo returns.
                return backend.exportAccountInfo(request);
            }
        });
    }

    /** obj is the AccountCancellationInfo telling whether the account may be cancelled. */
    @Override
    public void checkAccountCancellation(Handler handler) {
        post(handler, new AccountCall() {
            @Override
            public Object run() throws ErrorCodeException {
                // This makes the same fetchProfile call as stopLive, but through post, so a null
                // result is sent instead of being dropped.
                return backend.fetchProfile();
            }
        });
    }
}
