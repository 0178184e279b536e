/*
 * One Robolectric test of the device list. Two simulated devices are stored, and the list's search
 * field filters them. Tapping the remaining row opens the function page with that device in the
 * device extra, and deleting from there removes the device and its channels. The list fragment is
 * then resumed by hand to check that only the other device is still listed.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list - search, select, delete. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Test
    public void searchSelectAndDeleteADevice() {
        LocalDevices.store("Shop DVR", "192.168.1.108");
        // Only this device's id is kept; the other device is checked by its listed name alone.
        int warehouse = LocalDevices.store("Warehouse NVR", "192.168.1.109").getId();
        FragmentActivity host = DeviceAddTest.hostDeviceList();
        List<String> texts = AppHost.visibleTexts(host);
        assertTrue(texts.toString(), texts.contains("Shop DVR") && texts.contains("Warehouse NVR"));

        // This button brings up the search field, whose text filters the list after a settle.
        host.findViewById(R.id.device_search_normal).performClick();
        ((EditText) host.findViewById(R.id.device_search_search_edit)).setText("ware");
        AppHost.settle(100);
        texts = AppHost.visibleTexts(host);
        // Matching found the row by part of its name regardless of case: "ware" matched "Warehouse
        // NVR".
        assertTrue(texts.toString(), texts.contains("Warehouse NVR"));
        assertFalse(texts.toString(), texts.contains("Shop DVR"));

        // Tapping the row opens the device's function page with that device.
        ListView list = (ListView) host.findViewById(R.id.device_listview);
        // -1 marks not found, so the assertion below fails if the filtered list has no row for
        // that id.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeviceInfo2 && ((DeviceInfo2) item).getId() == warehouse) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppHost.settle(100);
        // peek leaves the intent queued, so startNext below can still start it.
        Intent open = shadowOf(host).peekNextStartedActivity();
        assertEquals(warehouse, ((DeviceInfo2) open.getSerializableExtra("device")).getId());
        Activity function = AppHost.startNext(host);
        assertTrue(function instanceof DeviceFunctionActivity);
        AppHost.settle(500);

        // Delete asks first; confirming removes the device and its channels.
        function.findViewById(R.id.device_function_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_alertdialog_confirm).performClick();
        // The delete is not done by the time confirm returns, so the test waits until the device
        // row is gone.
        AppHost.waitUntil(() -> DeviceDao2.getInstance().getDeviceById(warehouse) == null);
        assertNull(DeviceDao2.getInstance().getDeviceById(warehouse));
        // The device's channel rows are removed along with it.
        assertTrue(ChannelDao2.getInstance().getChannelsByDeviceId(warehouse).isEmpty());

        // Back on the list (search left on resume), only the other device remains.
        host.getSupportFragmentManager().getFragments().get(0).onResume();
        // Settles after the manual resume so the list reloads before its texts are read.
        AppHost.settle(200);
        texts = AppHost.visibleTexts(host);
        assertTrue(texts.toString(), texts.contains("Shop DVR"));
        assertFalse(texts.toString(), texts.contains("Warehouse NVR"));
    }
}
