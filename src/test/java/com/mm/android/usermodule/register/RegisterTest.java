/*
 * Registers a new account and resets a forgotten password through UserVerificationActivity, using
 * the verification code the local cloud server issued. The flow has two steps on one screen: step
 * 1 takes account and password, step 2 the code. The hidden step keeps the same view ids, so shown
 * and find look only at visible views and waitFor polls until one appears. Whether accounts are
 * phone numbers or emails follows the app's region type. startFlow opens the flow from the sign-in
 * page and submits step 1, and submitCode submits step 2 and waits until the flow finishes or a
 * toast appears.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register an account and reset a forgotten password with the codes the cloud sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static boolean phoneMode() {
        // Region type 1 means phone-number accounts here; any other value means email accounts.
        return ProviderFactory.getAppProvider().getRegionType() == 1;
    }

    /** The shown view with this id (the hidden step under the current one has the same ids). */
    static View shown(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search in child order: an invisible view returns null at once, so its whole
     * subtree is skipped, and the first visible match wins.
     */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls until a visible view with the id exists, then looks it up again to return it.
     */
    static View waitFor(Activity activity, int id) {
        AppHost.waitUntil(() -> shown(activity, id) != null);
        return shown(activity, id);
    }

    /**
     * From the app's start: Settings, the account row's sign-in page, the link with linkId; fills
     * step 1 with account and password.
     */
    private static Activity startFlow(int linkId, String account, String password, boolean protocol) {
        Activity login = CloudHost.accountRow(AppHost.start());
        assertTrue(String.valueOf(login), login instanceof UserLoginActivity);
        login.findViewById(linkId).performClick();
        Activity flow = AppHost.startNext(login);
        assertTrue(flow instanceof UserVerificationActivity);
        ((EditText) waitFor(flow, R.id.account_username)).setText(account);
        ((EditText) shown(flow, R.id.account_password)).setText(password);
        // Only registration must tick the agreement box before step 1 can be submitted.
        if (protocol) {
            shown(flow, R.id.iv_protocol_check).performClick();
        }
        shown(flow, R.id.submit_button).performClick();
        return flow;
    }

    private static void submitCode(Activity flow, String code) {
        View codeView = waitFor(flow, R.id.valid_code_edit);
        // On failure the message lists the visible texts, the last toast and the account mode to
        // show where the flow stopped.
        assertNotNull("step 2 (valid code) not shown: " + AppHost.visibleTexts(flow) + " toast=" + CloudHost.toastText() + " phone=" + phoneMode(), codeView);
        ((EditText) codeView).setText(code);
        shown(flow, R.id.submit_button).performClick();
        // Either outcome ends the wait; callers check which one happened.
        AppHost.waitUntil(() -> flow.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void registerWithTheCodeSent() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            String account = phoneMode() ? "13800138000" : "bob@example.com";
            Activity flow = startFlow(R.id.login_register, account, "Abcd1234", true);
            // The code is issued when step 1 is submitted, so step 2 must be showing before the
            // server is asked for it.
            waitFor(flow, R.id.valid_code_edit);
            submitCode(flow, server.lastValidCode(account));
            assertTrue(flow.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
            // the app registers the password's MD5, which it later signs in with
            assertEquals(SaasApiRequest.md5Hex("Abcd1234"), server.findAccount(account).password);
        } finally {
            server.stop();
        }
    }

    @Test
    public void forgotPasswordRefusesAWrongCodeAndTakesTheRightOne() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            String account = phoneMode() ? "13800138001" : "carl@example.com";
            server.addAccount(phoneMode() ? "phone" : "email", account, SaasApiRequest.md5Hex("Old12345"));
            Activity flow = startFlow(R.id.login_forget_password, account, "New12345", false);
            waitFor(flow, R.id.valid_code_edit);
            String code = server.lastValidCode(account);
            // Any code but the one sent: 000000, or 111111 when 000000 was sent.
            String wrong = code.equals("000000") ? "111111" : "000000";

            submitCode(flow, wrong);
            assertTrue(!flow.isFinishing());
            assertEquals(flow.getString(R.string.mobile_common_bec_user_valid_error), CloudHost.toastText());
            // A refused code leaves the old password's MD5 in place.
            assertEquals(SaasApiRequest.md5Hex("Old12345"), server.findAccount(account).password);

            // Clears the refusal toast so the next submission's wait ends only on its own outcome.
            ShadowToast.reset();
            submitCode(flow, code);
            assertTrue(flow.isFinishing());
            assertEquals(SaasApiRequest.md5Hex("New12345"), server.findAccount(account).password);
        } finally {
            server.stop();
        }
    }
}
