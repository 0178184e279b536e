/*
 * Drives the linked-device pages from end to end, with Robolectric, a simulated device set and a
 * local cloud server. The test adds a simulated chime, signs in, and registers a door station and
 * the chime with the server. It then links the chime from the door station's linked-chime page
 * through a selection page, and checks that the chime's own linked-door page lists the door
 * station. Finally it unlinks the chime and checks both the page and the server-side query. The
 * finally block clears the session, stops the server and reloads the default simulated devices, so
 * later tests start from the same state.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A chime linked from the door station's linked-chime page lists the station on its own hub's
 * linked-device page; the chime is unlinked from the door station's page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedDevicesTest {
    /**
     * These serials are used both for the simulated devices and for the cloud registrations;
     * cloudDevice derives the bind code from the last two characters, so DOOR gives "SC04" and
     * CHIME gives "SC10", the codes passed to registerCloudDevice.
     */
    private static final String DOOR = "7F0C4A2PAZ00004";
    private static final String CHIME = "CH01A00PAZ00010";

    @SuppressWarnings("unchecked")
    private static Activity start(android.content.Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Reads the adapter rather than the laid-out child views, so off-screen rows count too; each
     * item becomes text through String.valueOf, and the name assertions pass only if that text is
     * the device name.
     */
    private static List<String> rows(Activity page) {
        ListView list = (ListView) page.findViewById(R.id.linked_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    @Test
    public void linkedChimeAndDoorStationAreListedAndUnlinked() throws Exception {
        // Resets the simulated devices before the chime is added, so the set is the default one
        // plus this chime.
        SimulatedDevices.loadDefault();
        SimDevice chime = new SimDevice();
        chime.serial = CHIME;
        chime.name = "Hall chime";
        chime.kind = SimDevice.Kind.VTO;
        chime.online = true;
        SimulatedDevices.add(chime);
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            // Sign-in must finish the splash before devices are registered and bound to the
            // account.
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            server.registerCloudDevice(DOOR, "SC04", "Front door", "VTO", 1, "admin", "doorpass");
            server.registerCloudDevice(CHIME, "SC10", "Hall chime", "CHIME", 1, "admin", "chime123");
            DeviceEntity door = ShareListTest.cloudDevice(splash, DOOR);
            DeviceEntity hallChime = ShareListTest.cloudDevice(splash, CHIME);

            // the door station's linked chimes: none yet; the add button links the chime
            Activity rings = start(ShareListTest.fromHub(door, R.id.device_function_about_ring));
            // Gives the page time to load its list before the empty check.
            AppHost.settle(500);
            assertTrue(rows(rings).isEmpty());
            rings.findViewById(R.id.title_right_image).performClick();
            AppHost.settle(100);
            // Takes the selection page that the add button asked for.
            Activity select = AppHost.startNext(rings);
            assertEquals(Collections.singletonList("Hall chime"), rows(select));
            ListView choices = (ListView) select.findViewById(R.id.linked_list);
            // Choosing row 0 selects the only offered chime; the title button then confirms the
            // choice and finishes the page.
            choices.performItemClick(choices.getChildAt(0), 0, 0);
            select.findViewById(R.id.title_right_image).performClick();
            AppHost.waitUntil(() -> select.isFinishing());
            assertTrue(select.isFinishing());
            // Hands result code 1 back to the linked-chime page; the wait below polls until its
            // reloaded list is no longer empty.
            AppHost.returnResult(select, rings, 1);
            AppHost.waitUntil(() -> !(rows(rings).isEmpty()));
            assertEquals(Collections.singletonList("Hall chime"), rows(rings));

            // tapOnHub restarts from the main screen and clears earlier pending starts, so this
            // hub belongs to the chime.
            Activity doorBells = start(ShareListTest.fromHub(hallChime, R.id.device_function_about_vto));
            AppHost.settle(500);
            assertEquals(Collections.singletonList("Front door"), rows(doorBells));

            ListView list = (ListView) rings.findViewById(R.id.linked_list);
            // Unlink stays disabled until a row has been chosen.
            assertFalse(rings.findViewById(R.id.linked_unlink).isEnabled());
            list.performItemClick(list.getChildAt(0), 0, 0);
            rings.findViewById(R.id.linked_unlink).performClick();
            AppHost.waitUntil(() -> rows(rings).isEmpty());
            assertTrue(rows(rings).isEmpty());
            assertEquals(View.VISIBLE, rings.findViewById(R.id.linked_empty).getVisibility());
            // Checks the server side as well: the link query for the door serial must no longer
            // mention the chime.
            assertFalse(Easy4IpComponentApi.instance().QueryLinkThings("{\"doorDev\":\"" + DOOR + "\"}").contains(CHIME));
        } finally {
            // Runs even when an assertion fails, so a signed-in session, running server or extra
            // simulated chime does not leak into other tests.
            ProviderFactory.getAccountProvider().clearSession();
            server.stop();
            SimulatedDevices.loadDefault();
        }
    }
}
