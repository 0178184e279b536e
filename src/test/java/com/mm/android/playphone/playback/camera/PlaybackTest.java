package com.mm.android.playphone.playback.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.preview.camera.LivePreviewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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

    static String playText(Fragment page) {
        for (String text : AppHost.visibleTexts(page.getActivity())) {
            if (text.startsWith("playing") || text.startsWith("paused")) {
                return text;
            }
        }
        return "";
    }

    @Test
    public void fastAndSlowChangeThePlaySpeed() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        Fragment page = openPlayback(channels.get(0), "2024-05-01 07:00:00", "2024-05-01 10:00:00");
        assertEquals(PlayManagerProxy.STATUS_PLAYING, status(page));
        View root = page.getView();
        assertTrue(root.findViewById(R.id.playBackfast).isEnabled());

        root.findViewById(R.id.playBackfast).performClick();
        root.findViewById(R.id.playBackfast).performClick();
        AppHost.settle(300);
        assertTrue(playText(page), playText(page).endsWith(" x4.0"));

        for (int i = 0; i < 4; i++) {
            root.findViewById(R.id.playBackslow).performClick();
        }
        AppHost.settle(300);
        assertTrue(playText(page), playText(page).endsWith(" x0.25"));
    }

    /** Drags the time bar so that the cursor moves on by {@code seconds}. */
    static void drag(DateSeekBar bar, float seconds) {
        float dx = seconds * bar.getWidth() / bar.getVisibleLength();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 - dx, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200 - dx, 10, 0));
        AppHost.settle(500);
    }

    @Test
    public void cutDownloadsTheChosenRangeIntoTheVideoFolder() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        Fragment page = openPlayback(channels.get(0), "2024-05-01 07:00:00", "2024-05-01 10:00:00");
        assertEquals(PlayManagerProxy.STATUS_PLAYING, status(page));
        View root = page.getView();
        DateSeekBar bar = (DateSeekBar) root.findViewById(R.id.playBackSeekBar);
        File videos = new File(ProviderFactory.getMainProvider().getRecordFilePaths("", true)[0]).getParentFile();

        root.findViewById(R.id.playback_menucut).performClick();
        AppHost.settle(1000);
        assertTrue(playText(page), playText(page).startsWith("paused"));
        assertTrue(root.findViewById(R.id.playBackMenu_cut).isShown());
        root.findViewById(R.id.cut_start).performClick();

        // An end at the start, or more than 30 minutes after it, is refused.
        root.findViewById(R.id.cut_stop).performClick();
        assertEquals(page.getString(R.string.pb_starttime_endtime), ShadowToast.getTextOfLatestToast());
        drag(bar, 1900);
        root.findViewById(R.id.cut_stop).performClick();
        assertEquals(page.getString(R.string.playback_cut_time_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(videos.exists() && videos.list().length > 0);

        drag(bar, -1300);
        root.findViewById(R.id.cut_stop).performClick();
        for (int i = 0; i < 40 && !(videos.exists() && videos.list().length > 0); i++) {
            AppHost.settle(100);
        }
        assertEquals(page.getString(R.string.pb_start_download_record), ShadowToast.getTextOfLatestToast());
        File[] files = videos.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".dav"));
        for (int i = 0; i < 40 && files[0].length() == 0; i++) {
            AppHost.settle(100);
        }
        assertTrue(files[0].length() > 0);
    }
}
