package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.nosaas.oem.ConfigParser;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.cloud.CloudManager;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** Starts the cloud stand-in and points the app's cloud client at it, as the start does. */
public final class CloudHost {
    private CloudHost() {
    }

    public static CloudServer start() throws IOException {
        currentAppForRouter();
        // The account singleton outlives Robolectric's per-test application: start signed out,
        // as a fresh install does.
        com.mm.android.usermodule.service.UserManager.getInstance().reset();
        CloudServer server = new CloudServer();
        int port = server.start();
        // the host's settings for the app's OEM config, kept when the app reads it again
        System.setProperty("oem.TokenSvrAddr", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("oem.TokenSvrAddrPortHttp", String.valueOf(port));
        ConfigParser.parseConfigXml(RuntimeEnvironment.getApplication());
        CloudManager.getInstance().init(RuntimeEnvironment.getApplication());
        return server;
    }

    /**
     * Signs in through the app's sign-in page (opened from {@code from} as the message pages open
     * it) and returns that page, finished on success or showing its error.
     */
    public static Activity signIn(Activity from, String account, String password) {
        shadowOf(from).clearNextStartedActivities();
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).navigation(from, 10086);
        AppHost.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return logIn(AppHost.startNext(from), account, password);
    }

    /** Types the account and password into the sign-in page and signs in; returns the page, finished or showing its error. */
    public static Activity logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        AppHost.waitUntil(() -> login.isFinishing() || login.findViewById(R.id.error_tip).getVisibility() == android.view.View.VISIBLE);
        return login;
    }

    /** Side menu -> Settings -> the account row, as a user taps them; returns the page the row opens. */
    public static Activity accountRow(CCTVMainActivity main) {
        main.showHomeMenu();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.main_menu_list);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_settings));
        shadowOf(main).clearNextStartedActivities();
        shown(main, R.id.user_account).performClick();
        AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return AppHost.startNext(main);
    }

    /** From the app's start signed out: Settings -> account row -> sign in; returns the main screen the sign-in opens. */
    public static CCTVMainActivity signedIn(String account, String password) {
        return (CCTVMainActivity) AppHost.startNext(logIn(accountRow(AppHost.start()), account, password));
    }

    /** The account page's sign-out, confirmed; returns the main screen it opens. */
    public static CCTVMainActivity signOut(Activity account) {
        shadowOf(account).clearNextStartedActivities();
        account.findViewById(R.id.account_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.waitUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        return (CCTVMainActivity) AppHost.startNext(account);
    }

    /** Signed in from the app's start (see signedIn), then Settings -> account row: the account page. */
    public static Activity accountPage(String account, String password) {
        return accountRow(signedIn(account, password));
    }

    /** Another client signs in to the account: it posts user.account.Login to the cloud signed as such a client does. */
    public static void signInElsewhere(CloudServer server, String account, String password) throws IOException {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = SaasApiRequest.md5Hex("user.account.Login:" + time + ":other:" + SaasApiRequest.md5Hex(password));
        String body = "{\"id\":\"1\",\"method\":\"user.account.Login\",\"params\":{},\"system\":{\"time\":\"" + time
                + "\",\"nonce\":\"other\",\"username\":\"" + account + "\",\"sign\":\"" + sign + "\"}}";
        HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + "/openapi/user.account.Login").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        if (post.getResponseCode() != 200) {
            throw new IOException("sign-in refused: " + post.getResponseCode());
        }
    }

    /** The shown view with this id (a hidden step under the current one has the same ids), or null. */
    public static android.view.View shown(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    private static android.view.View find(android.view.View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (see AppHost.waitUntil) until a view with this id is shown, and returns it or null. */
    public static android.view.View waitFor(Activity activity, int id) {
        AppHost.waitUntil(() -> shown(activity, id) != null);
        return shown(activity, id);
    }

    /**
     * The two verification steps that binding, changing, exporting and cancelling share: the
     * account (phone or email) in step 1, then the code the cloud sent to it in step 2. Returns
     * when the flow has closed, shown a toast or asked for the next account.
     */
    public static void verifyWithCode(Activity flow, CloudServer server, String account) {
        AppHost.waitUntil(() -> shown(flow, R.id.account_username) != null || shown(flow, R.id.valid_code_edit) != null);
        android.view.View input = shown(flow, R.id.account_username);
        if (input != null) {
            ((EditText) input).setText(account);
            shown(flow, R.id.submit_button).performClick();
        }
        EditText code = (EditText) waitFor(flow, R.id.valid_code_edit);
        // A code sent earlier to the same account may have been used: ask for a new one while
        // the button allows it.
        String before = server.lastValidCode(account);
        android.view.View get = shown(flow, R.id.valid_code_get);
        if (before == null || (get != null && get.isEnabled())) {
            get.performClick();
            AppHost.waitUntil(() -> !java.util.Objects.equals(server.lastValidCode(account), before));
        }
        code.setText(server.lastValidCode(account));
        org.robolectric.shadows.ShadowToast.reset();
        shown(flow, R.id.submit_button).performClick();
        AppHost.waitUntil(() -> flow.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null
                || shown(flow, R.id.account_username) != null);
    }

    /** The text of the last toast, also when it shows a view of its own. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            android.view.View text = toast.getView().findViewById(R.id.toast_text);
            if (text instanceof android.widget.TextView) {
                return ((android.widget.TextView) text).getText().toString();
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * ARouter keeps the application it was initialised with in a static field, and the providers it
     * made keep the one they were given; Robolectric makes a new application for each test while
     * statics stay, so routes navigated without an activity (or a provider's context) would start
     * on an earlier test's application. Points them at this test's application.
     */
    public static void currentAppForRouter() {
        try {
            java.lang.reflect.Field field = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(null, RuntimeEnvironment.getApplication());
            field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
            field.setAccessible(true);
            for (Object provider : ((java.util.Map<?, ?>) field.get(null)).values()) {
                ((com.alibaba.android.arouter.facade.template.IProvider) provider).init(RuntimeEnvironment.getApplication());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
