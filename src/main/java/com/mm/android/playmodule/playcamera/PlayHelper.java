/*
 * Opens the main play and help screens through providers from ProviderFactory; startPlay opens
 * nothing while the account provider's user name is null or empty.
 */
package com.mm.android.playmodule.playcamera;

import android.app.Activity;
import android.text.TextUtils;

import com.mm.android.app.ProviderFactory;

public class PlayHelper {
    public static void startPlay(Activity activity) {
        String userName = ProviderFactory.getAccountProvider().getUsername();
        if (!TextUtils.isEmpty(userName)) {
            ProviderFactory.getDMSSMainProvider().startPlay(activity);
        }

    }


    /** Opens the help page of the playback screen. */
    public static void showHelp(Activity activity) {
        ProviderFactory.getDMSSMainProvider().openHelp(activity);
    }
}
