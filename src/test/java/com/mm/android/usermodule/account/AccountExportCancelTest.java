package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.direct.cloud.account.UserAccountInfoActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J37: export the account's information and cancel the account, each confirmed by a code. */
@RunWith(RobolectricTestRunner.class)
public class AccountExportCancelTest {

    private static Activity accountPage(SplashActivity splash) {
        return Robolectric.buildActivity(UserAccountInfoActivity.class,
                new Intent(splash, UserAccountInfoActivity.class)).setup().get();
    }

    /** The app opens these pages through ARouter without an activity: the application starts them. */
    private static Activity next() {
        Intent intent = null;
        for (int i = 0; i < 30 && intent == null; i++) {
            AppHost.settle(100);
            intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void exportIsSentToTheVerifiedEmail() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            accountPage(splash).findViewById(R.id.account_info_export).performClick();
            Activity export = next();
            assertTrue(export instanceof AccountInfoExportActivity);
            export.findViewById(R.id.user_account_apply_export).performClick();
            Activity flow = AppHost.startNext(export);
            assertTrue(flow instanceof UserChangeActivity);
            CloudHost.verifyWithCode(flow, server, "ann@example.com");
            assertEquals(1, server.exports().size());
            assertTrue(server.exports().get(0).contains("\"sentTo\":\"ann@example.com\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancellationRemovesTheAccount() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            accountPage(splash).findViewById(R.id.account_cancellation).performClick();
            Activity cancel = next();
            assertTrue(cancel instanceof AccountCancellationActivity);
            CloudHost.shown(cancel, R.id.user_module_cancellation_apply).performClick();
            com.mm.android.mobilecommon.dialog.LCAlertDialog ask = null;
            for (int i = 0; i < 100 && ask == null; i++) {
                AppHost.settle(100);
                for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) cancel).getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.mm.android.mobilecommon.dialog.LCAlertDialog) {
                        ask = (com.mm.android.mobilecommon.dialog.LCAlertDialog) f;
                    }
                }
            }
            ask.getDialog().findViewById(R.id.tv_right_btn).performClick();
            Activity flow = null;
            for (int i = 0; i < 40 && flow == null; i++) {
                AppHost.settle(100);
                flow = AppHost.startNext(cancel);
            }
            assertTrue(flow instanceof UserChangeActivity);
            CloudHost.verifyWithCode(flow, server, "ann@example.com");
            assertNull(server.findAccount("ann@example.com"));
        } finally {
            server.stop();
        }
    }
}
