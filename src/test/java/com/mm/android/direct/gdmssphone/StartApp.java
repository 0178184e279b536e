package com.mm.android.direct.gdmssphone;

import android.Manifest;
import android.app.Activity;
import android.widget.ListView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.cloud.CloudManager;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): boots the app in Robolectric with the device and cloud
 * stand-ins, follows the start chain from the splash, and prints and draws each screen it reaches.
 * The one choice a person makes on the way, the country, is the first one in the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SimulatedDevices.loadDefault();
        CloudServer cloud = new CloudServer();
        int port = cloud.start();
        try {
            OEMMoudle.instance().setValue("TokenSvrAddr", "127.0.0.1");
            OEMMoudle.instance().setValue("TokenSvrAddrPortHttp", String.valueOf(port));
            CloudManager.getInstance().init(RuntimeEnvironment.getApplication());

            // The user grants the storage permission that the splash asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(screen, 1);
            AppHost.settle(2500);
            for (int step = 2; step <= 6; step++) {
                Activity next = AppHost.startNext(screen);
                if (next == null) {
                    break;
                }
                AppHost.settle(500);
                show(next, step);
                if (next instanceof SplashCountrySelectActivity) {
                    ListView list = (ListView) next.findViewById(R.id.country_list);
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        list.performItemClick(null, i, i);
                        if (next.findViewById(R.id.title_right_text).isEnabled()) {
                            break;
                        }
                    }
                    next.findViewById(R.id.title_right_text).performClick();
                    AppHost.returnResult(next, screen, 3);
                    continue;
                }
                screen = next;
            }
        } finally {
            cloud.stop();
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        System.out.println("== " + step + ": " + activity.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
        System.out.println("   -> " + AppHost.screenshot(activity, step + "-" + activity.getClass().getSimpleName()));
    }
}
