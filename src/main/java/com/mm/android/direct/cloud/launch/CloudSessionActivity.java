/*
 * Adds nothing to BundleWrapper; it only passes the given Bundle to the parent constructor.
 */
package com.mm.android.direct.cloud.launch;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.baseclass.BundleWrapper;

public class CloudSessionActivity extends BundleWrapper {
    public CloudSessionActivity(Bundle bundle) {
        super(bundle);
    }
}
