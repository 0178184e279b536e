/*
 * Covers the country picker in both of its roles: the first-start step that the splash screen
 * opens before the main screen, and the change reached from the settings page. The first test
 * shows that Done and back are refused until a country row is picked. It then shows that Done
 * stores the country code and finishes with RESULT_OK, after which the splash moves on to the main
 * screen. The second test opens the picker from settings with its change hint and Done already on,
 * and shows that the main screen stays open once a new country is stored.
 */
package com.mm.android.direct.gdmssphone.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The country chosen on first start is saved and the app goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectTest {

    @Test
    public void chosenCountryIsSavedAndTheAppEntersTheMainScreen() {
        SplashActivity splash = AppHost.launch();
        // With no country stored yet, the screen that the splash starts is the picker.
        Activity select = AppHost.startNext(splash);
        assertTrue(select instanceof SplashCountrySelectActivity);
        ListView list = (ListView) select.findViewById(R.id.country_list);

        // Nothing chosen yet: a section header is no country, Done stays off and back is refused.
        list.performItemClick(null, 0, 0);
        assertFalse(select.findViewById(R.id.title_right_text).isEnabled());
        // A click on the disabled Done must change nothing; the stored country is checked below to
        // still be empty.
        select.findViewById(R.id.title_right_text).performClick();
        // Back is sent as a raw key event, so the picker's own onKeyDown decides whether to
        // finish.
        select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(select.isFinishing());
        assertEquals("", AccountUtils.getCountry(select));

        list.performItemClick(null, 3, 3); // Albania
        assertTrue(select.findViewById(R.id.title_right_text).isEnabled());
        select.findViewById(R.id.title_right_text).performClick();
        // Lets work posted after the Done click run before the finish and the result are checked.
        AppHost.settle(300);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The row stores a country code, not a name: Albania is stored as AL.
        assertEquals("AL", AccountUtils.getCountry(RuntimeEnvironment.getApplication()));

        // Gives the picker's result to the splash, which must then start the main screen and
        // finish itself.
        AppHost.returnResult(select, splash, 3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void countryChangedFromTheSettingsIsTakenOverByTheMainScreen() {
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.settings);
        MainScreenTest.page(main).getView().findViewById(R.id.country_select_change).performClick();
        Activity select = AppHost.startNext(main);
        assertTrue(select instanceof SplashCountrySelectActivity);
        assertEquals(select.getString(R.string.splash_country_select_change_hint),
                ((TextView) select.findViewById(R.id.country_select_hint)).getText().toString());
        // The stored country is marked, so Done is on at once.
        assertTrue(select.findViewById(R.id.title_right_text).isEnabled());

        ((ListView) select.findViewById(R.id.country_list)).performItemClick(null, 6, 6); // Andorra
        select.findViewById(R.id.title_right_text).performClick();
        AppHost.settle(300);
        assertTrue(select.isFinishing());
        // Read through the main screen's context, from the same store the picker wrote.
        assertEquals("AD", AccountUtils.getCountry(main));
        assertFalse(AccountUtils.isCountryChangeRequired(main));
        // Unlike the first start, the picker returns to a main screen that keeps running.
        assertFalse(main.isFinishing());
    }
}
