/*
 * Records a few seconds of live preview from one added recorder channel. It then checks that the
 * video tab of the local files page lists exactly one item, and that tapping it opens
 * FilePlayActivity, whose play window reaches STATUS_PLAYING. The recorder setup, the preview and
 * the play window lookup all come from LivePreviewTest helpers. Screen changes are driven by
 * clicks and by AppHost.settle and startNext.
 */
package com.mm.android.playphone.pfile;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playphone.preview.camera.LivePreviewTest;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A recording made in live preview is listed among the local files and plays from there. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilePlayTest {

    @Test
    public void recordedVideoIsListedAndPlays() {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        ArrayList<Integer> one = new ArrayList<>();
        // Only the first channel is opened, so the preview plays in a single window.
        one.add(channels.get(0));
        PreviewFragment preview = LivePreviewTest.openPreview(one);
        LivePreviewTest.playing(preview);
        // The same button starts and stops recording, and the 3000 ms settle between the two
        // clicks sets the recording's length.
        preview.getView().findViewById(R.id.home_menu_record).performClick();
        AppHost.settle(3000);
        preview.getView().findViewById(R.id.home_menu_record).performClick();
        // A short settle after stopping lets the recording finish before the files are listed.
        AppHost.settle(500);

        // The side menu's local files, the video tab: the recording, tapped.
        CCTVMainActivity main = (CCTVMainActivity) preview.getActivity();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_localfile));
        View files = MainScreenTest.page(main).getView();
        files.findViewById(R.id.local_file_tab_video).performClick();
        AppHost.settle(300);
        GridView grid = (GridView) files.findViewById(R.id.local_file_grid);
        // A single entry means the grid holds only the recording just made.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Activity player = AppHost.startNext(main);
        assertTrue(player instanceof FilePlayActivity);
        AppHost.settle(1000);

        // Finds the PlayWindow inside the player activity's view tree.
        PlayWindow window = LivePreviewTest.playWindow(player.getWindow().getDecorView());
        assertNotNull(window);
        // Window index 0 is the only window when one file plays.
        AppHost.waitUntil(() -> window.getPlayerStatus(0) == PlayManagerProxy.STATUS_PLAYING);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));
    }
}
