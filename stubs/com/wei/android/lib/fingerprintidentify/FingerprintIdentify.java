// SKELETON
package com.wei.android.lib.fingerprintidentify;

public class FingerprintIdentify {
}
