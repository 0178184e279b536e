package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12: the doorbell's ring volume is saved on the device and read back. */
@RunWith(RobolectricTestRunner.class)
public class BellVolumeTest {

    /** Opens the page as the device hub does ("devSN") and waits for the device's volume. */
    private static DeviceRingVolumeConfigActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceRingVolumeConfigActivity.class);
        intent.putExtra("devSN", "7F0C4A2PAZ00004");
        DeviceRingVolumeConfigActivity page = Robolectric.buildActivity(DeviceRingVolumeConfigActivity.class, intent).setup().get();
        AppHost.settle(800);
        return page;
    }

    @Test
    public void chosenVolumeIsSavedAndShownAgain() {
        SimulatedDevices.loadDefault();
        DeviceRingVolumeConfigActivity page = open();
        int before = page.getSelectedVolume();
        int wanted = before == 80 ? 100 : 80;
        page.findViewById(wanted == 80 ? R.id.device_function_ring_volume_middle : R.id.device_function_ring_volume_high).performClick();
        page.findViewById(R.id.title_right_image).performClick();
        for (int i = 0; i < 30 && !page.isFinishing(); i++) {
            AppHost.settle(100);
        }
        assertTrue(page.isFinishing());
        assertEquals(wanted, open().getSelectedVolume());
    }
}
