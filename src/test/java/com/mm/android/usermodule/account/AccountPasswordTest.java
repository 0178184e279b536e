/*
 * Signs in to a local CloudServer account and works the account security page. One test changes
 * the password, first failing on a wrong old password and then succeeding. The other covers the
 * fingerprint sign-in switch, whose row appears only after Robolectric's fingerprint shadow
 * reports hardware and an enrolled fingerprint. The switch state is checked both through the
 * view's selected flag and through the "fpSwitchStatus" preference, "open" or "close". That test
 * also signs out and back in, to check that the sign-in page offers the fingerprint and that the
 * switch keeps its state.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.fingerPrint.FingerprintGuideActivity;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account's security page (Settings -> Account -> Account and security): change the password, switch fingerprint sign-in on and off. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    /** The account page's "Account and security" row. */
    private static Activity openPasswordPage(Activity account) {
        account.findViewById(R.id.account_security).performClick();
        return AppHost.startNext(account);
    }

    /**
     * The confirm field gets the same new password, so a rejection can only come from the old
     * password.
     */
    private static void submit(Activity page, String old, String fresh) {
        ((EditText) page.findViewById(R.id.update_password_old)).setText(old);
        ((EditText) page.findViewById(R.id.update_password_new)).setText(fresh);
        ((EditText) page.findViewById(R.id.update_password_confirm)).setText(fresh);
        page.findViewById(R.id.submit_button).performClick();
        // Waits for either outcome: the page finishing on success, or error_tip becoming visible
        // on failure.
        AppHost.waitUntil(() -> page.isFinishing() || page.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void passwordChangeRefusesAWrongOldPassword() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            Activity account = CloudHost.accountPage("ann@example.com", "Secret123");
            Activity settings = openPasswordPage(account);
            settings.findViewById(R.id.setting_modify_password).performClick();
            Activity update = AppHost.startNext(settings);
            assertTrue(update instanceof UpdatePasswordActivity);

            // A wrong old password keeps the page open and shows the wrong-old-password text in
            // error_tip.
            submit(update, "Guess0000", "Fresh2024");
            assertFalse(update.isFinishing());
            assertEquals(update.getString(R.string.user_update_password_old_wrong),
                    ((TextView) update.findViewById(R.id.error_tip)).getText().toString());

            submit(update, "Secret123", "Fresh2024");
            assertTrue(update.isFinishing());
            // After the successful change, the server stores the MD5 hex of the new password.
            assertEquals(SaasApiRequest.md5Hex("Fresh2024"), server.findAccount("ann@example.com").password);
        } finally {
            server.stop();
        }
    }

    @Test
    public void fingerprintSignInIsOfferedOnlyWithASensorAndOnceSwitchedOn() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            Activity account = CloudHost.accountPage("ann@example.com", "Secret123");
            // Without a sensor set up in the shadow, the fingerprint row is GONE.
            assertEquals(View.GONE, openPasswordPage(account).findViewById(R.id.setting_allow_finger_login).getVisibility());

            FingerprintManager fingerprints = (FingerprintManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.FINGERPRINT_SERVICE);
            ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
            // The shadow now reports hardware and one enrolled fingerprint, and the security page
            // is opened again to read that state.
            sensor.setIsHardwareDetected(true);
            sensor.setDefaultFingerprints(1);
            Activity settings = openPasswordPage(account);
            assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_allow_finger_login).getVisibility());
            settings.findViewById(R.id.finger_switch).performClick();
            AppHost.settle(300);
            // Tapping the switch starts authentication. The shadow's success callback is what
            // turns the switch on and stores "open".
            sensor.authenticationSucceeds();
            AppHost.settle(300);
            assertTrue(settings.findViewById(R.id.finger_switch).isSelected());
            assertEquals("open", PreferenceHelper.getInstance(settings).getString("fpSwitchStatus"));

            // signed out, the account row opens the sign-in page, which offers the fingerprint
            Activity login = CloudHost.accountRow(CloudHost.signOut(account));
            assertEquals(View.VISIBLE, login.findViewById(R.id.login_fingerprint).getVisibility());

            // signed in again, switched off on the security page: the guide asks, and its OK stores it
            CCTVMainActivity main = (CCTVMainActivity) AppHost.startNext(CloudHost.logIn(login, "ann@example.com", "Secret123"));
            Activity security = openPasswordPage(CloudHost.accountRow(main));
            assertTrue(security.findViewById(R.id.finger_switch).isSelected());
            // Switching off goes through FingerprintGuideActivity; its tv_open_fp button confirms,
            // and only then are the switch and the preference set to closed.
            security.findViewById(R.id.finger_switch).performClick();
            Activity guide = AppHost.startNext(security);
            assertTrue(String.valueOf(guide), guide instanceof FingerprintGuideActivity);
            guide.findViewById(R.id.tv_open_fp).performClick();
            AppHost.settle(300);
            assertFalse(security.findViewById(R.id.finger_switch).isSelected());
            assertEquals("close", PreferenceHelper.getInstance(security).getString("fpSwitchStatus"));
        } finally {
            server.stop();
        }
    }
}
