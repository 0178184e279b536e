package com.mm.android.direct.gdmssphone;

import android.app.Activity;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        CloudServer cloud = CloudHost.start();
        try {
            Activity screen = AppHost.launch();
            show(screen, 1);
            for (int step = 2; step <= 6; step++) {
                Activity next = AppHost.startNext(screen);
                if (next == null) {
                    break;
                }
                AppHost.settle(500);
                show(next, step);
                if (next instanceof SplashCountrySelectActivity) {
                    AppHost.chooseCountry(next);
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
