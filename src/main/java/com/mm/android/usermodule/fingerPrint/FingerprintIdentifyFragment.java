/*
 * First fingerprint prompt, whose message asks the user to verify with a fingerprint.
 */
package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.Resources2;

public class FingerprintIdentifyFragment extends BaseFingerprintIdentifyFragment {

    @Override
    String getContentText() {
		return getResources()
				.getString(Resources2.Strings.user_touch_login_please_verify_touch_id);
    }
}
