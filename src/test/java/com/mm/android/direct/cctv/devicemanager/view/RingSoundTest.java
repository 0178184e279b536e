package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12: the doorbell's ringtone is chosen from the device's list, saved on it and read back. */
@RunWith(RobolectricTestRunner.class)
public class RingSoundTest {

    /** Opens the page with "devSN", as the volume page is opened, and waits for the device's list. */
    private static DeviceRingSoundConfigActivity open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceRingSoundConfigActivity.class);
        intent.putExtra("devSN", sn);
        DeviceRingSoundConfigActivity page = Robolectric.buildActivity(DeviceRingSoundConfigActivity.class, intent).setup().get();
        AppHost.settle(800);
        return page;
    }

    private static ListView list(DeviceRingSoundConfigActivity page) {
        return (ListView) page.findViewById(R.id.device_function_ring_config_list);
    }

    /** The row whose check mark is shown, or -1. */
    private static int checkedRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.device_function_ring_item_check).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void chosenRingtoneIsSavedAndShownAgain() {
        SimulatedDevices.loadDefault();
        DeviceRingSoundConfigActivity page = open("7F0C4A2PAZ00004");
        ListView list = list(page);
        assertEquals(4, list.getChildCount());
        int wanted = checkedRow(list) == 2 ? 3 : 2;
        String name = ((TextView) list.getChildAt(wanted).findViewById(R.id.device_function_ring_item_name)).getText().toString();
        list.getChildAt(wanted).performClick();
        AppHost.settle(100);
        assertEquals(wanted, checkedRow(list));

        page.findViewById(R.id.title_right_image).performClick();
        AppHost.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        for (int i = 0; i < 30 && !page.isFinishing(); i++) {
            AppHost.settle(100);
        }
        assertTrue(page.isFinishing());

        ListView again = list(open("7F0C4A2PAZ00004"));
        assertEquals(wanted, checkedRow(again));
        assertEquals(name, ((TextView) again.getChildAt(wanted).findViewById(R.id.device_function_ring_item_name)).getText().toString());
    }

    @Test
    public void offlineDeviceShowsTheReadFailure() {
        SimulatedDevices.loadDefault();
        ShadowToast.reset();
        DeviceRingSoundConfigActivity page = open("4K02D1APAZ00099");
        assertEquals(0, list(page).getChildCount());
        assertEquals(page.getString(R.string.common_msg_get_cfg_failed), CloudHost.toastText());
    }
}
