/*
 * A single Robolectric test that stores a simulated device, exports it from the list's card mode
 * as a QR code, deletes it, and imports it back through the scanner. The card text is read from
 * the QR activity's encodeResult extra and handed straight to CaptureActivity.onScanResult, so no
 * camera image is decoded. The scanner's finished result is delivered to the list through
 * AppHost.returnResult, after which the list shows a dialog with the import count. The restored
 * device is found by alias to check its address and name fields.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device card exported from the list as a QR code is imported again by scanning it, and the
 * list reports the count.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCardTest {

    @Test
    public void exportedCardImportsTheDeviceAgain() {
        DeviceInfo2 shop = LocalDevices.store("Shop DVR", "192.168.1.108");
        CCTVMainActivity host = DeviceAddTest.hostDeviceList();

        // Card mode, pick the device, export without a new password.
        host.findViewById(R.id.device_manager_device_card).performClick();
        // Rows are matched by device id, and the instanceof check skips adapter items that are not
        // devices.
        ListView list = (ListView) host.findViewById(R.id.device_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeviceInfo2 && ((DeviceInfo2) item).getId() == shop.getId()) {
                // Every row whose device has that id is clicked, picking the device for export.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        host.findViewById(R.id.device_manager_device_card).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.common_alertdialog_cancel).performClick();
        AppHost.settle(100);
        Activity qr = AppHost.startNext(host);
        assertTrue(qr instanceof QRCodeActivity);
        // Kept to feed to the scanner below; the QR image itself is only checked for having a
        // drawable.
        String card = qr.getIntent().getStringExtra("encodeResult");
        assertNotNull(card);
        AppHost.settle(300);
        assertNotNull(((ImageView) qr.findViewById(R.id.qrcode_image)).getDrawable());

        // The device is gone; back on the list, its scan button (camera allowed), the scanner reports the card's text: it is added back.
        DeviceDao2.getInstance().deleteDevice(shop.getId());
        MainScreenTest.page(host).onResume();
        // Camera permission is granted before the scan button is tapped, as the scan step needs it
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CloudHost.shown(host, R.id.title_rightex_image2).performClick();
        AppHost.settle(100);
        CaptureActivity capture = (CaptureActivity) AppHost.startNext(host);
        // Stands in for a real scan by passing the exported text; the other three arguments are
        // null, 0 and 0.
        capture.onScanResult(card, null, 0, 0);
        AppHost.settle(200);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The list reports how many devices were imported.
        AppHost.returnResult(capture, host, 121);
        AppHost.settle(200);
        TextView imported = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_msg);
        // The message must equal dev_import_num formatted with 1, for the one device imported.
        assertEquals(host.getString(R.string.dev_import_num, 1), imported.getText().toString());
        DeviceInfo2 back = DeviceAddTest.findByName("Shop DVR");
        assertNotNull(back);
        assertEquals("192.168.1.108", back.getIp());
        // After import the alias is the listed name while getDeviceName returns admin123, so the
        // two fields are checked separately.
        assertEquals("admin123", back.getDeviceName());
    }
}
