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
        for (int i = 0; i < 40 && !login.isFinishing()
                && login.findViewById(R.id.error_tip).getVisibility() != android.view.View.VISIBLE; i++) {
            AppHost.settle(100);
        }
        return login;
    }
}
