/*
 * Checks that trigger modes chosen on the alarm-out page are written to the simulated device.
 * alarmOutIntent taps the hub's alarm-out row and peeks at the queued intent, whose extras carry
 * what was read from the device. Calling it again after a change reads the device once more, so it
 * also serves as the check. One test switches a local output to manual; the other turns off
 * trigger modes on the DVR and adds an alarm box, then sets a box output through its trigger
 * buttons.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmout;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.alarm2.AlarmOutputInfo;
import com.mm.device.AlarmOutItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm output trigger modes set from the alarm-out page reach the device. */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutTest {

    /** Taps alarm out on the hub and waits for the page's intent (left for the page to start). */
    private static Intent alarmOutIntent(DeviceFunctionActivity hub) {
        // Each call taps the row again, so the intent reflects a fresh read of the device.
        hub.findViewById(R.id.device_function_cloud_alarm_out).performClick();
        // peekNextStartedActivity leaves the intent queued, so startNext can start the page from
        // it.
        AppHost.waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent intent = shadowOf(hub).peekNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void triggerModeOfAnOutputIsSetOnTheDevice() {
        DeviceFunctionActivity hub = DeviceFunctionTest.openHub();
        Intent intent = alarmOutIntent(hub);
        List<?> outputs = (List<?>) intent.getSerializableExtra("alarmout_channel");
        // The extras' keys are the failure message if the output list is not the size expected.
        assertEquals(intent.getExtras().keySet().toString(), 2, outputs.size());
        assertEquals(2, ((AlarmOutItem) outputs.get(0)).getState());
        // Starts the page from the intent queued by the tap.
        AlarmOutActivity page = (AlarmOutActivity) AppHost.startNext(hub);
        AppHost.settle(200);

        // Row 0 heads the local outputs; row 1 is output 1: switch it to manual.
        ListView list = page.getListView();
        // Builds row 1 fresh from the adapter, so it need not be laid out.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.device_alarm_trigger_manual).performClick();
        // Waits for the write to reach the device before it is read again.
        AppHost.settle(1500);

        List<?> again = (List<?>) alarmOutIntent(hub).getSerializableExtra("alarmout_channel");
        // After switching to manual, the first output's state reads 1 instead of 2.
        assertEquals(1, ((AlarmOutItem) again.get(0)).getState());
    }

    @Test
    public void boxRowOfAnOnOffPageOffersTriggerButtonsThatSetTheBoxMode() {
        DeviceFunctionActivity hub = DeviceFunctionTest.openHub();
        // The DVR has no trigger modes, so its outputs are listed on/off, and one alarm box.
        SimDevice dvr = SimulatedDevices.find("192.168.1.108");
        // Both changes are made before the tap, so the hub's read sees them.
        dvr.triggerModes = false;
        dvr.exAlarmBoxes.add(new int[]{4, 2});
        // The intent carries the "alarmstate" marker that the on/off layout uses.
        assertEquals("alarmstate", alarmOutIntent(hub).getStringExtra("alarmstate"));
        AlarmOutActivity page = (AlarmOutActivity) AppHost.startNext(hub);
        AppHost.settle(200);

        // Rows: local header, outputs 1 and 2, box header, box outputs 1 and 2.
        ListView list = page.getListView();
        // Row 4 is the first box output, laid out as described above.
        View row = list.getAdapter().getView(4, null, list);
        // Box rows show the trigger buttons and hide the push icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.alarm_out_trigger_mode_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.device_push_icon).getVisibility());
        row.findViewById(R.id.device_alarm_trigger_off).performClick();
        // waitUntil gives back whether the condition was met, so the test fails if the box config
        // for index 0 never reaches the device.
        assertTrue(AppHost.waitUntil(() -> dvr.getConfigJson("ExAlarmOut", 0) != null));

        // Box outputs come in their own extra, and after "off" the first box output reads mode 2.
        List<?> boxes = (List<?>) alarmOutIntent(hub).getSerializableExtra("alarmboxalarmout_channel");
        assertEquals(2, ((AlarmOutputInfo) boxes.get(0)).getOutputInfo().nOutputMode);
    }
}
