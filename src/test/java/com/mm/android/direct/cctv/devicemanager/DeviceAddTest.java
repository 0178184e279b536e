/*
 * Robolectric tests of adding a recorder by hand. Before each test the simulated devices are
 * loaded; the app is then started on its device list, and openDetailForm walks from the add popup
 * through the type pages to the detail form. fill types a name, address, port 37777, user admin
 * and a password into the form and taps save. It then waits until the form finishes or an alert
 * dialog that is not a progress dialog appears. The tests check the device and channel tables
 * through DeviceDao2 and ChannelDao2 and the texts the list shows. hostDeviceList and findByName
 * are static package helpers that other tests in this package call.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a recorder from the device list, with the login check against the simulated device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {

    @Before
    public void devices() {
        // Runs before every test, so the logins that fill triggers go to the default simulated
        // devices.
        SimulatedDevices.loadDefault();
    }

    /** Opens the device list, the add-type popup, "camera", "wired" and "IP" up to the detail form. */
    static DeviceDetailActivity openDetailForm(FragmentActivity host) {
        // On the list screen this button opens the add-type popup. The popup is not an activity,
        // so it is fetched from the application's shadow as the latest popup window.
        CloudHost.shown(host, R.id.title_right_image).performClick();
        AppHost.settle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.device_manager_add_device_type_cctv).performClick();
        AppHost.settle(100);
        // Each tap only queues the next activity; startNext starts it and returns it so the next
        // tap can be made on it.
        Activity type = AppHost.startNext(host);
        assertTrue(type instanceof DeviceTypeActivity);
        type.findViewById(R.id.device_type_wired).performClick();
        Activity wired = AppHost.startNext(type);
        assertTrue(wired instanceof WiredTypeActivity);
        wired.findViewById(R.id.device_type_ip).performClick();
        return (DeviceDetailActivity) AppHost.startNext(wired);
    }

    /** The app from its start, then the side menu's device row: the main screen showing the device list. */
    static CCTVMainActivity hostDeviceList() {
        CCTVMainActivity main = AppHost.start();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_device));
        return main;
    }

    /**
     * Port and user are fixed; only name, address and password vary between calls.
     */
    private static void fill(DeviceDetailActivity detail, String name, String address, String password) {
        ((EditText) detail.findViewById(R.id.device_detail_name)).setText(name);
        ((EditText) detail.findViewById(R.id.device_detail_address)).setText(address);
        ((EditText) detail.findViewById(R.id.device_detail_port)).setText("37777");
        ((EditText) detail.findViewById(R.id.device_detail_username)).setText("admin");
        ((EditText) detail.findViewById(R.id.device_detail_password)).setText(password);
        detail.findViewById(R.id.title_right_image).performClick();
        // Waits at most 80 × 250 ms (20 s). It stops when the form finishes or when an alert
        // dialog that is not a ProgressDialog appears. ProgressDialog is a subclass of
        // AlertDialog, so it must be excluded or the wait would end at the progress dialog.
        for (int i = 0; i < 80 && !detail.isFinishing()
                && (ShadowAlertDialog.getLatestAlertDialog() == null
                || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
            AppHost.settle(250);
        }
    }

    @Test
    public void rightPasswordSavesRecorderWithItsChannelsAndListsIt() {
        CCTVMainActivity host = hostDeviceList();
        DeviceDetailActivity detail = openDetailForm(host);
        fill(detail, "Shop DVR", "192.168.1.108", "admin123");
        // Finishing with RESULT_OK is how the form reports the save to its caller.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        DeviceInfo2 saved = findByName("Shop DVR");
        assertNotNull(saved);
        assertEquals("192.168.1.108", saved.getIp());
        // 4 channel rows are stored under the saved device's id.
        assertEquals(4, ChannelDao2.getInstance().getChannelsByDeviceId(saved.getId()).size());

        // The list shows the new device once its screen is back in front.
        MainScreenTest.page(host).onResume();
        AppHost.settle(200);
        // The visible texts are the failure message, so a failed check shows what the list held.
        assertTrue(AppHost.visibleTexts(host).toString(), AppHost.visibleTexts(host).contains("Shop DVR"));
    }

    @Test
    public void wrongPasswordShowsLoginErrorTextAndSavesNothing() {
        CCTVMainActivity host = hostDeviceList();
        DeviceDetailActivity detail = openDetailForm(host);
        // Counted before any save attempt, so each later comparison shows that no row was added.
        int before = DeviceDao2.getInstance().getDeviceCount();
        fill(detail, "Shop", "192.168.1.108", "wrong");
        // Only the start of the message is compared with the localized error string.
        assertLoginDialogStartsWith(detail.getString(R.string.errmsg_login_password));
        assertEquals(before, DeviceDao2.getInstance().getDeviceCount());

        // The camera locks its account after three wrong passwords: the login tries reach that.
        fill(detail, "Porch", "192.168.1.110", "wrong");
        // A second wrong-password save, this time expected to report the locked message instead of
        // the password message.
        assertLoginDialogStartsWith(detail.getString(R.string.errmsg_login_locked));
        assertEquals(before, DeviceDao2.getInstance().getDeviceCount());

        // An empty address is refused before any login.
        ((EditText) detail.findViewById(R.id.device_detail_address)).setText("");
        // Only the address field is changed; the other fields keep the values from the last fill.
        detail.findViewById(R.id.title_right_image).performClick();
        AppHost.settle(100);
        assertEquals(before, DeviceDao2.getInstance().getDeviceCount());
        // A refusal must neither save nor close the form, so both the count and the open form are
        // checked.
        assertFalse(detail.isFinishing());
    }

    /**
     * Checks the latest alert's message and dismisses it with its negative button. It then resets
     * ShadowAlertDialog, so fill's next wait does not stop at once on this old dialog.
     */
    private static void assertLoginDialogStartsWith(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith(text));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        AppHost.settle(100);
    }

    /**
     * Looks only at devices of type 0 and returns the first whose alias equals name, or null if
     * none matches; a null name throws NullPointerException.
     */
    static DeviceInfo2 findByName(String name) {
        List<DeviceInfo2> all = DeviceDao2.getInstance().getDevicesByType(0);
        for (DeviceInfo2 d : all) {
            if (name.equals(d.getDeviceNameAlias())) {
                return d;
            }
        }
        return null;
    }
}
