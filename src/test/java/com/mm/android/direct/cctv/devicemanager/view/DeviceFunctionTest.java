package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.direct.cctv.devicemanager.LocalDevices;
import com.mm.android.direct.cctv.remoteconfig.TeleConfigListActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device function hub opens the device's pages, disarms its alarm linkage and starts its preview. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionTest {

    /**
     * Stores the simulated "Shop DVR" as the add screen does, starts the app on its device list and
     * taps the device's row, which opens its hub.
     */
    public static DeviceFunctionActivity openHub() {
        DeviceInfo2 device = LocalDevices.store("Shop DVR", "192.168.1.108");
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.devicemanager);
        ListView list = (ListView) main.findViewById(R.id.device_listview);
        // Rows are matched by device id; every matching row is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeviceInfo2 && ((DeviceInfo2) item).getId() == device.getId()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppHost.settle(100);
        DeviceFunctionActivity hub = (DeviceFunctionActivity) AppHost.startNext(main);
        AppHost.settle(500);
        return hub;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so the next call sees only what a
     * later tap starts.
     */
    private static Intent next(Activity from, Class<?> type) {
        AppHost.settle(100);
        AppHost.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // waitUntil's result is not checked here, so an absent intent is reported with the wanted
        // class in the message.
        assertNotNull("nothing started, wanted " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void hubOpensPagesAndStartsPreviewOfTheDevicesChannels() {
        DeviceFunctionActivity hub = openHub();
        DeviceInfo2 device = (DeviceInfo2) hub.getIntent().getSerializableExtra("device");
        int id = device.getId();
        assertTrue(AppHost.visibleTexts(hub).contains("Shop DVR"));
        // Rows for other kinds of device stay hidden.
        for (int row : new int[]{R.id.device_function_alarmbox_time_set,
                R.id.device_function_alarmbox_sound_set, R.id.device_function_ring_sound}) {
            // The row's resource entry name is the failure message, naming which row was shown.
            assertFalse(hub.getResources().getResourceEntryName(row), hub.findViewById(row).isShown());
        }

        // The "Disarm alarm linkage" switch turns the device's alarm linkage off (config 9300).
        assertTrue(hub.findViewById(R.id.xvr_protect_switch).isShown());
        // The drawable shown before the tap, compared by identity with the one after it.
        Drawable off = ((ImageView) hub.findViewById(R.id.xvr_protect_switch)).getDrawable().getCurrent();
        hub.findViewById(R.id.xvr_protect_switch).performClick();
        // waitUntil's returned result is asserted, so the switch must turn selected within the
        // wait.
        assertTrue(AppHost.waitUntil(() -> hub.findViewById(R.id.xvr_protect_switch).isSelected()));
        // and shows it with another picture
        assertNotSame(off, ((ImageView) hub.findViewById(R.id.xvr_protect_switch)).getDrawable().getCurrent());
        NET_CFG_DISABLE_LINKAGE linkage = new NET_CFG_DISABLE_LINKAGE();
        // Checks the change on the device itself, not only on screen: config 9300 is read with the
        // device's login handle, and bEnable must come back true.
        assertTrue(INetSDK.GetConfig(DeviceLoginManager.getInstance().loginDevice(device).handle, 9300, -1, linkage, 5000, null));
        assertTrue(linkage.bEnable);

        hub.findViewById(R.id.device_function_edit).performClick();
        Intent edit = next(hub, DeviceDetailActivity.class);
        assertEquals("edit", edit.getStringExtra("type"));
        // -1 is the default for an absent extra, so a missing id fails the comparison.
        assertEquals(id, edit.getIntExtra("id", -1));

        hub.findViewById(R.id.device_function_cloud_remote_config).performClick();
        assertEquals(id, next(hub, TeleConfigListActivity.class).getIntExtra("id", -1));

        // Alarm outputs are read from the device before their page opens.
        hub.findViewById(R.id.device_function_cloud_alarm_out).performClick();
        // The alarm output page gets the id under deviceId, not id.
        assertEquals(id, next(hub, AlarmOutActivity.class).getIntExtra("deviceId", -1));

        // Preview logs in and hands the device's channels back to the main screen.
        hub.findViewById(R.id.device_function_start_preview).performClick();
        AppHost.waitUntil(() -> hub.isFinishing());
        // The hub finishes with result code 101 and passes the channel ids under gIds.
        assertEquals(101, shadowOf(hub).getResultCode());
        ArrayList<Integer> channels = shadowOf(hub).getResultIntent().getIntegerArrayListExtra("gIds");
        // One id for each of the 4 channels stored for the device.
        assertEquals(4, channels.size());
    }
}
