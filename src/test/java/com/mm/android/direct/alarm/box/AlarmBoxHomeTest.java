package com.mm.android.direct.alarm.box;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alarm box added from the Devices page opens its page. The alarm box page shows the
 * box's state and arms / disarms it by scene.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxHomeTest {

    /**
     * From the app's start: side menu, Devices, add, alarm device, alarm box, the form filled; its
     * login check stores the box, and the main screen shows the new box's page. Returns the main
     * screen.
     */
    public static CCTVMainActivity addBoxFromDevices() {
        SimulatedDevices.loadDefault();
        CCTVMainActivity main = AppHost.start();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_device));
        main.findViewById(R.id.title_right_image).performClick();
        AppHost.settle(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_manager_add_device_type_alarm).performClick();
        Activity add = AppHost.startNext(main);
        add.findViewById(R.id.add_alarm_box_row).performClick();
        Activity detail = AppHost.startNext(add);
        ((EditText) detail.findViewById(R.id.alarmbox_edit_name)).setText("Home box");
        ((EditText) detail.findViewById(R.id.alarmbox_edit_serial)).setText("8h0d5b3paz00005");
        ((EditText) detail.findViewById(R.id.alarmbox_edit_user_name)).setText("admin");
        ((EditText) detail.findViewById(R.id.alarmbox_edit_password)).setText("alarm123");
        detail.findViewById(R.id.preview_btn).performClick();
        assertTrue(AppHost.waitUntil(detail::isFinishing));
        // The saved box is handed back to the Devices page, which opens the box's page.
        AppHost.returnResult(detail, add, 1);
        assertTrue(add.isFinishing());
        AppHost.returnResult(add, main, 302);
        AppHost.settle(300);
        Fragment page = MainScreenTest.page(main);
        assertTrue(String.valueOf(page), page instanceof AlarmBoxFragment);
        assertTrue(AppHost.visibleTexts(main).contains("Home box"));
        return main;
    }

    /** The box added from the app's start (addBoxFromDevices), then the side menu's alarm box row. */
    static AlarmBoxFragment openBoxPage() {
        CCTVMainActivity main = addBoxFromDevices();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_alarmbox));
        AppHost.settle(2000);
        Fragment page = MainScreenTest.page(main);
        assertTrue(page instanceof AlarmBoxFragment);
        return (AlarmBoxFragment) page;
    }

    private static BoxModeChangeFragment openModes(AlarmBoxFragment page) {
        page.getView().findViewById(R.id.state_img).performClick();
        AppHost.settle(300);
        BoxModeChangeFragment modes = (BoxModeChangeFragment) page.getChildFragmentManager().findFragmentByTag("1");
        assertNotNull(modes);
        return modes;
    }

    @Test
    public void outSceneArmsTheBoxAndDisarmGoesBack() {
        AlarmBoxFragment page = openBoxPage();
        SimDevice box = SimulatedDevices.find("8H0D5B3PAZ00005");
        assertFalse(box.armed);
        // the box's network query succeeds, so its Wi-Fi icon shows
        View wifi = page.getView().findViewById(R.id.wifi_state);
        assertTrue(AppHost.waitUntil(() -> wifi.getVisibility() == View.VISIBLE));
        assertEquals(page.getString(R.string.alarmbox_state_disarm),
                ((TextView) page.getView().findViewById(R.id.state_text)).getText().toString());

        openModes(page).getDialog().findViewById(R.id.box_state_2).performClick();
        AppHost.settle(2000);
        assertTrue(box.armed);
        assertEquals(1, box.currentScene);
        assertEquals(page.getString(R.string.alarmbox_state_outdoor),
                ((TextView) page.getView().findViewById(R.id.state_text)).getText().toString());

        openModes(page).getDialog().findViewById(R.id.box_state_2).performClick();
        AppHost.settle(2000);
        assertFalse(box.armed);
    }

    @Test
    public void customSceneArmedFromTheMainScreenReadsCustom() {
        AlarmBoxFragment page = openBoxPage();
        openModes(page).getDialog().findViewById(R.id.box_state_3).performClick();
        TextView state = (TextView) page.getView().findViewById(R.id.state_text);
        for (int i = 0; i < 200 && !page.getString(R.string.alarmbox_state_mystyle).equals(state.getText().toString()); i++) {
            AppHost.settle(100);
        }
        assertEquals(page.getString(R.string.alarmbox_state_mystyle), state.getText().toString());
        assertTrue(SimulatedDevices.find("8H0D5B3PAZ00005").armed);
    }
}
