// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not served
// by Maven Central): the listener of one identification.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface FingerprintIdentifyListener {
        /** A finger matched. */
        void onSucceed();

        /** A finger did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** Identification ended without a match (isDeviceLocked: the sensor locked itself). */
        void onFailed(boolean isDeviceLocked);

        /** Identification could not start because the sensor is locked after too many tries. */
        void onStartFailedByDeviceLocked();
    }
}
