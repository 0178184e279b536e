package com.mm.android.usermodule.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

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

/**
 * Each asynchronous method runs one backend or provider call on the pool through taskRunner. It
 * posts the result to the caller's handler as a message with what = 1 and the result as obj.
 * Boolean results arrive boxed. init must run before any other method, because backend and
 * taskRunner stay null until then.
 */
public class UserModuleServiceImpl implements LiveStreamController {

    private UserManager backend;

    SubscriptionManager taskRunner;

    @Override
    public void init(Context appContext) {
        backend = UserManager.getInstance();
        // One SubscriptionManager serves every request from this instance.
        taskRunner = new SubscriptionManager();
    }


    @Override
    public long getStartTime() {
        return backend.getUserNumericId();
    }

    @Override
    public void loginThirdParty(final AccountVerifyRequest.ThirdPartyType type, final String openToken, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                UniLoginInfo loginInfo = backend.loginThirdParty(type, openToken);
                // A null handler does not skip the call. The backend work still runs and its
                // result is dropped.
                if (handler != null) {
                    handler.obtainMessage(1, loginInfo).sendToTarget();
                }
            }
        };
        // Returns at once, and the result reaches the handler later on the handler's own thread.
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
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

    @Override
    public void checkBound(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean verified = backend.checkBound(request);
                if (handler != null) {
                    handler.obtainMessage(1, verified).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void getDeviceDetail(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                DeviceDetail detail = backend.getDeviceDetail(request);
                if (handler != null) {
                    handler.obtainMessage(1, detail).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void shareDevice(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean succ = backend.shareDevice(request);
                if (handler != null) {
                    handler.obtainMessage(1, succ).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void fetchPassword(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                String pwd = backend.fetchPassword(request);
                if (handler != null) {
                    handler.obtainMessage(1, pwd).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public String getPassword() {
        // Synchronous getters like this one call the backend directly on the caller's thread, with
        // no pool hop.
        return backend.getSavedPassword();
    }

    @Override
    public void queryDevice(final AccountVerifyRequest request, final AccountVerifyRequest requestPwd, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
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
                boolean verified = backend.verifyAccount(request);
                if (handler != null) {
                    handler.obtainMessage(1, verified).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void verifyCode(final AccountVerifyRequest request, final String code, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean verified = backend.verifyCode(request, code);
                if (handler != null) {
                    handler.obtainMessage(1, verified).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void fetchCancellationInfo(final AccountVerifyRequest request, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                AccountCancellationInfo info = backend.fetchCancellationInfo(request);
                // Unlike most methods here, a null result posts no message at all, so the handler
                // hears nothing rather than receiving obj = null.
                if (info != null && handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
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

    @Override
    public void controlPtz(final String bear, final String cmd,
                           final double bizC, final double k, final boolean isPrivate, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // Arguments go to backend.login in the same order they were received.
                DeviceDetail userInfo = backend.login(bear, cmd,bizC, k, isPrivate);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void applyZoom(final int unicodeZone,
                          final int datacenterId, Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // This goes to the provider from ProviderFactory, not to backend. The same literal
                // 10000 is passed as the last argument in startChannelPlay.
                VerifyCodeInfo userInfo = ProviderFactory.getSaasProvider().fetchVerifyCodeInfo
                        (unicodeZone, datacenterId, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void startDevicePlay(final String devName,
                                final String password, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean enter = backend.checkPassword(devName, password);
                if (handler != null) {
                    handler.obtainMessage(1, enter).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void startChannelPlay(final String dev,
                                 final String index,
                                 final String token, Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // This also bypasses backend and asks the provider from ProviderFactory directly.
                boolean enter = ProviderFactory.getSaasProvider().verifyAccess
                        (dev, index, token, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, enter).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public boolean isRecording() {
        // True only when both values are empty. TextUtils.isEmpty counts null as empty, so a null
        // account name plus a null server address gives true.
        return TextUtils.isEmpty(getAccountName()) && TextUtils.isEmpty(getServerAddress());
    }



    @Override
    public void startLive(Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {

            @Override
            public void doInBackground() throws ErrorCodeException {
                // The result is posted even when it is null, so the handler must accept a null
                // obj.
                DeviceDetail userInfo = backend.refreshUser();
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public DeviceDetail getConnectionState() {
        return backend.getCurrentUser();
    }

    @Override
    public void startUrlStream(final String username, Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                DeviceDetail userInfo = backend.updateRealName(username);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void stopLive(Handler handler) {

        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                AccountCancellationInfo userInfo = backend.fetchProfile();
                // As in fetchCancellationInfo, a null profile sends nothing to the handler.
                if (userInfo != null && handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void setCredentials(String username, String pwd) {
        // Runs synchronously on the caller's thread.
        backend.saveRealCredentials(username, pwd);
    }

    @Override
    public void moveToPosition(final double x, final double y, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean loggedIn = backend.autoLogin(x, y);
                if (handler != null) {
                    handler.obtainMessage(1, loggedIn).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public String getServerAddress() {
        return backend.getUserToken();
    }

    /**
     * isRecording reads this together with getServerAddress.
     */
    public String getAccountName() {
        return backend.getUserId();
    }

    @Override
    public String getSessionId() {
        return backend.getSessionId();
    }

    @Override
    public void release() {
        backend.reset();
    }

    @Override
    public void reconnect() {
        backend.logout();
    }

    @Override
    public String getUrl() {
        return backend.getUserName();
    }

    @Override
    public String getDeviceName() {
        return backend.getPlainUserName();
    }

    @Override
    public String getChannelName() {
        return backend.getShowUserName();
    }

    @Override
    public boolean isPlaying() {
        return backend.hasSavedPassword();
    }
}
