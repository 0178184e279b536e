package com.mm.android.direct.door;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.commonmodule.c2dm.DoorPushHandler;
import com.mm.android.direct.door.devicemanager.DoorDeviceDetailActivity;
import com.mm.android.direct.door.devicemanager.DoorDeviceManagerFragment;
import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the door section's device tab (add, list, delete), message tab and push switch. */
@RunWith(RobolectricTestRunner.class)
public class DoorDevicesTest {

    private ActivityController<DoorActivity> controller;

    private DoorActivity openTab(int tabId) {
        controller = Robolectric.buildActivity(DoorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoorActivity.class)).setup();
        DoorActivity door = controller.get();
        AppHost.settle(300);
        door.findViewById(tabId).performClick();
        AppHost.settle(300);
        return door;
    }

    /** The add button, then "by IP", then the form filled with the given password and saved. */
    private Activity addThroughTheForm(DoorActivity door, String password) {
        door.findViewById(R.id.door_device_real_title).findViewById(R.id.title_right_image).performClick();
        Activity connect = AppHost.startNext(door);
        assertTrue(connect instanceof DoorDeviceConnectTypeActivity);
        connect.findViewById(R.id.door_connect_ip).performClick();
        Activity detail = AppHost.startNext(connect);
        assertTrue(detail instanceof DoorDeviceDetailActivity);
        ((EditText) detail.findViewById(R.id.door_detail_name)).setText("Front door");
        ((EditText) detail.findViewById(R.id.door_detail_address)).setText("192.168.1.111");
        ((EditText) detail.findViewById(R.id.door_detail_password)).setText(password);
        detail.findViewById(R.id.door_detail_save).performClick();
        for (int i = 0; i < 30 && !detail.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(100);
        }
        if (detail.isFinishing()) {
            AppHost.returnResult(detail, connect, 1);
            AppHost.settle(100);
            AppHost.returnResult(connect, door, 8);
            controller.pause().resume(); // back in front once the form has closed
            AppHost.settle(300);
        }
        return detail;
    }

    @Test
    public void addedStationIsListedAndDeletedAgain() {
        SimulatedDevices.loadDefault();
        DoorActivity door = openTab(R.id.door_tab_device);
        Fragment page = door.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof DoorDeviceManagerFragment);

        addThroughTheForm(door, "doorpass");
        assertEquals(1, DeviceDao2.getInstance().getDevicesByType(1).size());
        ListView list = (ListView) door.findViewById(R.id.door_device_list);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(door).contains("Front door"));

        shadowOf(list).performItemClick(0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.door_devicemanager_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.settle(300);
        assertTrue(DeviceDao2.getInstance().getDevicesByType(1).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        SimulatedDevices.loadDefault();
        DoorActivity door = openTab(R.id.door_tab_device);
        Activity detail = addThroughTheForm(door, "wrong");
        assertFalse(detail.isFinishing());
        assertTrue(DeviceDao2.getInstance().getDevicesByType(1).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void pushedEventIsListedAndDeleted() {
        SimulatedDevices.loadDefault();
        DoorActivity door = openTab(R.id.door_tab_device);
        addThroughTheForm(door, "doorpass");
        DoorPushHandler.getInstance().onMessage(RuntimeEnvironment.getApplication(),
                "Front door::::2024-05-01 09:00:00::VideoMotion::push-1");

        door.findViewById(R.id.door_tab_message).performClick();
        AppHost.settle(300);
        assertTrue(door.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DoorMessageFragment);
        ListView list = (ListView) door.findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(door).contains("Front door"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.settle(300);
        assertEquals(0, list.getAdapter().getCount());
    }

    private static View findIcon(View view, int deviceId) {
        if (view.getId() == R.id.device_push_icon && Integer.valueOf(deviceId).equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIcon(((ViewGroup) view).getChildAt(i), deviceId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pushIsSwitchedOnAndOffForTheStation() {
        SimulatedDevices.loadDefault();
        DoorActivity door = openTab(R.id.door_tab_device);
        addThroughTheForm(door, "doorpass");
        int deviceId = DeviceDao2.getInstance().getDevicesByType(1).get(0).getId();
        door.findViewById(R.id.door_tab_message).performClick();
        AppHost.settle(300);
        door.findViewById(R.id.push_config).performClick();
        Activity push = AppHost.startNext(door);
        assertTrue(push instanceof com.mm.android.direct.door.eventmassage.DoorDevicePushActivity);
        AppHost.settle(500);

        View localHeader = findIcon(push.getWindow().getDecorView(), -2);
        if (localHeader != null) { // the local devices' group opens on its header
            localHeader.performClick();
            AppHost.settle(300);
        }
        View icon = findIcon(push.getWindow().getDecorView(), deviceId);
        assertTrue("the station is listed", icon != null);
        // each tap switches the station's push the other way, on the station and in the list
        for (int round = 0; round < 2; round++) {
            boolean on = !icon.isSelected();
            icon.performClick();
            for (int i = 0; i < 30 && icon.isSelected() != on; i++) {
                AppHost.settle(100);
            }
            assertEquals(ShadowToast.getTextOfLatestToast(), on, icon.isSelected());
            assertEquals(push.getString(on ? R.string.push_push_success : R.string.push_cancel_push),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(on ? 1 : 0, ((com.mm.device.DeviceSettings) DeviceDao2.getInstance().getDeviceById(deviceId)).getPushFlag());
            AppHost.settle(600);
        }
    }
}
