/*
 * Exercises binding, changing and unbinding an account's phone or email from the account
 * information page against a local cloud server. profile signs in and opens that page, and text
 * reads a label. confirmAndFollow answers the page's LCAlertDialog, found by dialog, and returns
 * the activity the confirmation starts. Each flow runs in UserChangeActivity, where
 * CloudHost.verifyWithCode enters a phone or email and the code the server sent, and the server's
 * account record is checked afterwards. A wrong code must leave the flow open with a toast and no
 * phone bound.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.usermodule.account.AccountInfoActivity;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind, change and unbind the account's phone or email from the profile page (Settings -> Account -> Account information), each proved by a code. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    /** From the app's start signed in as {@code account}: Settings -> Account -> Account information. */
    private static AccountInfoActivity profile(String account) {
        // Every account these tests seed has the password Secret123, so only the sign-in name
        // varies.
        Activity page = CloudHost.accountPage(account, "Secret123");
        page.findViewById(R.id.account_info).performClick();
        AccountInfoActivity info = (AccountInfoActivity) AppHost.startNext(page);
        // Lets the page load the account's details so the bind labels are final before a test
        // reads them.
        AppHost.settle(300);
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Confirms the profile page's question and returns the flow it then opens. */
    private static Activity confirmAndFollow(FragmentActivity page) {
        // The dialog is added asynchronously, so the fragment lookup is repeated until it exists
        // before its right button confirms.
        AppHost.waitUntil(() -> dialog(page) != null);
        dialog(page).getDialog().findViewById(R.id.tv_right_btn).performClick();
        // Waits until the confirmation has started the next activity, so startNext has something
        // to follow.
        AppHost.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        return AppHost.startNext(page);
    }

    /**
     * Returns the first LCAlertDialog among the page's fragments, or null while none is shown;
     * callers poll on that null.
     */
    private static LCAlertDialog dialog(FragmentActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof LCAlertDialog) {
                return (LCAlertDialog) f;
            }
        }
        return null;
    }

    @Test
    public void bindPhoneThenChangeIt() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            AccountInfoActivity info = profile("ann@example.com");
            // With no phone bound, the phone row offers Bind.
            assertEquals("Bind", text(info, R.id.tv_bindphone));

            info.findViewById(R.id.tv_bindphone).performClick();
            Activity flow = AppHost.startNext(info);
            assertTrue(flow instanceof UserChangeActivity);
            CloudHost.verifyWithCode(flow, server, "13800138000");
            assertTrue(flow.isFinishing());
            assertEquals("13800138000", server.findAccount("ann@example.com").phone);

            // Hands the flow's result code 1 back to the page, which then reloads: the label turns
            // to Change and the number is masked, 13800138000 showing as 138****8000 with the
            // first three and last four digits kept.
            AppHost.returnResult(flow, info, 1);
            AppHost.waitUntil(() -> "Change".equals(text(info, R.id.tv_bindphone)));
            assertEquals("138****8000", text(info, R.id.tv_phone));

            info.findViewById(R.id.tv_bindphone).performClick();
            Activity change = confirmAndFollow(info);
            assertTrue(change instanceof UserChangeActivity);
            // Changing takes two verifications in the same flow: first the bound number, then the
            // new one.
            CloudHost.verifyWithCode(change, server, "13800138000");
            CloudHost.verifyWithCode(change, server, "13900139000");
            assertTrue(change.isFinishing());
            assertEquals("13900139000", server.findAccount("ann@example.com").phone);
            // After the change flow returns result code 7, the profile page is expected to finish
            // itself.
            AppHost.returnResult(change, info, 7);
            assertTrue(info.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unbindEmail() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            // The account has both an email and a phone and signs in by phone, so the email row
            // offers Unbind.
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123")).phone = "13800138000";
            AccountInfoActivity info = profile("13800138000");
            assertEquals("Unbind", text(info, R.id.tv_bind_email));

            info.findViewById(R.id.tv_bind_email).performClick();
            Activity flow = confirmAndFollow(info);
            assertTrue(flow instanceof UserChangeActivity);
            CloudHost.verifyWithCode(flow, server, "ann@example.com");
            assertTrue(flow.isFinishing());
            // Unbinding leaves the email as an empty string, not null.
            assertEquals("", server.findAccount("13800138000").email);
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            AccountInfoActivity info = profile("ann@example.com");
            info.findViewById(R.id.tv_bindphone).performClick();
            Activity flow = AppHost.startNext(info);
            ((EditText) CloudHost.waitFor(flow, R.id.account_username)).setText("13800138000");
            CloudHost.shown(flow, R.id.submit_button).performClick();
            EditText code = (EditText) CloudHost.waitFor(flow, R.id.valid_code_edit);
            // Chooses a code different from the one sent: 000000, or 111111 when 000000 happened
            // to be sent.
            String sent = server.lastValidCode("13800138000");
            code.setText(sent.equals("000000") ? "111111" : "000000");
            // Clears earlier toasts so only the answer to this submission can end the wait below.
            org.robolectric.shadows.ShadowToast.reset();
            CloudHost.shown(flow, R.id.submit_button).performClick();
            AppHost.waitUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            assertEquals("Wrong verification code", CloudHost.toastText());
            assertFalse(flow.isFinishing());
            // A refused code leaves the phone empty on the server.
            assertEquals("", server.findAccount("ann@example.com").phone);
        } finally {
            server.stop();
        }
    }
}
