/*
 * Hooks for handing a presenter a new Intent and a restored state Bundle.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

public interface LifecycleListener {

    void onIntent(Intent intent);

    void onRestore(Bundle savedState);

}
