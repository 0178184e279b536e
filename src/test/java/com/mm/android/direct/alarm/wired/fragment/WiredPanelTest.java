/*
 * Robolectric tests that drive a simulated wired alarm panel through the app's own screens.
 * openPanelPage walks from the app's start through the add flow and returns the controller of the
 * alarm page opened for the new panel. addPanel keeps that controller in panelPage so
 * backOnPanelPage can pause and resume it after a child screen closes, which makes the page read
 * the panel again. Helpers reach the shown tab through the box fragment's child fragment manager,
 * and waitFor lets worker threads run before a check. Each test compares what the page shows with
 * the simulated panel's fields, such as arm state, bypass and outputs.
 */
package com.mm.android.direct.alarm.wired.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.alarm.AddAlarmDeviceActivity;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.box.ContactNameListActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.wired.activity.AddContactNameActivity;
import com.mm.android.direct.alarm.wired.activity.AddWiredAlarmDeviceActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyAreaConfigActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyPGMConfigActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyZoneConfigActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A wired alarm panel added from the alarm page; areas, zones, arming, bypass, PGM outputs, contacts. */
@RunWith(RobolectricTestRunner.class)
public class WiredPanelTest {

    /**
     * Typed into the form in lowercase by openPanelPage, but looked up in SimulatedDevices with
     * this exact case.
     */
    private static final String SERIAL = "9J0E6C4PAZ00006";

    /** The alarm page that the add flow opens for the new panel (AddWiredAlarmDeviceActivity starts it). */
    private ActivityController<AlarmActivity> panelPage;

    /**
     * Each test calls this first, because backOnPanelPage needs the stored controller and would
     * throw on null without it.
     */
    private AlarmActivity addPanel() {
        panelPage = openPanelPage();
        return panelPage.get();
    }

