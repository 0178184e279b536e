/*
 * Retry variant of the fingerprint prompt, whose message is the try-again string.
 */
package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.Resources2;

public class FingerprintIdentifyAgainFragment extends BaseFingerprintIdentifyFragment {

    @Override
    String getContentText() {
		return getResources().getString(Resources2.Strings.user_account_safe_fingerprint_try_again);
    }
}
