/*
 * Each test resets the simulated devices, reaches the box list through
 * WiredPanelTest.openPanelPage and adds a box via the add button, the P2P type page and the detail
 * form, whose save tap logs in to the simulated box. The controller field, set by openBoxList,
 * lets addBox and the tests pause and resume the alarm activity. Outcomes are checked in
 * DeviceDao2, in the visible texts and in toasts or dialogs.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.app.Activity;
import android.widget.EditText;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.alarm.wired.fragment.WiredPanelTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Adding an alarm box from the box list (login checked on the box), listing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxManagerTest {

    /**
     * Set by openBoxList and null until then, so addBox must not run before it.
     */
    private ActivityController<AlarmActivity> controller;

    /**
     * The alarm section's box list tab, from the app's start: the app opens the alarm section when
     * a wired panel has been added from the main screen's alarm box page (WiredPanelTest).
     */
    private AlarmActivity openBoxList() {
        controller = WiredPanelTest.openPanelPage();
        AlarmActivity alarm = controller.get();
        alarm.findViewById(R.id.alarm_tab_manager).performClick();
        AppHost.settle(300);
        return alarm;
    }

    /** Add button, "P2P" type, the form filled and its login started; returns the form. */
    private Activity addBox(AlarmActivity alarm, String name, String password) {
        // Delegates to the static form with the controller stored by openBoxList.
        return addBox(controller, name, password);
    }

    private static Activity addBox(ActivityController<AlarmActivity> controller, String name, String password) {
        AlarmActivity alarm = controller.get();
        alarm.findViewById(R.id.add_btn).performClick();
        Activity type = AppHost.startNext(alarm);
        assertTrue(type instanceof AddAlarmBoxActivity);
        type.findViewById(R.id.alarmbox_type_p2p).performClick();
        Activity detail = AppHost.startNext(type);
        assertTrue(detail instanceof AlarmBoxDetailActivity);
        ((EditText) detail.findViewById(R.id.alarmbox_edit_name)).setText(name);
        ((EditText) detail.findViewById(R.id.alarmbox_edit_serial)).setText("8h0d5b3paz00005");
        ((EditText) detail.findViewById(R.id.alarmbox_edit_user_name)).setText("admin");
        ((EditText) detail.findViewById(R.id.alarmbox_edit_password)).setText(password);
        detail.findViewById(R.id.preview_btn).performClick();
        // Runs at most 40 rounds of AppHost.settle(100) and stops at the first sign of an outcome:
        // the form finishing, any toast, or a CommonAlertDialog.
        for (int i = 0; i < 40 && !detail.isFinishing() && ShadowToast.getLatestToast() == null
                && !(ShadowDialog.getLatestDialog() instanceof CommonAlertDialog); i++) {
            AppHost.settle(100);
        }
        // Only a successful login finishes the form. The results are then handed back step by
        // step, from the form to the type page with 1 and from the type page to the alarm activity
        // with 111, and the alarm activity is paused and resumed before the list is read.
        if (detail.isFinishing()) {
            AppHost.returnResult(detail, type, 1);
            AppHost.settle(100);
            AppHost.returnResult(type, alarm, 111);
            controller.pause().resume();
            AppHost.settle(300);
        }
        // The form is returned either way; callers tell success by its isFinishing.
        return detail;
    }

    @Test
    public void addedBoxIsStoredAndListed() {
        // Called first, ahead of any step that talks to the simulated devices.
        SimulatedDevices.loadDefault();
        AlarmActivity alarm = openBoxList();
        // no box yet: the list shows its empty hint
        assertTrue(alarm.findViewById(R.id.alarmbox_no_info).isShown());
        Activity detail = addBox(alarm, "Home box", "alarm123");
        // The message carries the last toast and the form's texts, to show why a login did not
        // finish.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + AppHost.visibleTexts(detail), detail.isFinishing());

        List<DeviceInfo2> boxes = DeviceDao2.getInstance().getDevicesByType(2);
        assertEquals(1, boxes.size());
        assertEquals("Home box", boxes.get(0).getDeviceNameAlias());
        // The serial was typed in lower case and is stored in upper case: 8h0d5b3paz00005 becomes
        // 8H0D5B3PAZ00005, kept as the box's address.
        assertEquals("8H0D5B3PAZ00005", boxes.get(0).getIp());
        assertTrue(AppHost.visibleTexts(alarm).contains("Home box"));

        alarm.findViewById(R.id.alarmbox_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        // Waits for the store to empty, then settles so the list and its empty hint are redrawn
        // before they are checked.
        AppHost.waitUntil(() -> DeviceDao2.getInstance().getDevicesByType(2).isEmpty());
        AppHost.settle(300);
        assertTrue(DeviceDao2.getInstance().getDevicesByType(2).isEmpty());
        assertFalse(AppHost.visibleTexts(alarm).contains("Home box"));
        assertTrue(alarm.findViewById(R.id.alarmbox_no_info).isShown());
        // the delete's progress dialog is dismissed with the box
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editedNameAndPasswordAreSavedAfterLoginAndShown() {
        SimulatedDevices.loadDefault();
        AlarmActivity alarm = openBoxList();
        assertTrue(addBox(alarm, "Home box", "alarm123").isFinishing());
        // the box's password was changed on the box itself
        SimulatedDevices.find("8H0D5B3PAZ00005").password = "newpass9";

        // The box now accepts only newpass9, so the form's save can succeed only with the new
        // password typed below.
        alarm.findViewById(R.id.alarmbox_edit).performClick();
        Activity edit = AppHost.startNext(alarm);
        assertTrue(edit instanceof AlarmBoxDetailActivity);
        assertEquals("Home box", ((EditText) edit.findViewById(R.id.alarmbox_edit_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.alarmbox_edit_name)).setText("Cellar box");
        ((EditText) edit.findViewById(R.id.alarmbox_edit_password)).setText("newpass9");
        edit.findViewById(R.id.preview_btn).performClick();
        AppHost.waitUntil(() -> edit.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + AppHost.visibleTexts(edit), edit.isFinishing());
        // With a single box stored, index 0 is the edited one; the password is read through
        // getPasswordById rather than from the DeviceInfo2.
        DeviceInfo2 box = DeviceDao2.getInstance().getDevicesByType(2).get(0);
        assertEquals("Cellar box", box.getDeviceNameAlias());
        assertEquals("newpass9", DeviceDao2.getInstance().getPasswordById(box.getId()));
        controller.pause().resume();
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(alarm).contains("Cellar box"));
    }

    @Test
    public void wrongPasswordKeepsNoBoxAndSaysWhy() {
        SimulatedDevices.loadDefault();
        AlarmActivity alarm = openBoxList();
        Activity detail = addBox(alarm, "Home box", "nope");
        // A refused login keeps the form open and stores nothing; the reason may come as a toast
        // or as an alert dialog, and either passes.
        assertFalse(detail.isFinishing());
        assertTrue(DeviceDao2.getInstance().getDevicesByType(2).isEmpty());
        assertTrue(ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);

        ((EditText) detail.findViewById(R.id.alarmbox_edit_name)).setText("");
        detail.findViewById(R.id.preview_btn).performClick();
        // The name is checked on the tap itself: the empty name brings up dev_msg_name_null as the
        // latest toast.
        assertEquals(detail.getString(R.string.dev_msg_name_null), ShadowToast.getTextOfLatestToast());
    }
}
