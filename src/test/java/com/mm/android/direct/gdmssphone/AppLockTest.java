/*
 * Checks the app lock that the splash opens first when the "dss_password" preferences switch it
 * on. A wrong code keeps the lock page open and shows its error. The right code finishes the page
 * with RESULT_OK, and the splash then goes on to country selection. Cancel makes the splash itself
 * finish. Each test writes the preferences before launching so that the splash sees the lock
 * switched on.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock that the splash asks for before going on. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void wrongPasswordStaysRightPasswordGoesOn() {
        // isOpen 1 turns the lock on, and with isAes false the stored "2468" is exactly the code
        // the test types.
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit()
                .putInt("isOpen", 1).putString("password", "2468").putBoolean("isAes", false).commit();

        SplashActivity splash = AppHost.launch();
        Activity lock = AppHost.startNext(splash);
        // The activity after the splash must be the lock's DialogActivity, not the next start
        // page.
        assertTrue(lock instanceof DialogActivity);

        EditText input = (EditText) lock.findViewById(R.id.dialog_edit);
        input.setText("1357");
        lock.findViewById(R.id.dialog_confirm).performClick();
        // A wrong code must not close the lock page.
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.dialog_error).getVisibility());

        ((EditText) lock.findViewById(R.id.dialog_edit)).setText("2468");
        lock.findViewById(R.id.dialog_confirm).performClick();
        // The page is checked only after this pause, so the right code's finish is allowed to come
        // a little later.
        AppHost.settle(300);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        AppHost.returnResult(lock, splash, 1);
        // getNextStartedActivity takes the splash's next started intent from Robolectric's queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashCountrySelectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelLeavesTheApp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit()
                .putInt("isOpen", 1).putString("password", "2468").putBoolean("isAes", false).commit();
        SplashActivity splash = AppHost.launch();
        Activity lock = AppHost.startNext(splash);
        lock.findViewById(R.id.dialog_cancel).performClick();
        AppHost.settle(300);
        AppHost.returnResult(lock, splash, 1);
        // After cancel, the splash finishes instead of going on, so the app is left.
        assertTrue(splash.isFinishing());
    }
}
