package com.mm.android.playphone.playback.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playphone.preview.camera.LivePreviewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16: a channel's recording of a given time plays from the device's recorded spans. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** Opens playback of a channel over a time range, with the bundle the preview's playback button builds. */
    static Fragment openPlayback(int channelId, String from, String to) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("playbackType", -1);
        bundle.putSerializable("startTime", format.parse(from));
        bundle.putSerializable("endTime", format.parse(to));
        bundle.putString("data_form_param", PlayCameraHelper.PushType.preview_nav.name());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = ProviderFactory.getDMSSCompatibleProvider().getPreviewNavFragment(bundle);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppHost.settle(1500);
        return page;
    }

    static int status(Fragment page) {
        PlayWindow window = LivePreviewTest.playWindow(page.getView());
        for (int i = 0; i < 40 && window.getPlayerStatus(0) != PlayManagerProxy.STATUS_PLAYING; i++) {
            AppHost.settle(100);
        }
        return window.getPlayerStatus(0);
    }

    @Test
    public void recordedSpanPlaysFromItsStart() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        Fragment page = openPlayback(channels.get(0), "2024-05-01 07:00:00", "2024-05-01 10:00:00");
        assertEquals(PlayManagerProxy.STATUS_PLAYING, status(page));
        assertTrue(AppHost.visibleTexts(page.getActivity()).toString(),
                AppHost.visibleTexts(page.getActivity()).contains("playing 08:00:01"));
    }

    @Test
    public void timeWithoutRecordsPlaysNothingAndSaysSo() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        Fragment page = openPlayback(channels.get(0), "2024-05-03 07:00:00", "2024-05-03 10:00:00");
        assertEquals(PlayManagerProxy.STATUS_STOPPED, status(page));
        assertFalse(AppHost.visibleTexts(page.getActivity()).toString().contains("playing"));
    }
}
