/*
 * Checks that the two settings screens opened from the settings page write through to stored
 * configuration. In local settings, the PTZ step is picked from a list on a separate picker screen
 * whose result is handed back. In general settings, the auto playback row is toggled. Both parts
 * click on the same settings fragment, one after the other.
 */
package com.mm.android.direct.gdmssphone.setting;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.config.local.LocalConfigManager;
import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings page and the local and general settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void localAndGeneralSettingsAreStored() {
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.settings);
        Fragment settings = MainScreenTest.page(main);
        assertTrue(settings instanceof UniSettingFragment);

        settings.getView().findViewById(R.id.local_config).performClick();
        Activity local = AppHost.startNext(main);
        assertTrue(local instanceof UniLocalSettingActivity);
        local.findViewById(R.id.setting_ptz).performClick();
        Activity spinner = AppHost.startNext(local);
        ((ListView) spinner.findViewById(R.id.spinner_list)).performItemClick(null, 2, 2);
        // Hands the picker's result back to the local settings screen; the value row and the
        // stored step are read only after this.
        AppHost.returnResult(spinner, local, 118);
        assertEquals("3", ((TextView) local.findViewById(R.id.setting_ptz_value)).getText().toString());
        assertEquals(3, LocalConfigManager.getInstance(RuntimeEnvironment.getApplication()).getPtzStep());

        // The current value is read first, so the test holds whatever the store starts with: one
        // click must flip it, for example false to true.
        boolean auto = ConfigAccessor.getInstance(main).isAutoPlayback();
        settings.getView().findViewById(R.id.general_setting).performClick();
        Activity general = AppHost.startNext(main);
        assertTrue(general instanceof UniGeneralSettingActivity);
        general.findViewById(R.id.auto_playback).performClick();
        assertEquals(!auto, ConfigAccessor.getInstance(main).isAutoPlayback());
        // The row's selected state mirrors the stored flag.
        assertEquals(!auto, general.findViewById(R.id.auto_playback).isSelected());
    }
}
