package com.mm.android.usermodule.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.account.UserAccountInfoActivity;
import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.direct.cloud.session.LoginStateHelper;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;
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

/** J33: cloud sign-in and sign-out, a refused password, and the forced sign-out. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private static UserLoginActivity openLogin(Activity from) {
        shadowOf(from).clearNextStartedActivities();
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).navigation(from, 10086);
        AppHost.settle(300);
        return (UserLoginActivity) AppHost.startNext(from);
    }

    private static void signIn(UserLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 100 && !login.isFinishing()
                && login.findViewById(R.id.error_tip).getVisibility() != android.view.View.VISIBLE; i++) {
            AppHost.settle(100);
        }
    }

    @Test
    public void logInAndLogOut() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            UserLoginActivity login = openLogin(splash);
            signIn(login, "ann@example.com", "Secret123");
            assertTrue(login.isFinishing());
            assertEquals(UserLoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
            assertTrue(LoginStateHelper.isLoggedIn(splash));
            assertEquals(1, server.findAccount("ann@example.com").logins.size());

            Activity info = org.robolectric.Robolectric.buildActivity(UserAccountInfoActivity.class,
                    new Intent(splash, UserAccountInfoActivity.class)).setup().get();
            info.findViewById(R.id.account_logout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
            for (int i = 0; i < 40 && LoginStateHelper.isLoggedIn(info); i++) {
                AppHost.settle(100);
            }
            assertFalse(LoginStateHelper.isLoggedIn(info));
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            UserLoginActivity login = openLogin(splash);
            signIn(login, "ann@example.com", "Wrong999");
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
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            signIn(openLogin(main), "ann@example.com", "Secret123");
            assertTrue(LoginStateHelper.isLoggedIn(main));

            Intent started = shadowOf(main).getNextStartedService();
            assertEquals(MultiLoginListenerService.class.getName(), started.getComponent().getClassName());
            MultiLoginListenerService service = Robolectric.buildService(MultiLoginListenerService.class, started).create().get();
            Easy4IpComponentApi.instance().pushStatus(40004);
            AppHost.settle(200);

            assertFalse(LoginStateHelper.isLoggedIn(service));
            Intent again = shadowOf(service).getNextStartedActivity();
            assertNotNull(again);
            assertEquals(UserLoginActivity.class.getName(), again.getComponent().getClassName());
            assertEquals(service.getString(R.string.user_login_token_invalid), again.getStringExtra("logoutMsg"));
            assertTrue(again.getBooleanExtra("logout", false));
        } finally {
            server.stop();
        }
    }
}
