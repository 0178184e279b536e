/*
 * Runs the account export and account cancellation flows against a local CloudServer. CloudHost
 * signs in and opens the account page, and each flow is followed to the code-verification screen
 * that CloudHost completes. open taps a row and waits until a next activity is queued, because
 * that start comes through ARouter rather than straight from the tap. Each test stops the server
 * in finally, so a failed assertion does not leave it running.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export the account's information and cancel the account (Settings -> Account), each confirmed by a code. */
@RunWith(RobolectricTestRunner.class)
public class AccountExportCancelTest {

    /** Taps the account page's row; the page it opens (through ARouter, started by the application). */
    private static Activity open(Activity account, int row) {
        account.findViewById(row).performClick();
        AppHost.waitUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        return AppHost.startNext(account);
    }

    /**
     * Returns the first LCAlertDialog among the page's support fragments, or null while none is
     * added. The cast requires the page to be a FragmentActivity.
     */
    private static LCAlertDialog ask(Activity page) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof LCAlertDialog) {
                return (LCAlertDialog) f;
            }
        }
        return null;
    }

    @Test
    public void exportIsSentToTheVerifiedEmail() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            // The server account holds the MD5 hex of the password, computed by the same helper
            // the client uses.
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            Activity account = CloudHost.accountPage("ann@example.com", "Secret123");
            Activity export = open(account, R.id.account_info_export);
            assertTrue(export instanceof AccountInfoExportActivity);
            export.findViewById(R.id.user_account_apply_export).performClick();
            Activity flow = AppHost.startNext(export);
            assertTrue(flow instanceof UserChangeActivity);
            CloudHost.verifyWithCode(flow, server, "ann@example.com");
            assertEquals(1, server.exports().size());
            // The single export the server records names the account's address as its sentTo
            // value.
            assertTrue(server.exports().get(0).contains("\"sentTo\":\"ann@example.com\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancellationRemovesTheAccount() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            Activity account = CloudHost.accountPage("ann@example.com", "Secret123");
            Activity cancel = open(account, R.id.account_cancellation);
            assertTrue(cancel instanceof AccountCancellationActivity);
            CloudHost.shown(cancel, R.id.user_module_cancellation_apply).performClick();
            // The confirmation dialog may appear later, so the test waits for it before tapping
            // its right button to confirm.
            AppHost.waitUntil(() -> ask(cancel) != null);
            ask(cancel).getDialog().findViewById(R.id.tv_right_btn).performClick();
            AppHost.waitUntil(() -> shadowOf(cancel).peekNextStartedActivity() != null);
            Activity flow = AppHost.startNext(cancel);
            assertTrue(flow instanceof UserChangeActivity);
            CloudHost.verifyWithCode(flow, server, "ann@example.com");
            // Once the code is verified, the server no longer has the account.
            assertNull(server.findAccount("ann@example.com"));
            // the account page signs out as its log-out does, and returns to the main screen
            AppHost.waitUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
            assertTrue(AppHost.startNext(account) instanceof CCTVMainActivity);
            // The session token becomes the empty string after the sign-out.
            assertEquals("", ProviderFactory.getAccountProvider().getSessionToken());
        } finally {
            server.stop();
        }
    }
}
