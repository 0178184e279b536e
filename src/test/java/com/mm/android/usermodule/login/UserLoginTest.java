/*
 * Covers cloud sign-in and sign-out through the app's screens against a local cloud server.
 * logInAndLogOut starts the app, checks that the stored token is the server's host and port, signs
 * in from the settings account row, and checks the result code, the login state, one recorded
 * login and the push id the app reports. It then signs out from the account page by confirming a
 * dialog. A wrong password must keep the login page open with the password error text. The last
 * test builds the multi-login listener service the main screen started, signs the account in
 * elsewhere, and expects the service to clear the login and reopen the login page with a logout
 * message.
 */
package com.mm.android.usermodule.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.account.UserAccountInfoActivity;
import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.direct.cloud.session.LoginStateHelper;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud sign-in from the settings page's account row (handed on to the app, which reports the
 * push id), sign-out from the account page, a refused password, and the forced sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Test
    public void logInAndLogOut() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            CloudServer.User ann = server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            CCTVMainActivity main = AppHost.start();
            // the country step keeps the app's cloud address
            assertEquals(server.getHostAndPort(), ProviderFactory.getAppProvider().getToken());
            Activity login = CloudHost.accountRow(main);
            assertTrue(login instanceof UserLoginActivity);
            CloudHost.logIn(login, "ann@example.com", "Secret123");
            assertTrue(login.isFinishing());
            // RESULT_LOGIN is what the login page returns to its caller on success.
            assertEquals(UserLoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
            assertTrue(LoginStateHelper.isLoggedIn(main));
            assertEquals(1, ann.logins.size());
            // The push configuration is reported after sign-in asynchronously; its clientPushId
            // must equal the Firebase token.
            AppHost.waitUntil(() -> ann.pushConfig != null);
            assertEquals(FirebaseInstanceId.getInstance().getToken(), ann.pushConfig.get("clientPushId").getAsString());

            // Follows what the login page launched, the main activity, whose account row now opens
            // the account page instead of sign-in.
            Activity info = CloudHost.accountRow((CCTVMainActivity) AppHost.startNext(login));
            assertTrue(info instanceof UserAccountInfoActivity);
            info.findViewById(R.id.account_logout).performClick();
            // Sign-out asks for confirmation in a dialog, whose confirm button is clicked here.
            ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
            AppHost.waitUntil(() -> !LoginStateHelper.isLoggedIn(info));
            assertFalse(LoginStateHelper.isLoggedIn(info));
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            // logIn returns the login activity it filled, so the refusal is checked on that same
            // page.
            Activity login = CloudHost.logIn(CloudHost.accountRow(AppHost.start()), "ann@example.com", "Wrong999");
            assertFalse(login.isFinishing());
            TextView tip = (TextView) login.findViewById(R.id.error_tip);
            assertEquals(login.getString(R.string.mobile_common_bec_common_password_error), tip.getText().toString());
            assertFalse(LoginStateHelper.isLoggedIn(login));
        } finally {
            server.stop();
        }
    }

    @Test
    public void signedInElsewhereSignsOutAndAsksAgain() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            Activity info = CloudHost.accountPage("ann@example.com", "Secret123");
            assertTrue(LoginStateHelper.isLoggedIn(info));

            // the main screen started the listener for the account's status
            Intent started = shadowOf(info).getNextStartedService();
            assertEquals(MultiLoginListenerService.class.getName(), started.getComponent().getClassName());
            // Robolectric records started services without running them, so the service is built
            // from the recorded intent and created here.
            MultiLoginListenerService service = Robolectric.buildService(MultiLoginListenerService.class, started).create().get();
            shadowOf(info).clearNextStartedActivities();
            // A sign-in elsewhere makes the server reject this session, which the service notices
            // and answers by starting an activity.
            CloudHost.signInElsewhere(server, "ann@example.com", "Secret123");
            AppHost.waitUntil(() -> shadowOf(service).peekNextStartedActivity() != null);

            assertFalse(LoginStateHelper.isLoggedIn(service));
            Intent again = shadowOf(service).getNextStartedActivity();
            assertNotNull(again);
            assertEquals(UserLoginActivity.class.getName(), again.getComponent().getClassName());
            // The login page is opened with the token-invalid message and the logout flag set.
            assertEquals(service.getString(R.string.user_login_token_invalid), again.getStringExtra("logoutMsg"));
            assertTrue(again.getBooleanExtra("logout", false));
        } finally {
            server.stop();
        }
    }
}
