/*
 * Checks picture playback on the playback page's picture tab, for a channel with pictures in range
 * and for one without. openPictures picks the device and its first channel in the picker and
 * returns the picture page. The picker's result is handed back without a Start tap, and the page's
 * title and any toast show the outcome.
 */
package com.mm.android.playphone.playback.image;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.playphone.preview.camera.LivePreviewTest;

import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pictures a channel recorded in a time range are shown one after another. */
@RunWith(RobolectricTestRunner.class)
public class PicturePlaybackTest {

    /**
     * From the app's start: the playback page's picture tab, its channel picker (it offers the last
     * full minute), the device and its first channel; returns the page.
     */
    private Fragment openPictures(String device) {
        // Opens the main screen on the playback page; the picture tab and then the source button
        // bring up the channel picker.
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.playback);
        Fragment page = MainScreenTest.page(main);
        page.getView().findViewById(R.id.pic_pb_tab).performClick();
        AppHost.settle(1000);
        page.getView().findViewById(R.id.source).performClick();
        AppHost.settle(500);
        Activity picker = AppHost.startNext(main);
        ListView list = (ListView) picker.findViewById(R.id.list_tree);
        LivePreviewTest.tapRow(list, device);
        LivePreviewTest.tapRow(list, "Channel 01");
        // In picture mode the result is returned right after the channel is ticked, with request
        // code 120; the long settle lets the pictures load.
        AppHost.returnResult(picker, main, 120);
        AppHost.settle(3000);
        return page;
    }

    @Test
    public void picturesOfTheRangeAreShown() {
        LivePreviewTest.onWifi();
        LivePreviewTest.addRecorder("Porch camera", "192.168.1.110", "campass9");
        // A picture every 20 s around now.
        long from = System.currentTimeMillis() - 120000L;
        for (int i = 0; i < 13; i++) {
            // Thirteen one-second spans of type 9, from two minutes ago to two minutes ahead, so
            // the last full minute the picker offers holds several.
            SimulatedDevices.find("192.168.1.110").records.add(new SimDevice.Record(0, from + i * 20000L, from + i * 20000L + 1000L, 9, 0));
        }
        Fragment page = openPictures("Porch camera");
        // The page title "device-channel" names the picked channel, and no toast means no error
        // was reported.
        assertTrue(AppHost.visibleTexts(page.getActivity()).toString(),
                AppHost.visibleTexts(page.getActivity()).contains("Porch camera-Channel 01"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rangeWithoutPicturesSaysNoRecords() {
        LivePreviewTest.onWifi();
        LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        // No spans were added to this recorder, so the page reports that there are no records.
        Fragment page = openPictures("Shop DVR");
        assertEquals(page.getString(R.string.pb_no_record), ShadowToast.getTextOfLatestToast());
    }
}
