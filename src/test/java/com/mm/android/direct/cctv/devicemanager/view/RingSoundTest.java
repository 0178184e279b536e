/*
 * Checks that a chime's ringtone picked on its ringtone page is written to the device and read
 * back, and that an offline chime shows the read failure. signedInWithChime sets up a simulated
 * chime, a cloud account and the bound device entity. open starts the chime's hub directly with a
 * "device" extra, taps its ringtone row and waits for the list. checkedRow finds the row whose
 * check mark is visible. The server is held in a field so that the @After method can stop it for
 * either test.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chime's ringtone, chosen on its hub's ringtone page, is saved on it and read back. */
@RunWith(RobolectricTestRunner.class)
public class RingSoundTest {
    private static final String CHIME = "CH01A00PAZ00010";
    /**
     * Stays null if setup fails before the server starts; stop() checks for this.
     */
    private CloudServer server;

    /** Starts the app, signs in and binds the chime "Hall chime" (online or not) to the account. */
    private DeviceEntity signedInWithChime(boolean online) throws Exception {
        // Each test starts from the default simulated devices plus this chime, whose online flag
        // decides whether its config can be read.
        SimulatedDevices.loadDefault();
        SimDevice chime = new SimDevice();
        chime.serial = CHIME;
        chime.name = "Hall chime";
        chime.kind = SimDevice.Kind.VTO;
        chime.online = online;
        SimulatedDevices.add(chime);
        SplashActivity splash = AppHost.launch();
        server = CloudHost.start();
        server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
        // Sign-in must finish the splash before the chime is registered and bound.
        assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
        server.registerCloudDevice(CHIME, "SC10", "Hall chime", "CHIME", 1, "admin", "chime123");
        return ShareListTest.cloudDevice(splash, CHIME);
    }

    @After
    public void stop() {
        // After each test the server is stopped and the simulated devices are reset, even when an
        // assertion failed.
        if (server != null) {
            server.stop();
        }
        SimulatedDevices.loadDefault();
    }

    /** Opens the chime's hub as the device list does, taps its ringtone row and waits for the list. */
    private static DeviceRingSoundConfigActivity open(DeviceEntity chime) {
        // Starts the hub straight from an intent carrying the device, skipping the main screen
        // that ShareListTest.tapOnHub walks through.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionActivity.class);
        intent.putExtra("device", chime.toDevice());
        DeviceFunctionActivity hub = Robolectric.buildActivity(DeviceFunctionActivity.class, intent).setup().get();
        AppHost.settle(500);
        View row = hub.findViewById(R.id.device_function_ring_sound);
        // The ringtone row must be shown for this device before it is tapped.
        assertTrue(row.isShown());
        row.performClick();
        // The row must start the ringtone page; any other activity makes this cast fail.
        DeviceRingSoundConfigActivity page = (DeviceRingSoundConfigActivity) AppHost.startNext(hub);
        // Waits long enough for the page to read the ringtone list from the device.
        AppHost.settle(800);
        return page;
    }

    private static ListView list(DeviceRingSoundConfigActivity page) {
        return (ListView) page.findViewById(R.id.device_function_ring_config_list);
    }

    /** The row whose check mark is shown, or -1. */
    private static int checkedRow(ListView list) {
        // Only laid-out child views are scanned, and the first row with a visible check mark wins;
        // -1 means none is checked, for example after a failed read.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.device_function_ring_item_check).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void chosenRingtoneIsSavedAndShownAgain() throws Exception {
        DeviceEntity chime = signedInWithChime(true);
        DeviceRingSoundConfigActivity page = open(chime);
        ListView list = list(page);
        // The page is expected to list four ringtones.
        assertEquals(4, list.getChildCount());
        // Picks a row other than the current one, so that saving changes the value: if row 2 is
        // checked, row 3 is chosen; if row 0, row 3 or none (-1) is checked, row 2 is chosen.
        int wanted = checkedRow(list) == 2 ? 3 : 2;
        // Keeps the name so the reopened page can be checked by text as well as by position.
        String name = ((TextView) list.getChildAt(wanted).findViewById(R.id.device_function_ring_item_name)).getText().toString();
        list.getChildAt(wanted).performClick();
        AppHost.settle(100);
        assertEquals(wanted, checkedRow(list));

        // The title button asks for a confirmation dialog, and the page finishes only after the
        // confirm button is pressed.
        page.findViewById(R.id.title_right_image).performClick();
        AppHost.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.waitUntil(() -> page.isFinishing());
        assertTrue(page.isFinishing());

        // open builds a new hub and page, so the check mark comes from a fresh read of the device.
        ListView again = list(open(chime));
        assertEquals(wanted, checkedRow(again));
        assertEquals(name, ((TextView) again.getChildAt(wanted).findViewById(R.id.device_function_ring_item_name)).getText().toString());
    }

    @Test
    public void offlineDeviceShowsTheReadFailure() throws Exception {
        DeviceEntity chime = signedInWithChime(false);
        // Clears recorded toasts so that the toast checked below comes from this page and not from
        // sign-in.
        ShadowToast.reset();
        DeviceRingSoundConfigActivity page = open(chime);
        // The read fails, so no ringtone rows are laid out.
        assertEquals(0, list(page).getChildCount());
        assertEquals(page.getString(R.string.common_msg_get_cfg_failed), CloudHost.toastText());
    }
}
