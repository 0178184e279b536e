/*
 * Follows the app lock from switching it on in settings to being asked for when the app returns. A
 * stored country and a remembered page of settings make the launch go from the splash straight to
 * the main screen on its settings page. The lock is turned on through the password entry screen,
 * whose result is handed back before the switch and the stored state are checked. Then every
 * screen is stopped and the main screen is started again, which must bring up the password dialog.
 * That dialog accepts only the password that was set.
 */
package com.mm.android.direct.more.view;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock turned on in the settings is asked for when the app returns. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSettingTest {

    @Test
    public void lockTurnedOnInSettingsIsAskedWhenTheAppComesBack() {
        Context app = RuntimeEnvironment.getApplication();
        // With a country stored, the splash starts the main screen rather than the country picker,
        // as the cast below relies on.
        AccountUtils.saveCountry(app, "AL");
        // The remembered page is stored as the text of the enum ordinal, so the main screen opens
        // on settings; commit writes it at once, before the launch reads it.
        app.getSharedPreferences(CCTVMainActivity.MEMORY_POSITION_PREFS, Context.MODE_PRIVATE).edit()
                .putString(CCTVMainActivity.MEMORY_POSITION_KEY,
                        String.valueOf(DeviceMainEvents.PageType.settings.ordinal())).commit();
        SplashActivity splash = AppHost.launch();
        CCTVMainActivity main = (CCTVMainActivity) AppHost.startNext(splash);
        AppHost.settle(300);

        MainScreenTest.page(main).getView().findViewById(R.id.pwd_protect).performClick();
        Activity setting = AppHost.startNext(main);
        assertTrue(setting instanceof PasswordSettingActivity);
        // The lock starts off.
        assertFalse(((CheckBox) setting.findViewById(R.id.pwd_protect_switch)).isChecked());
        // The click goes to the switch's row, which opens the password entry screen instead of
        // ticking the box directly.
        setting.findViewById(R.id.pwd_protect_switch_layout).performClick();
        Activity confirm = AppHost.startNext(setting);
        assertTrue(confirm instanceof PasswordConfirmActivity);

        // The two entries must match.
        ((EditText) confirm.findViewById(R.id.new_password_edit)).setText("2468");
        ((EditText) confirm.findViewById(R.id.password_confirm_edit)).setText("1357");
        confirm.findViewById(R.id.title_right_text).performClick();
        AppHost.settle(100);
        // A mismatch keeps the screen open and shows the mismatch toast.
        assertFalse(confirm.isFinishing());
        assertEquals(app.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.findViewById(R.id.password_confirm_edit)).setText("2468");
        confirm.findViewById(R.id.title_right_text).performClick();
        AppHost.settle(100);
        assertTrue(confirm.isFinishing());
        // Hands the entry screen's result back; the switch is checked only after this.
        AppHost.returnResult(confirm, setting, 1);
        assertTrue(((CheckBox) setting.findViewById(R.id.pwd_protect_switch)).isChecked());
        SharedPreferences lock = app.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        // isOpen is read as 1 for on, with 0 as the default when the key is missing.
        assertEquals(1, lock.getInt("isOpen", 0));
        // Only requires the stored value to differ from the typed 2468; a missing value also
        // passes.
        assertNotEquals("2468", lock.getString("password", null));

        // Every screen stops (the app goes to the background), then the main screen starts again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : new Activity[]{splash, main, setting, confirm}) {
            // All four screens are stopped before any is started again.
            instrumentation.callActivityOnStop(activity);
        }
        instrumentation.callActivityOnStart(main);
        AppHost.settle(700);
        // peek leaves the intent queued, so startNext below can still take the dialog.
        Intent ask = shadowOf(main).peekNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
        Activity dialog = AppHost.startNext(main);
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("1357");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The wrong password keeps the dialog open.
        assertFalse(dialog.isFinishing());
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("2468");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        AppHost.settle(300);
        assertTrue(dialog.isFinishing());
    }
}
