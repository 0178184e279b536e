package com.mm.android.playphone.playback.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.playphone.preview.camera.LivePreviewTest;

import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J17: the pictures a channel recorded in a time range are shown one after another. */
@RunWith(RobolectricTestRunner.class)
public class PicturePlaybackTest {

    static Fragment openPictures(int channelId, String from, String to) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putSerializable("startTime", format.parse(from));
        bundle.putSerializable("endTime", format.parse(to));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = ProviderFactory.getDMSSPlayCompatibleProvider().getPlaybackPictureFragment(bundle);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppHost.settle(3000);
        return page;
    }

    @Test
    public void picturesOfTheRangeAreShown() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Porch camera", "192.168.1.110", "campass9");
        Fragment page = openPictures(channels.get(0), "2024-05-01 18:00:00", "2024-05-01 19:00:00");
        assertTrue(AppHost.visibleTexts(page.getActivity()).toString(),
                AppHost.visibleTexts(page.getActivity()).contains("Porch camera-Channel 01"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rangeWithoutPicturesSaysNoRecords() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        Fragment page = openPictures(channels.get(0), "2024-05-01 07:00:00", "2024-05-01 13:00:00");
        assertEquals(page.getString(R.string.pb_no_record), ShadowToast.getTextOfLatestToast());
    }
}
