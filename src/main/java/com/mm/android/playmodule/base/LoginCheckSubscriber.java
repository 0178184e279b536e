/*
 * Logs into the device behind a channel when an Rx Observable is subscribed. A success goes to the
 * subclass's onLoginResult. Failures are sent as message 2 to a weakly held Handler, and once the
 * Handler is gone the failure code goes to onLoginResult as well.
 */
package com.mm.android.playmodule.base;

import android.os.Handler;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo2;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class LoginCheckSubscriber implements Observable.OnSubscribe {

    /**
     * Weak so a pending login does not keep the Handler alive.
     */
    private WeakReference<Handler> handlerRef;
    PlayChannelInfo channel;

    public Handler getHandler() {
        return handlerRef.get();
    }

    public LoginCheckSubscriber(Handler handler, PlayChannelInfo channel) {
        this.handlerRef = new WeakReference<Handler>(handler);
        this.channel = channel;
    }

    public abstract void onLoginResult(int error, long loginHandle) throws ErrorCodeException;

    @Override
    public void call(Object o) {
        int error = 0;
        long loginHandle = 0;
        try {
            DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(channel);

            // 5001: no device found, 5002: login succeeded
            if (deviceInfo == null) {
                error = 5001;
            } else {
                LoginHandle data = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                loginHandle = data.handle;
                // A zero handle means failure, so the device's own error code is used.
                error = loginHandle == 0 ? data.errorCode : 5002;
            }
            // If the Handler is gone, a failure skips the message and reaches onLoginResult with
            // its error code.
            if (error != 5002) {
                Handler handler = getHandler();
                if (handler != null) {
                    // The error code travels as the message object, boxed as an Integer.
                    handler.obtainMessage(2, error).sendToTarget();
                    return;
                }
            }
            onLoginResult(error, loginHandle);
        } catch (ErrorCodeException e) {
            Handler handler = getHandler();
            if (handler != null) {
                // Also catches ErrorCodeException thrown by onLoginResult; arg1 carries the error
                // code, arg2 the error type and obj the exception.
                handler.obtainMessage(2, e.errorCode, e.errorType, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                // Any other exception becomes a fresh ErrorCodeException with arg1 and arg2 both
                // set to 1.
                handler.obtainMessage(2, 1, 1, new ErrorCodeException()).sendToTarget();
            }
        }
    }
}
