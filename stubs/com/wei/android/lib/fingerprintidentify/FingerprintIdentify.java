// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not served
// by Maven Central): fingerprint identification through the platform FingerprintManager. Where the
// system reports no sensor (as Robolectric does unless a test sets one through its
// ShadowFingerprintManager) the hardware is reported missing.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Identification counts mismatches down from maxAvailableTimes and reports on the main thread; a
 * lockout error sets the static lockedUntil 30 s ahead, shared by every instance, so later starts
 * get onStartFailedByDeviceLocked, while a cancel error reports nothing. finish clears
 * cancellation only for the signal that owns it, so a late callback cannot drop a newer
 * identification; with no sensor or enrolled finger, startIdentify returns without calling the
 * listener.
 */
@SuppressWarnings("deprecation")
public class FingerprintIdentify {
    /** How long the sensor stays locked after the system reported a lockout, in ms. */
    private static final long LOCKOUT_MS = 30000;
    private static long lockedUntil;

    private final FingerprintManager manager;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        FingerprintManager fm = null;
        try {
            fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (RuntimeException ignored) {
            // no fingerprint service on this system
        }
        this.manager = fm;
    }

    public boolean isHardwareEnable() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            return isHardwareEnable() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Hardware present, a finger enrolled, and the sensor not locked. */
    public boolean isFingerprintEnable() {
        return isRegisteredFingerprint() && SystemClock.elapsedRealtime() >= lockedUntil;
    }

    /** Waits for a finger; maxAvailableTimes mismatches end it with onFailed(false). */
    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.FingerprintIdentifyListener listener) {
        if (!isRegisteredFingerprint()) {
            return;
        }
        if (SystemClock.elapsedRealtime() < lockedUntil) {
            if (listener != null) {
                listener.onStartFailedByDeviceLocked();
            }
            return;
        }
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            private int available = maxAvailableTimes;

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                finish(signal);
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                available--;
                if (available > 0) {
                    if (listener != null) {
                        listener.onNotMatch(available);
                    }
                } else {
                    finish(signal);
                    signal.cancel();
                    if (listener != null) {
                        listener.onFailed(false);
                    }
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                finish(signal);
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    return;
                }
                boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                if (locked) {
                    lockedUntil = SystemClock.elapsedRealtime() + LOCKOUT_MS;
                }
                if (listener != null) {
                    listener.onFailed(locked);
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public void cancelIdentify() {
        if (cancellation != null) {
            CancellationSignal signal = cancellation;
            cancellation = null;
            signal.cancel();
        }
    }

    private void finish(CancellationSignal signal) {
        if (cancellation == signal) {
            cancellation = null;
        }
    }
}
