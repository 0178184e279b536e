/*
 * Robolectric tests of reading and formatting storage on simulated devices. open starts
 * SDCardStateActivity directly, with a stored device's id as the DeviceId extra. readState taps
 * the read button and waits until a toast shows or the visible texts change. One test reaches
 * storage the other way, from the app's start through the function hub to the disk state page, and
 * formats from there. Each format is confirmed in the common dialog and judged by the success
 * toast.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionTest;
import com.mm.android.direct.cctv.remoteconfig.disk.DiskStateActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Disk and SD card state read from the device, and their format. */
@RunWith(RobolectricTestRunner.class)
public class SDCardStateTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are ready for
     * clicks.
     */
    private static SDCardStateActivity open(DeviceInfo2 device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDCardStateActivity.class);
        intent.putExtra("DeviceId", device.getId());
        return Robolectric.buildActivity(SDCardStateActivity.class, intent).setup().get();
    }

    /**
     * A device with no card answers with a toast, while one with a card changes the shown figures.
     * The wait therefore stops on either one, after at most 40 × 100 ms.
     */
    private static void readState(SDCardStateActivity screen) {
        // Reset first, so a toast from an earlier step does not end the wait at once.
        ShadowToast.reset();
        String before = AppHost.visibleTexts(screen).toString();
        screen.findViewById(R.id.device_sdcard_save_state).performClick();
        for (int i = 0; i < 40 && ShadowToast.shownToastCount() == 0
                && before.equals(AppHost.visibleTexts(screen).toString()); i++) {
            AppHost.settle(100);
        }
    }

    /** From the app's start: the recorder's hub, its SD card row, the disk page it reads, the format. */
    @Test
    public void hubShowsTheRecordersDiskAndFormatsIt() {
        DeviceFunctionActivity hub = DeviceFunctionTest.openHub();
        hub.findViewById(R.id.device_function_cloud_sd_manager).performClick();
        // The hub queues the disk page only after some work, so the test waits until an activity
        // has been started.
        AppHost.waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Activity disks = AppHost.startNext(hub);
        assertTrue(String.valueOf(disks), disks instanceof DiskStateActivity);
        String texts = AppHost.visibleTexts(disks).toString();
        assertTrue(texts, texts.contains("793.31 GB") && texts.contains("1863.02 GB"));

        // Reset so that the wait below ends only on the format's own toast.
        ShadowToast.reset();
        disks.findViewById(R.id.disk_state_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(disks.getString(R.string.dev_sdcard_format_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsCardSpaceAndFormatsIt() {
        SDCardStateActivity screen = open(LocalDevices.store("Porch camera", "192.168.1.110"));
        readState(screen);
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("19.72 GB") && texts.contains("10.00 GB"));

        screen.findViewById(R.id.device_sdcard_format).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.waitUntil(() -> ShadowToast.shownToastCount() != 0);
        assertEquals(screen.getString(R.string.dev_sdcard_format_success), ShadowToast.getTextOfLatestToast());

        // A second read after the format: 29.72 GB is 19.72 + 10.00, the sum of the two figures
        // read before, now shown next to 0.00 GB.
        readState(screen);
        texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("0.00 GB") && texts.contains("29.72 GB"));
    }

    @Test
    public void deviceWithoutCardSaysSo() {
        SDCardStateActivity screen = open(LocalDevices.store("Front door", "192.168.1.111"));
        readState(screen);
        assertEquals(screen.getString(R.string.dev_sdcard_nocard), ShadowToast.getTextOfLatestToast());
        // With no card the page still shows 0.00 GB.
        assertTrue(AppHost.visibleTexts(screen).contains("0.00 GB"));
    }
}
