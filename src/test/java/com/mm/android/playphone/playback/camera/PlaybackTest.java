/*
 * Checks recorded-video playback of a recorder channel on the playback page, from start position
 * and speed changes to cutting a range to a file. recordedLastHour puts one 45-minute span on the
 * simulated recorder's first channel, and openPlayback ticks that channel in the picker and
 * returns the playback page. status waits for the play window to start and reports its state, and
 * playText finds the on-screen "playing"/"paused" line that the speed and cut assertions read.
 * drag turns seconds into a horizontal swipe on the time bar, which is how the cut test moves its
 * end point.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.preview.camera.LivePreviewTest;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A channel's recording of a given time plays from the device's recorded spans. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * From the app's start: the playback page's channel picker (it offers the last hour), the
     * channel's device and the channel ticked, Start; returns the playback page.
     */
    private Fragment openPlayback(int channelId) {
        // Opens the main screen straight on the playback page instead of going through the side
        // menu.
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.playback);
        Fragment page = MainScreenTest.page(main);
        page.getView().findViewById(R.id.device_list_img).performClick();
        AppHost.settle(500);
        Activity picker = AppHost.startNext(main);
        ListView list = (ListView) picker.findViewById(R.id.list_tree);
        // Row labels are read from the stored device alias and channel name for this id, so the
        // taps follow whatever the recorder reported when it was added.
        LivePreviewTest.tapRow(list, DeviceDao2.getInstance().getDeviceByChannelId(channelId).getDeviceNameAlias());
        LivePreviewTest.tapRow(list, ChannelDao2.getInstance().getChannelById(channelId).getName());
        // Start confirms the choice; the picker's result goes back to the main activity with
        // request code 120, and the long settle lets playback start.
        picker.findViewById(R.id.start_parent).performClick();
        AppHost.settle(300);
        AppHost.returnResult(picker, main, 120);
        AppHost.settle(1500);
        return page;
    }

    /** The recorder's first channel records 45 minutes from 50 minutes ago (to the minute); returns their start. */
    static long recordedLastHour() {
        // Integer division drops the seconds and milliseconds. For example, now 10:37:42.5 gives
        // 09:47:42.5, cut down to 09:47:00.000; the span then ends at 10:32:00, inside the last
        // hour.
        long start = (System.currentTimeMillis() - 50 * 60000L) / 60000L * 60000L;
        SimulatedDevices.find("192.168.1.108").records.add(new SimDevice.Record(0, start, start + 45 * 60000L, 0, 0));
        return start;
    }

    static int status(Fragment page) {
        PlayWindow window = LivePreviewTest.playWindow(page.getView());
        // In the test without records the wait ends without playing, and the stopped state it
        // reads is what that test expects.
        AppHost.waitUntil(() -> window.getPlayerStatus(0) == PlayManagerProxy.STATUS_PLAYING);
        return window.getPlayerStatus(0);
    }

    @Test
    public void recordedSpanPlaysFromItsStart() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        long start = recordedLastHour();
        Fragment page = openPlayback(channels.get(0));
        assertEquals(PlayManagerProxy.STATUS_PLAYING, status(page));
        // The expected play position is the span start plus one second, formatted as HH:mm:ss; the
        // US locale keeps the digits plain ASCII.
        String at = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(start + 1000));
        assertTrue(AppHost.visibleTexts(page.getActivity()).toString(),
                AppHost.visibleTexts(page.getActivity()).contains("playing " + at));
    }

    @Test
    public void timeWithoutRecordsPlaysNothingAndSaysSo() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        // No span was added, so the channel has nothing to play in the offered hour.
        Fragment page = openPlayback(channels.get(0));
        assertEquals(PlayManagerProxy.STATUS_STOPPED, status(page));
        assertFalse(AppHost.visibleTexts(page.getActivity()).toString().contains("playing"));
    }

    static String playText(Fragment page) {
        // Returns the first visible text that starts with "playing" or "paused", or "" if there is
        // none, so the endsWith and startsWith checks fail instead of throwing.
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
        recordedLastHour();
        Fragment page = openPlayback(channels.get(0));
        assertEquals(PlayManagerProxy.STATUS_PLAYING, status(page));
        View root = page.getView();
        assertTrue(root.findViewById(R.id.playBackfast).isEnabled());

        // The expected results treat each fast tap as doubling the speed and each slow tap as
        // halving it: two taps reach x4.0, and four halvings from there give x2, x1, x0.5, then
        // x0.25.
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
        // Pixels per second are the bar's width divided by its visible length in seconds. For
        // example, a 480 px bar showing 3600 s moves 1900 s in about 253 px. A swipe to the left
        // moves the cursor forward, and negative seconds swipe to the right.
        float dx = seconds * bar.getWidth() / bar.getVisibleLength();
        // Down, move and up share a down time of 0 and a y of 10, with event times 10 ms apart, so
        // the bar sees one continuous drag from x = 200.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 - dx, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200 - dx, 10, 0));
        AppHost.settle(500);
    }

    @Test
    public void cutDownloadsTheChosenRangeIntoTheVideoFolder() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        recordedLastHour();
        Fragment page = openPlayback(channels.get(0));
        assertEquals(PlayManagerProxy.STATUS_PLAYING, status(page));
        View root = page.getView();
        DateSeekBar bar = (DateSeekBar) root.findViewById(R.id.playBackSeekBar);
        // The video folder is the parent of the first record file path the provider gives. It
        // should stay empty until a cut is accepted.
        File videos = new File(ProviderFactory.getMainProvider().getRecordFilePaths("", true)[0]).getParentFile();

        // Opening the cut menu pauses playback, and cut_start marks the current cursor as the
        // range start.
        root.findViewById(R.id.playback_menucut).performClick();
        AppHost.settle(1000);
        assertTrue(playText(page), playText(page).startsWith("paused"));
        assertTrue(root.findViewById(R.id.playBackMenu_cut).isShown());
        root.findViewById(R.id.cut_start).performClick();

        // An end at the start, or more than 30 minutes after it, is refused.
        root.findViewById(R.id.cut_stop).performClick();
        assertEquals(page.getString(R.string.pb_starttime_endtime), ShadowToast.getTextOfLatestToast());
        // After the immediate end tap, which is refused because end equals start, the cursor moves
        // 1900 s ahead. That is past the 30-minute (1800 s) limit, so the next end tap is refused
        // too.
        drag(bar, 1900);
        root.findViewById(R.id.cut_stop).performClick();
        assertEquals(page.getString(R.string.playback_cut_time_invalid), ShadowToast.getTextOfLatestToast());
        // Neither refused end tap may write a file.
        assertFalse(videos.exists() && videos.list().length > 0);

        // Going back 1300 s leaves a 600 s (ten-minute) range, which is within the limit, so this
        // end tap starts the download.
        drag(bar, -1300);
        root.findViewById(R.id.cut_stop).performClick();
        // The download runs in the background: first the file appears, then its length becomes
        // non-zero, hence two waits.
        AppHost.waitUntil(() -> (videos.exists() && videos.list().length > 0));
        assertEquals(page.getString(R.string.pb_start_download_record), ShadowToast.getTextOfLatestToast());
        File[] files = videos.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".dav"));
        AppHost.waitUntil(() -> files[0].length() != 0);
        assertTrue(files[0].length() > 0);
    }
}
