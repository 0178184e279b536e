package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J36: the account's password page: change the password, switch fingerprint sign-in on. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private static Activity openPasswordPage(SplashActivity splash) {
        return Robolectric.buildActivity(AccountPasswordActivity.class,
                new Intent(splash, AccountPasswordActivity.class)).setup().get();
    }

    private static void submit(Activity page, String old, String fresh) {
        ((EditText) page.findViewById(R.id.update_password_old)).setText(old);
        ((EditText) page.findViewById(R.id.update_password_new)).setText(fresh);
        ((EditText) page.findViewById(R.id.update_password_confirm)).setText(fresh);
        page.findViewById(R.id.submit_button).performClick();
        for (int i = 0; i < 40 && !page.isFinishing()
                && page.findViewById(R.id.error_tip).getVisibility() != View.VISIBLE; i++) {
            AppHost.settle(100);
        }
    }

    @Test
    public void passwordChangeRefusesAWrongOldPassword() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            Activity settings = openPasswordPage(splash);
            settings.findViewById(R.id.setting_modify_password).performClick();
            Activity update = AppHost.startNext(settings);
            assertTrue(update instanceof UpdatePasswordActivity);

            submit(update, "Guess0000", "Fresh2024");
            assertFalse(update.isFinishing());
            assertEquals(update.getString(R.string.user_update_password_old_wrong),
                    ((TextView) update.findViewById(R.id.error_tip)).getText().toString());

            submit(update, "Secret123", "Fresh2024");
            assertTrue(update.isFinishing());
            assertEquals(SaasApiRequest.md5Hex("Fresh2024"), server.findAccount("ann@example.com").password);
        } finally {
            server.stop();
        }
    }

    @Test
    public void fingerprintSignInIsOfferedOnlyWithASensorAndOnceSwitchedOn() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            assertEquals(View.GONE, openPasswordPage(splash).findViewById(R.id.setting_allow_finger_login).getVisibility());

            FingerprintManager fingerprints = (FingerprintManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.FINGERPRINT_SERVICE);
            ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
            sensor.setIsHardwareDetected(true);
            sensor.setDefaultFingerprints(1);
            Activity settings = openPasswordPage(splash);
            assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_allow_finger_login).getVisibility());
            settings.findViewById(R.id.finger_switch).performClick();
            AppHost.settle(300);
            sensor.authenticationSucceeds();
            AppHost.settle(300);
            assertTrue(settings.findViewById(R.id.finger_switch).isSelected());
            assertEquals("open", PreferenceHelper.getInstance(settings).getString("fpSwitchStatus"));

            Activity login = CloudHost.signIn(splash, "", "");
            assertEquals(View.VISIBLE, login.findViewById(R.id.login_fingerprint).getVisibility());
        } finally {
            server.stop();
        }
    }
}
