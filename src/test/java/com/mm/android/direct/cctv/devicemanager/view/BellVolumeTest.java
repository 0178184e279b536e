/*
 * A single Robolectric test that signs in to a local cloud server, registers a doorbell there,
 * opens its hub through ShareListTest helpers and changes the ring volume. It picks a value other
 * than the current one (80 or 100), saves it, then reopens the volume page from the hub and
 * expects that value back. The server is stopped in a finally block.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The doorbell's ring volume is saved on the device and read back. */
@RunWith(RobolectricTestRunner.class)
public class BellVolumeTest {

    /** Starts the page that the hub's volume row asked for and waits for the device's volume. */
    private static DeviceRingVolumeConfigActivity open(Activity hub) {
        DeviceRingVolumeConfigActivity page = (DeviceRingVolumeConfigActivity) AppHost.startNext(hub);
        // The settle is the wait for the device's current volume before getSelectedVolume is read.
        AppHost.settle(800);
        return page;
    }

    @Test
    public void chosenVolumeIsSavedAndShownAgain() throws Exception {
        SimulatedDevices.loadDefault();
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            server.registerCloudDevice("7F0C4A2PAZ00004", "SC04", "Front door", "VTO", 1, "admin", "doorpass");
            Activity hub = ShareListTest.tapOnHub(ShareListTest.cloudDevice(splash, "7F0C4A2PAZ00004"), R.id.device_function_volume);
            DeviceRingVolumeConfigActivity page = open(hub);
            int before = page.getSelectedVolume();
            // Always differs from the current value, so a save that changes nothing fails: current
            // 80 gives 100, any other value gives 80.
            int wanted = before == 80 ? 100 : 80;
            // 80 is chosen with the middle button, 100 with the high button.
            page.findViewById(wanted == 80 ? R.id.device_function_ring_volume_middle : R.id.device_function_ring_volume_high).performClick();
            page.findViewById(R.id.title_right_image).performClick();
            AppHost.waitUntil(() -> page.isFinishing());
            // Checked again because waitUntil's own result is not asserted.
            assertTrue(page.isFinishing());
            // Tapping the hub's row again queues a fresh page, so the read-back comes from a new
            // activity and not the one just saved.
            hub.findViewById(R.id.device_function_volume).performClick();
            assertEquals(wanted, open(hub).getSelectedVolume());
        } finally {
            server.stop();
        }
    }
}
