/*
 * Covers door stations: adding one through the door section's device tab or through the main
 * screen's device page, refusing a wrong password, and listing and deleting a station. It also
 * covers door event pushes on the message page and the per-station push switch. Each test first
 * loads the default simulated devices, so the form's save reaches a simulated station at the
 * address entered. The static helpers chain: launchMain starts the app, addStation walks the add
 * flow and hands results back by hand, addStationFromDevices returns the stored uid, and
 * openDoorEvents sends a push for it and filters the message page. The @After method resets the
 * shared filter choice.
 */
package com.mm.android.direct.door;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.cctv.push.PushFragment;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.door.devicemanager.DoorDeviceDetailActivity;
import com.mm.android.direct.door.devicemanager.DoorDeviceManagerFragment;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;

import org.junit.After;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door section's device tab (add, list, delete); door events on the message page's door
 * station filter, and the push switch reached from there.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorDevicesTest {

    /**
     * Set by openTab, and used by the form helper to pause and resume the door activity once the
     * add flow has closed.
     */
    private ActivityController<DoorActivity> controller;

    /** The door section's tab; nothing in the app opens the section (see README), so it starts from its Intent. */
    private DoorActivity openTab(int tabId) {
        // The activity is built from an explicit intent and set up. Settling before and after the
        // tab click lets the section's start-up and the tab switch run on the main looper.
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
        // The add button is looked up inside door_device_real_title, not across the whole window.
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
        // Save either closes the form or leaves it open with a toast. waitUntil stops at whichever
        // comes first, for up to about 20 s.
        AppHost.waitUntil(() -> detail.isFinishing() || ShadowToast.getLatestToast() != null);
        if (detail.isFinishing()) {
            // Results are passed on by hand, first from the form to the connect-type page with
            // code 1, then from that page to the door activity with code 8.
            AppHost.returnResult(detail, connect, 1);
            AppHost.settle(100);
            AppHost.returnResult(connect, door, 8);
            controller.pause().resume(); // back in front once the form has closed
            AppHost.settle(300);
        }
        // The form is returned in both cases, so callers can check isFinishing themselves.
        return detail;
    }

    @Test
    public void addedStationIsListedAndDeletedAgain() {
        SimulatedDevices.loadDefault();
        DoorActivity door = openTab(R.id.door_tab_device);
        Fragment page = door.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof DoorDeviceManagerFragment);

        addThroughTheForm(door, "doorpass");
        // Type 1 in the device store must hold exactly the one station just saved.
        assertEquals(1, DeviceDao2.getInstance().getDevicesByType(1).size());
        ListView list = (ListView) door.findViewById(R.id.door_device_list);
        // populateItems has the ListView create its rows, so the adapter count and the visible
        // texts reflect the saved station.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(door).contains("Front door"));

        // Clicking row 0 opens a popup menu. Its delete entry, then the dialog's confirm, must
        // remove the station from both the store and the list.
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
        // This test goes through the main screen's device page, not the door tab, with a wrong
        // password. The form must stay open, nothing may be stored, and a non-empty toast must
        // show.
        Activity detail = addStation(launchMain().get(), R.id.door_detail_save, "wrong");
        assertFalse(detail.isFinishing());
        assertTrue(DeviceDao2.getInstance().getDevicesByType(1).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    /** The app started as the user does (country chosen before); the controller brings its main screen back in front. */
    public static ActivityController<CCTVMainActivity> launchMain() {
        // Saving a country first means the splash's next started activity is taken to be the main
        // screen, which is built from that intent.
        AccountUtils.saveCountry(RuntimeEnvironment.getApplication(), "AL");
        Intent main = shadowOf(AppHost.launch()).getNextStartedActivity();
        ActivityController<CCTVMainActivity> controller = Robolectric.buildActivity(CCTVMainActivity.class, main).setup();
        AppHost.settle(300);
        return controller;
    }

    /**
     * Side menu, Devices, add, door station, by IP, the form filled with this password and
     * {@code button} (save or preview) tapped; a form that closes hands its result back to the main
     * screen, as Android does. Returns the form.
     */
    public static Activity addStation(CCTVMainActivity main, int button, String password) {
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_device));
        // The add button opens a popup of device types, and its door station entry starts the
        // connect-type page.
        main.findViewById(R.id.title_right_image).performClick();
        AppHost.settle(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_manager_add_device_type_vto).performClick();
        Activity connect = AppHost.startNext(main);
        connect.findViewById(R.id.door_connect_ip).performClick();
        Activity detail = AppHost.startNext(connect);
        ((EditText) detail.findViewById(R.id.door_detail_name)).setText("Front door");
        ((EditText) detail.findViewById(R.id.door_detail_address)).setText("192.168.1.111");
        ((EditText) detail.findViewById(R.id.door_detail_password)).setText(password);
        // The toast record is reset so the wait below cannot stop on a toast left over from an
        // earlier step.
        ShadowToast.reset();
        detail.findViewById(button).performClick();
        AppHost.waitUntil(() -> detail.isFinishing() || ShadowToast.getLatestToast() != null);
        if (detail.isFinishing()) {
            AppHost.returnResult(detail, connect, 1);
            // Results are handed back by hand: from the form to the connect page with code 1, then
            // from the connect page to the main screen with 301.
            AppHost.returnResult(connect, main, 301);
            AppHost.settle(300);
        }
        return detail;
    }

    /** Devices page, add, door station, by IP, the form saved; returns the stored station's uid. */
    public static String addStationFromDevices(ActivityController<CCTVMainActivity> controller) {
        // The form must have closed. The uid returned is that of the first type-1 device, which is
        // this station only if the store held none before.
        assertTrue(addStation(controller.get(), R.id.door_detail_save, "doorpass").isFinishing());
        controller.pause().resume(); // back in front once the form has closed
        AppHost.settle(300);
        return DeviceDao2.getInstance().getDevicesByType(1).get(0).getUid();
    }

    /** The filter choice is kept by a singleton that outlives Robolectric's per-test application. */
    @After
    public void allMessagesAgain() {
        // Resets the push filter to FILTER_ALL after every test, because openDoorEvents changes it
        // and the choice would otherwise reach later tests.
        ConfigAccessor.getInstance(RuntimeEnvironment.getApplication()).setPushFilterType(PushFragment.FILTER_ALL);
    }

    /** A door push delivered as Firebase does, then Messages, filter, door stations. */
    private static CCTVMainActivity openDoorEvents() {
        SimulatedDevices.loadDefault();
        ActivityController<CCTVMainActivity> controller = launchMain();
        String uid = addStationFromDevices(controller);
        Bundle push = new Bundle();
        // The push text is fields joined by "::": the station name, its uid, a time, the event
        // name and a trailing id. The uid ties the event to the stored station.
        push.putString("msg", "Front door::" + uid + "::2024-05-01 09:00:00::VideoMotion::push-1");
        Robolectric.buildService(ReceivePushMsgService.class).create().get().onMessageReceived(new RemoteMessage(push));

        CCTVMainActivity main = controller.get();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_message));
        main.findViewById(R.id.title_filter).performClick();
        AppHost.settle(600); // taps closer together count as one
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.push_vto_message).performClick();
        AppHost.settle(300);
        return main;
    }

    @Test
    public void pushedEventIsListedAndDeleted() {
        CCTVMainActivity main = openDoorEvents();
        // The filtered message page's list must hold just the one door event named after the
        // station.
        ListView list = (ListView) main.findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(main).contains("Front door"));

        // As in the device tab, a long tap on row 0 followed by the dialog's confirm deletes the
        // event, and the adapter count drops to 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.settle(300);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The colour of the nearest plain background behind the view. */
    private static int colourBehind(View view) {
        // Walks up through the parents for as long as they are Views. The first ColorDrawable
        // background found gives the colour; for example, a black ColorDrawable two levels up
        // returns black. White is returned when none is found.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        return Color.WHITE;
    }

    private static View findIcon(View view, int deviceId) {
        // A view matches when it is a push icon whose tag equals the given id boxed as an Integer,
        // so a tag of any other type never matches.
        if (view.getId() == R.id.device_push_icon && Integer.valueOf(deviceId).equals(view.getTag())) {
            return view;
        }
        // Searches children depth-first, in order, and returns the first match; null means no
        // match anywhere below this view.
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
        CCTVMainActivity main = openDoorEvents();
        // getId is the store's numeric id, which the push icons carry as their tag.
        int deviceId = DeviceDao2.getInstance().getDevicesByType(1).get(0).getId();
        main.findViewById(R.id.push_config).performClick();
        Activity push = AppHost.startNext(main);
        assertTrue(push instanceof com.mm.android.direct.door.eventmassage.DoorDevicePushActivity);
        AppHost.settle(500);

        View localHeader = findIcon(push.getWindow().getDecorView(), -2);
        if (localHeader != null) { // the local devices' group opens on its header
            localHeader.performClick();
            AppHost.settle(300);
        }
        View icon = findIcon(push.getWindow().getDecorView(), deviceId);
        assertTrue("the station is listed", icon != null);
        // the new station was subscribed when it was saved, under its own id, and its switch shows on
        SimDevice station = SimulatedDevices.find("192.168.1.111");
        String uid = DeviceDao2.getInstance().getDeviceById(deviceId).getUid();
        assertFalse(uid.isEmpty());
        assertTrue(station.getWebConfigJson(station.getWebConfigNames("MobilePushNotificationCfg").get(0)).contains("\"" + uid + "\""));
        assertTrue(icon.isSelected());
        // its name can be read on the row
        TextView name = (TextView) ((View) icon.getParent()).findViewById(R.id.device_push_desc);
        assertTrue(AppHost.visibleTexts(push).contains(name.getText().toString()));
        // The name's text colour must differ from the background colour found behind it.
        assertNotEquals(name.getCurrentTextColor(), colourBehind(name));
        // each tap switches the station's push the other way, on the station and in the list
        for (int round = 0; round < 2; round++) {
            // There are two rounds. Whatever the starting state, the first tap flips it and the
            // second flips it back. Each round waits for the icon, then checks the toast text for
            // that direction and the stored push flag, 1 for on and 0 for off.
            boolean on = !icon.isSelected();
            icon.performClick();
            AppHost.waitUntil(() -> icon.isSelected() == on);
            assertEquals(ShadowToast.getTextOfLatestToast(), on, icon.isSelected());
            assertEquals(push.getString(on ? R.string.push_push_success : R.string.push_cancel_push),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(on ? 1 : 0, ((com.mm.device.DeviceSettings) DeviceDao2.getInstance().getDeviceById(deviceId)).getPushFlag());
            // The 600 ms pause keeps the next round's tap apart from this one, as with the filter
            // tap in openDoorEvents.
            AppHost.settle(600);
        }
    }
}
