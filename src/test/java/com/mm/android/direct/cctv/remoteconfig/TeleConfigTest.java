/*
 * Checks that remote config pages write values to the simulated device and read them back. Each
 * test opens a hub through DeviceFunctionTest.openHub and taps its remote config row. waitIdle
 * then waits out any progress dialog shown while the page talks to the device. The tests toggle
 * motion detection and set pre-record, check what the alarm-out page is given, and change the user
 * password.
 */
package com.mm.android.direct.cctv.remoteconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Switch;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionTest;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.AlarmOutItem;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote config pages set a value on the simulated device and read it back. */
@RunWith(RobolectricTestRunner.class)
public class TeleConfigTest {

    /** Taps the hub's remote config row and waits until the channel's config is read. */
    private static TeleConfigListActivity open(DeviceFunctionActivity hub) {
        // The remote config row must start a TeleConfigListActivity; anything else makes the cast
        // below fail.
        hub.findViewById(R.id.device_function_cloud_remote_config).performClick();
        AppHost.settle(100);
        TeleConfigListActivity page = (TeleConfigListActivity) AppHost.startNext(hub);
        waitIdle();
        return page;
    }

    /**
     * Settles 200 ms, then 100 ms more while the latest alert dialog is a showing ProgressDialog,
     * at most 50 rounds, so at most 200 + 50 × 100 = 5200 ms; after the cap it returns without
     * failing.
     */
    private static void waitIdle() {
        AppHost.settle(200);
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(); i++) {
            AppHost.settle(100);
        }
    }

    @Test
    public void motionDetectAndRecordSettingsAreSavedOnTheDevice() {
        DeviceFunctionActivity hub = DeviceFunctionTest.openHub();
        TeleConfigListActivity page = open(hub);
        Switch motion = (Switch) page.findViewById(R.id.tele_motion_switch);
        assertTrue(motion.isEnabled());
        // The earlier state is kept so that the reopened page can be checked for the opposite
        // value.
        boolean wasOn = motion.isChecked();
        motion.performClick();
        waitIdle();
        page.findViewById(R.id.tele_record_prerecord_row).performClick();
        // Picks entry 3 of the pre-record list; the reopened page is expected to show 15 seconds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        waitIdle();

        // A fresh page reads both values back from the device.
        TeleConfigListActivity again = open(hub);
        assertEquals(!wasOn, ((Switch) again.findViewById(R.id.tele_motion_switch)).isChecked());
        assertTrue(AppHost.visibleTexts(again).contains(again.getString(R.string.tele_config_seconds, 15)));
    }

    @Test
    public void alarmOutputsOpenWithWhatTheDeviceHas() {
        Activity page = open(DeviceFunctionTest.openHub());
        page.findViewById(R.id.tele_alarm_out).performClick();
        // Waits until the page has queued the alarm-out page.
        AppHost.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        AlarmOutActivity outputs = (AlarmOutActivity) AppHost.startNext(page);
        // The outputs read from the device travel in the intent's "alarmout_channel" extra: two
        // outputs, the first with state 2.
        List<?> read = (List<?>) outputs.getIntent().getSerializableExtra("alarmout_channel");
        assertEquals(2, read.size());
        assertEquals(2, ((AlarmOutItem) read.get(0)).getState());
        // The local outputs' header and its two outputs.
        assertTrue(outputs.getListView().getAdapter().getCount() >= 3);
    }

    @Test
    public void userPasswordChangesOnlyWithMatchingInput() {
        DeviceFunctionActivity hub = DeviceFunctionTest.openHub();
        // The device passed to the hub, used below to look up its saved record.
        DeviceInfo2 device = (DeviceInfo2) hub.getIntent().getSerializableExtra("device");
        TeleConfigListActivity page = open(hub);

        // A confirmation that differs from the new password is refused with a toast.
        changePassword(page, "admin123", "newpass99", "other999");
        assertEquals(page.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        changePassword(page, "admin123", "newpass99", "newpass99");
        // With matching input the simulated device's password changes.
        assertEquals("newpass99", SimulatedDevices.find("192.168.1.108").password);
        assertEquals("newpass99", DeviceDao2.getInstance().getDeviceById(device.getId()).getDeviceName());
    }

    private static void changePassword(TeleConfigListActivity page, String old, String fresh, String confirm) {
        // Opens the password dialog, fills the old, new and confirm fields, presses the positive
        // button, then waits for the device call.
        page.findViewById(R.id.tele_user_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.tele_password_old)).setText(old);
        ((EditText) dialog.findViewById(R.id.tele_password_new)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.tele_password_confirm)).setText(confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitIdle();
    }
}
