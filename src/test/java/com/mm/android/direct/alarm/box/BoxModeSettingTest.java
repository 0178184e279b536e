/*
 * Drives the scene editor from the box page: a tap on the state image opens the mode chooser, its
 * setting row opens the editor, and the test flips the first part's switch and saves. The check
 * compares the switches still on in the list with the home scene's part count. homeCount reads
 * that count back from the simulated box through a separate SDK login and ParseData, not from the
 * app's own state.
 */
package com.mm.android.direct.alarm.box;

import android.app.Activity;
import android.widget.ListView;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene editor switches a part out of the home scene and saves it on the box. */
@RunWith(RobolectricTestRunner.class)
public class BoxModeSettingTest {

    /** Parts in the box's home scene, read back from the box. */
    private static int homeCount(SimDevice box) {
        assertNotNull("the scenes were written to the box", box.getConfigJson("CommGlobal", -1));
        // A separate login, so the readback does not depend on the app's session; the serial and
        // credentials match the box added by openBoxPage.
        long handle = SimulatedDevices.login("test-readback", "8H0D5B3PAZ00005", 37777, "admin", "alarm123");
        char[] buffer = new char[64 * 1024];
        assertTrue(INetSDK.GetNewDevConfig(handle, "CommGlobal", -1, buffer, buffer.length, 0, 3000));
        CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(64);
        assertTrue(INetSDK.ParseData("CommGlobal", buffer, info, null));
        for (int i = 0; i < 3; i++) {
            // Only the first three scenes are searched; the one whose emName is 2 is read as the
            // home scene, and if none matches the throw below fails the test.
            if (info.stuScense[i].emName == 2) {
                return info.stuScense[i].nAlarmInChannelsCount;
            }
        }
        throw new AssertionError("no home scene");
    }

    @Test
    public void partSwitchedOffLeavesTheHomeScene() {
        AlarmBoxFragment page = AlarmBoxHomeTest.openBoxPage();
        SimDevice box = SimulatedDevices.find("8H0D5B3PAZ00005");
        page.getView().findViewById(R.id.state_img).performClick();
        AppHost.settle(300);
        BoxModeChangeFragment modes = (BoxModeChangeFragment) page.getChildFragmentManager().findFragmentByTag("1");
        modes.getDialog().findViewById(R.id.setting).performClick();
        Activity editor = AppHost.startNext(page.getActivity());
        assertTrue(editor instanceof BoxModeSettingActivity);
        AppHost.settle(300);

        ListView parts = (ListView) editor.findViewById(R.id.child_device_list);
        // Robolectric does not lay out the list by itself; populateItems creates the row views so
        // getChildAt returns them.
        shadowOf(parts).populateItems();
        assertTrue(parts.getAdapter().getCount() > 0);
        boolean wasOn = parts.getChildAt(0).findViewById(R.id.device_arrow).isSelected();
        parts.getChildAt(0).findViewById(R.id.device_arrow).performClick();
        editor.findViewById(R.id.title_right_image).performClick();
        AppHost.waitUntil(() -> editor.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), editor.isFinishing());
        assertEquals(editor.getString(R.string.common_msg_save_cfg_success), ShadowToast.getTextOfLatestToast());
        // After saving, each row still selected counts as a part of the home scene; e.g. three
        // rows with two selected expects 2.
        int expected = 0;
        for (int i = 0; i < parts.getAdapter().getCount(); i++) {
            if (parts.getChildAt(i).findViewById(R.id.device_arrow).isSelected()) {
                expected++;
            }
        }
        assertEquals(wasOn, !parts.getChildAt(0).findViewById(R.id.device_arrow).isSelected());
        assertEquals(expected, homeCount(box));
    }
}
