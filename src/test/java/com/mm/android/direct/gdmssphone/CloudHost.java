package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.cloud.CloudManager;
import com.telberen.server.CloudServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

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
        OEMMoudle.instance().setValue("TokenSvrAddr", "127.0.0.1");
        OEMMoudle.instance().setValue("TokenSvrAddrPortHttp", String.valueOf(port));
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
        AppHost.settle(300);
        Activity login = AppHost.startNext(from);
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 100 && !login.isFinishing()
                && login.findViewById(R.id.error_tip).getVisibility() != android.view.View.VISIBLE; i++) {
            AppHost.settle(100);
        }
        return login;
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

    /** Waits (at most 4 s) until a view with this id is shown, and returns it or null. */
    public static android.view.View waitFor(Activity activity, int id) {
        for (int i = 0; i < 40 && shown(activity, id) == null; i++) {
            AppHost.settle(100);
        }
        return shown(activity, id);
    }

    /**
     * The two verification steps that binding, changing, exporting and cancelling share: the
     * account (phone or email) in step 1, then the code the cloud sent to it in step 2. Returns
     * when the flow has closed or shown a toast.
     */
    public static void verifyWithCode(Activity flow, CloudServer server, String account) {
        android.view.View input = waitFor(flow, R.id.account_username);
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
            for (int i = 0; i < 40 && java.util.Objects.equals(server.lastValidCode(account), before); i++) {
                AppHost.settle(100);
            }
        }
        code.setText(server.lastValidCode(account));
        org.robolectric.shadows.ShadowToast.reset();
        shown(flow, R.id.submit_button).performClick();
        for (int i = 0; i < 40 && !flow.isFinishing()
                && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(100);
        }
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
     * ARouter keeps the application it was initialised with in a static field; Robolectric makes a
     * new application for each test while statics stay, so routes navigated without an activity
     * would start on an earlier test's application. Points it at this test's application.
     */
    public static void currentAppForRouter() {
        try {
            java.lang.reflect.Field field = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
