package com.mm.android.provider;

import android.content.Context;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.NetworkUtils;

/**
 * Small facade over the app's services that the record playback screen uses: whether the phone
 * is online, the text of an error code, and where a downloaded record is written.
 */
public class ProviderManager {

    private static final ProviderManager INSTANCE = new ProviderManager();

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    /** True while the phone has a network connection. */
    public boolean isConnected() {
        return NetworkUtils.isNetworkAvailable(ProviderFactory.getAppProvider().getAppContext());
    }

    /** The user-facing text of an error code (defaultText when the code has none). */
    public String getErrorMessage(Context context, int errorCode, String defaultText) {
        return ProviderFactory.getMainProvider().getErrorMessage(context, errorCode, defaultText);
    }

    /**
     * Paths for a downloaded record named after type: [0] the record file, [1] its thumbnail
     * (isDav picks the .dav container instead of .mp4).
     */
    public String[] getDownloadPaths(String type, boolean isDav) {
        return ProviderFactory.getMainProvider().getRecordFilePaths(type, isDav);
    }
}
