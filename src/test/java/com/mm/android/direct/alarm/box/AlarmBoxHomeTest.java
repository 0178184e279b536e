package com.mm.android.direct.alarm.box;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxManagerTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J24: the alarm box page shows the box's state and arms / disarms it by scene. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxHomeTest {

    /** Adds the simulated box through the box list, then shows the box tab. */
    static AlarmBoxFragment openBoxPage() {
        SimulatedDevices.loadDefault();
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class)).setup();
        AlarmBoxManagerTest.openBoxList(controller);
        assertTrue(AlarmBoxManagerTest.addBox(controller, "Home box", "alarm123").isFinishing());
        AlarmActivity alarm = controller.get();
        alarm.findViewById(R.id.alarm_tab_box).performClick();
        AppHost.settle(2000);
        Fragment page = alarm.getSupportFragmentManager().findFragmentById(R.id.alarm_content);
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
}
