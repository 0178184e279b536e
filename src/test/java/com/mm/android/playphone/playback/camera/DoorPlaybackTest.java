/*
 * Drives the app under Robolectric from its first screen to play a door station's simulated
 * recordings and pictures on the playback pages. stationWith seeds the station's spans in the
 * simulated device list, saves the station from the Devices page and opens the playback page from
 * the side menu. pickStationChannel then takes the picker that a tap on the page started, switches
 * it to the door tab and ticks the station and its channel through tapRow. tapRow lays the list
 * out and finds rows with rowWithText and hasText, while texts only builds failure messages. Each
 * test hands the picker's result back to the main activity and checks the play window or the
 * visible texts.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.door.DoorDevicesTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playphone.preview.camera.LivePreviewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A door station's recordings and pictures play on the playback pages, chosen on the door tab
 * of the playback channel picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorPlaybackTest {

    /**
     * From the app's start: the station "Front door", with spans of the given type from {@code from}
     * on, one every {@code step} ms, saved from the Devices page; then the side menu's playback page.
     */
    static CCTVMainActivity stationWith(int recordType, long from, long length, long step, int count) {
        // Loads the default simulated devices; the station looked up next comes from that list,
        // and its records list then receives the generated spans.
        SimulatedDevices.loadDefault();
        SimDevice station = SimulatedDevices.find("192.168.1.111");
        for (int i = 0; i < count; i++) {
            // Span i runs from from + i*step for length ms. In the picture test, from = now −
            // 120000, step 20000, length 1000 and count 13 give one-second spans at now − 120 s,
            // now − 100 s and so on up to now + 120 s. With step 0 and count 1 there is a single
            // span.
            station.records.add(new SimDevice.Record(0, from + i * step, from + i * step + length, recordType, 0));
        }
        LivePreviewTest.onWifi();
        CCTVMainActivity main = AppHost.start();
        // The returned activity finishing is the sign that the save with this password was
        // accepted; the test fails here otherwise.
        assertTrue(DoorDevicesTest.addStation(main, R.id.door_detail_save, "doorpass").isFinishing());
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_playback));
        // Lets the playback page finish its posted work before the test taps anything on it.
        AppHost.settle(500);
        return main;
    }

    /**
     * Looks only at the children that are currently laid out, so a row scrolled out of the 800 px
     * height is not found. Returns the first matching row, or null.
     */
    static View rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Joins every TextView's text in depth-first order, each followed by ";". It is used only in
     * the assertion message, so a failed lookup shows what the list actually held.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Matches on a substring, so the search text only needs to be part of a row's label. The first
     * matching descendant ends the search.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void tapRow(ListView list, String text) {
        // A ListView has no child views until it is measured and laid out. The fixed 480×800 size
        // creates the rows that rowWithText scans, and this runs again on each call, so rows added
        // by an earlier tap are found too.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = rowWithText(list, text);
        assertNotNull("row " + text + " in " + texts(list), row);
        // The position comes from the row view and the id from the adapter, and both are passed to
        // performItemClick as a real tap would pass them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Gives the click's effects time to run before the next lookup.
        AppHost.settle(700);
    }

    /** Picks the station's channel on the picker's door tab. */
    static DeviceListPlaybackActivity pickStationChannel(CCTVMainActivity main) {
        // The picker is the activity that the page's earlier tap started; the assertion message
        // names whatever activity came instead.
        Activity next = AppHost.startNext(main);
        assertTrue(String.valueOf(next), next instanceof DeviceListPlaybackActivity);
        DeviceListPlaybackActivity picker = (DeviceListPlaybackActivity) next;
        // Switches to the door tab before the list is searched, so the rows searched are the ones
        // this tab lists.
        picker.findViewById(R.id.device_playback_type_door_layout).performClick();
        AppHost.settle(300);
        ListView list = (ListView) picker.findViewById(R.id.list_tree);
        // The station row is tapped before its channel row; the second tapRow lays the list out
        // again and so sees any rows the first tap produced.
        tapRow(list, "Front door");
        tapRow(list, "Door 01");
        return picker;
    }

    /**
     * The single span starts 40 minutes ago and lasts 20 minutes, so it ends 20 minutes before
     * now, inside the hour the picker offers.
     */
    @Test
    public void doorStationRecordPlaysFromThePlaybackPage() {
        // The picker offers the last hour: twenty minutes recorded in it.
        CCTVMainActivity main = stationWith(0, System.currentTimeMillis() - 40 * 60000L, 20 * 60000L, 0, 1);
        Fragment page = MainScreenTest.page(main);
        // This image on the page opens the channel picker that pickStationChannel picks up.
        page.getView().findViewById(R.id.device_list_img).performClick();
        AppHost.settle(500);

        DeviceListPlaybackActivity picker = pickStationChannel(main);
        // Start confirms the ticked channel; the picker must finish, and returnResult then
        // delivers its result to the main activity with request code 120.
        picker.findViewById(R.id.start_parent).performClick();
        AppHost.settle(300);
        assertTrue(picker.isFinishing());
        AppHost.returnResult(picker, main, 120);
        AppHost.settle(1500);

        PlayWindow window = LivePreviewTest.playWindow(page.getView());
        // Waits for window 0 to reach the playing state. The assertion carries the latest toast as
        // its message, so a failure shows the app's own error text.
        AppHost.waitUntil(() -> window.getPlayerStatus(0) == PlayManagerProxy.STATUS_PLAYING);
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).toString().contains("playing"));
    }

    /**
     * Thirteen spans of type 9, 20 s apart from two minutes ago to two minutes ahead, so the last
     * full minute the picker offers holds several of them.
     */
    @Test
    public void doorStationPicturesShowFromThePicturePage() {
        // The picker offers the last full minute: a picture every 20 s around now.
        CCTVMainActivity main = stationWith(9, System.currentTimeMillis() - 120000L, 1000L, 20000L, 13);
        Fragment page = MainScreenTest.page(main);
        // Switches the page to pictures; the source button then opens the channel picker.
        page.getView().findViewById(R.id.pic_pb_tab).performClick();
        AppHost.settle(1000);
        page.getView().findViewById(R.id.source).performClick();
        AppHost.settle(500);

        DeviceListPlaybackActivity picker = pickStationChannel(main);
        // In picture mode the picker finishes as soon as the channel is ticked, with no Start tap,
        // unlike the recording test.
        assertTrue(picker.isFinishing());
        AppHost.returnResult(picker, main, 120);
        AppHost.settle(3000);

        // The page title "station-channel" shows the picked channel, and no toast means no error
        // such as "no record" was raised.
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("Front door-Door 01"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