    /**
     * From the app's start: the side menu's alarm box page (no box yet), its add button, "wired
     * alarm", P2P, the form; returns the alarm page that the add flow then opens for the new panel.
     */
    public static ActivityController<AlarmActivity> openPanelPage() {
        // Loads the default simulated devices before the app starts, so the add flow can log in to
        // the panel with this serial.
        SimulatedDevices.loadDefault();
        CCTVMainActivity main = AppHost.start();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_alarmbox));
        main.findViewById(R.id.alarmbox_add_img).performClick();
        Activity add = AppHost.startNext(main);
        assertTrue(add instanceof AddAlarmDeviceActivity);
        add.findViewById(R.id.add_wired_alarm_row).performClick();
        Activity wired = AppHost.startNext(add);
        assertTrue(wired instanceof AddWiredAlarmDeviceActivity);
        wired.findViewById(R.id.alarmbox_type_p2p).performClick();
        Activity detail = AppHost.startNext(wired);
        assertTrue(detail instanceof AlarmBoxDetailActivity);
        ((EditText) detail.findViewById(R.id.alarmbox_edit_name)).setText("Shop panel");
        ((EditText) detail.findViewById(R.id.alarmbox_edit_serial)).setText(SERIAL.toLowerCase());
        ((EditText) detail.findViewById(R.id.alarmbox_edit_password)).setText("7788");
        // The form screen finishes only once the add has gone through, so the assertion message
        // carries the latest toast and the visible texts to show why it stayed open.
        detail.findViewById(R.id.preview_btn).performClick();
        AppHost.waitUntil(() -> detail.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + AppHost.visibleTexts(detail), detail.isFinishing());
        // Returning result code 8 to the wired screen makes it start the alarm page; that started
        // intent is then taken from the wired screen and built by hand as a Robolectric activity.
        AppHost.returnResult(detail, wired, 8);
        Intent next = shadowOf(wired).getNextStartedActivity();
        ActivityController<AlarmActivity> page = Robolectric.buildActivity(AlarmActivity.class, next).setup();
        // Gives the page's load time to fill the tab before any test reads it.
        AppHost.settle(1500);
        return page;
    }

    private static AlarmBoxFragment boxPage(AlarmActivity alarm) {
        // alarm_content holds the box fragment; if another fragment were shown there, the cast
        // would throw.
        return (AlarmBoxFragment) alarm.getSupportFragmentManager().findFragmentById(R.id.alarm_content);
    }

    private static Fragment tab(AlarmActivity alarm) {
        // The tab is looked up again on each call because tapping pgm_rb replaces the
        // SecurityFragment in wired_content with a PGMFragment.
        return boxPage(alarm).getChildFragmentManager().findFragmentById(R.id.wired_content);
    }

    /** The security tab's area list with the first area expanded. */
    private static ExpandableListView firstAreaOpen(AlarmActivity alarm) {
        ExpandableListView list = (ExpandableListView) tab(alarm).getView().findViewById(R.id.wired_device_list);
        // Clicking group 0's view expands the first area; its zones are only listed once it is
        // open.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        AppHost.settle(200);
        return list;
    }

    /** Back on the alarm page after a screen opened from it closes: it resumes and reads the panel again. */
    private void backOnPanelPage() {
        // Pausing and then resuming replays the lifecycle of coming back from a child screen,
        // which triggers the page's reread.
        panelPage.pause().resume();
        AppHost.settle(300);
    }

    /** Lets the page's worker threads run until the condition holds (at most about 5 s). */
    private static boolean waitFor(BooleanSupplier condition) {
        // waitUntil stops at the time limit without failing, so the condition is read once more
        // and returned for the caller's assertTrue to report.
        AppHost.waitUntil(() -> condition.getAsBoolean());
        return condition.getAsBoolean();
    }

    @Test
    public void addedPanelListsItsAreasAndZonesAndArmsAnArea() {
        AlarmActivity alarm = addPanel();
        // One stored device of type 3 after a single add; a duplicate add would make this 2.
        assertEquals(1, DeviceDao2.getInstance().getDevicesByType(3).size());
        SimDevice panel = SimulatedDevices.find(SERIAL);
        assertTrue(tab(alarm) instanceof SecurityFragment);
        List<String> texts = AppHost.visibleTexts(alarm);
        assertTrue(texts.toString(), texts.contains("Area1") && texts.contains("Area2"));
        ExpandableListView list = firstAreaOpen(alarm);
        texts = AppHost.visibleTexts(alarm);
        // Zone3 must be absent: only the first area's zones are listed under it.
        assertTrue(texts.toString(), texts.contains("Zone1") && texts.contains("Zone2") && !texts.contains("Zone3"));

        // The group view is rebuilt as expanded to reach its arming_state control, which opens the
        // area screen.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.arming_state).performClick();
        Activity area = AppHost.startNext(alarm);
        assertTrue(area instanceof ModifyAreaConfigActivity);
        area.findViewById(R.id.total_btn).performClick();
        TextView state = (TextView) area.findViewById(R.id.arming_state_tv);
        assertTrue(waitFor(() -> state.getText().toString().equals(area.getString(R.string.arming_total))));
        // A total arm leaves state 1 for area 0 on the panel; the disarm below leaves 6.
        assertEquals(1, panel.areaArmState[0]);
        area.findViewById(R.id.disarm_btn).performClick();
        assertTrue(waitFor(() -> state.getText().toString().equals(area.getString(R.string.arming_disarm))));
        assertEquals(6, panel.areaArmState[0]);

        // the new name is kept for this panel and shown in the list
        ((EditText) area.findViewById(R.id.area_name_et)).setText("Garage");
        // The new name is not saved by a button here: leaving with the back image is what keeps
        // it, and the page shows it after resuming.
        area.findViewById(R.id.title_left_image).performClick();
        assertTrue(area.isFinishing());
        backOnPanelPage();
        assertTrue(AppHost.visibleTexts(alarm).toString(), waitFor(() -> AppHost.visibleTexts(alarm).contains("Garage")));
    }

    @Test
    public void zoneBypassAndOutputAreSetOnThePanelAndReadBack() {
        AlarmActivity alarm = addPanel();
        SimDevice panel = SimulatedDevices.find(SERIAL);
        ExpandableListView list = firstAreaOpen(alarm);
        // Child 0 of group 0 is the first zone of the first area; its arrow opens the zone screen.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.page_arrow).performClick();
        Activity zone = AppHost.startNext(alarm);
        assertTrue(zone instanceof ModifyZoneConfigActivity);
        zone.findViewById(R.id.bypass_btn).performClick();
        // The bypass button leaves zoneBypass[0] at 3 on the panel once the worker thread has run.
        assertTrue(waitFor(() -> panel.zoneBypass[0] == 3));
        AppHost.settle(200);
        zone.findViewById(R.id.title_left_image).performClick();
        backOnPanelPage();
        ExpandableListView areas = (ExpandableListView) tab(alarm).getView().findViewById(R.id.wired_device_list);
        // The child view is rebuilt on every check so it reflects the adapter's data after the
        // reread, not a stale view.
        assertTrue(waitFor(() -> alarm.getString(R.string.bypass_state_bypassed).equals(((TextView) areas.getExpandableListAdapter()
                .getChildView(0, 0, false, null, areas).findViewById(R.id.child_zone_bypass_state)).getText().toString())));

        alarm.findViewById(R.id.pgm_rb).performClick();
        AppHost.settle(200);
        assertTrue(tab(alarm) instanceof PGMFragment);
        // The expected text has two spaces between the output name and its state, as the list
        // builds it.
        assertTrue(AppHost.visibleTexts(alarm).toString(), waitFor(() -> AppHost.visibleTexts(alarm).contains("Output1  Off")));
        ListView outputs = (ListView) tab(alarm).getView().findViewById(R.id.pgm_list);
        // Adapter position 1 opens the output whose state is held in alarmOutState[0] on the
        // panel.
        outputs.performItemClick(outputs.getAdapter().getView(1, null, outputs), 1, 1);
        Activity pgm = AppHost.startNext(alarm);
        assertTrue(pgm instanceof ModifyPGMConfigActivity);
        pgm.findViewById(R.id.switch_btn).performClick();
        // Switching the output on sets alarmOutState[0] to 1; the list then shows it as On after
        // the page resumes.
        assertTrue(waitFor(() -> panel.alarmOutState[0] == 1));
        AppHost.settle(200);
        pgm.findViewById(R.id.title_left_image).performClick();
        backOnPanelPage();
        assertTrue(AppHost.visibleTexts(alarm).toString(), waitFor(() -> AppHost.visibleTexts(alarm).contains("Output1  On")));
    }

    @Test
    public void contactIsAddedToThePanel() {
        AlarmActivity alarm = addPanel();
        // the page's contact list button (its click handler builds the list's intent)
        boxPage(alarm).getView().findViewById(R.id.contact_namelist).performClick();
        Activity contacts = AppHost.startNext(alarm);
        assertTrue(contacts instanceof ContactNameListActivity);
        // The empty-list text shows that the panel starts with no contacts, so the added number is
        // the only entry later.
        assertTrue(waitFor(() -> AppHost.visibleTexts(contacts).contains(contacts.getString(R.string.contact_list_empty))));

        contacts.findViewById(R.id.title_right_image).performClick();
        Activity add = AppHost.startNext(contacts);
        assertTrue(add instanceof AddContactNameActivity);
        ((EditText) add.findViewById(R.id.name_text)).setText("5550123");
        // The add screen finishes only after the panel accepts the contact, with the success toast
        // shown.
        add.findViewById(R.id.title_right_text).performClick();
        AppHost.waitUntil(() -> add.isFinishing());
        assertTrue(add.isFinishing());
        assertEquals(add.getString(R.string.setcontactlist_success), ShadowToast.getTextOfLatestToast());
        // Returning result code 1 to the list screen makes it read the contacts again, which
        // brings the new number into view.
        AppHost.returnResult(add, contacts, 1);
        assertTrue(waitFor(() -> AppHost.visibleTexts(contacts).contains("5550123")));
    }

    @Test
    public void unreachablePanelShowsOffline() {
        AlarmActivity alarm = addPanel();
        // Marking the panel offline and logging every session out makes the resumed page's reread
        // fail instead of using an open login; the offline text then shows and the areas are no
        // longer listed.
        SimulatedDevices.find(SERIAL).online = false;
        SimulatedDevices.logoutAll();
        backOnPanelPage();
        assertTrue(waitFor(() -> tab(alarm).getView().findViewById(R.id.error_offline_tv).getVisibility() == View.VISIBLE));
        assertFalse(AppHost.visibleTexts(alarm).contains("Area1"));
    }
}
