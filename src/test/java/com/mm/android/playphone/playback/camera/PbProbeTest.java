package com.mm.android.playphone.playback.camera;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playphone.preview.camera.LivePreviewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbProbeTest {
    @Test
    public void probe() throws Exception {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        Fragment page = PlaybackTest.openPlayback(channels.get(0), "2024-05-01 07:00:00", "2024-05-01 10:00:00");
        System.out.println("PROBE status=" + PlaybackTest.status(page));
        View root = page.getView();
        PlayWindow w = LivePreviewTest.playWindow(root);
        View fast = root.findViewById(R.id.playBackfast);
        System.out.println("PROBE fast enabled=" + fast.isEnabled() + " texts=" + AppHost.visibleTexts(page.getActivity()));
        fast.performClick();
        AppHost.settle(1500);
        System.out.println("PROBE after fast texts=" + AppHost.visibleTexts(page.getActivity()) + " toast=" + ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.playBackslow).performClick();
        root.findViewById(R.id.playBackslow).performClick();
        AppHost.settle(1500);
        System.out.println("PROBE after slow texts=" + AppHost.visibleTexts(page.getActivity()));
        root.findViewById(R.id.playback_menucut).performClick();
        AppHost.settle(1500);
        System.out.println("PROBE after cut texts=" + AppHost.visibleTexts(page.getActivity()) + " toast=" + ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.cut_start).performClick();
        AppHost.settle(4000);
        System.out.println("PROBE after start texts=" + AppHost.visibleTexts(page.getActivity()) + " toast=" + ShadowToast.getTextOfLatestToast());
        com.mm.android.playmodule.views.timebar.DateSeekBar bar = (com.mm.android.playmodule.views.timebar.DateSeekBar) root.findViewById(R.id.playBackSeekBar);
        System.out.println("PROBE bar w=" + bar.getWidth() + " progress=" + bar.getProgress() + " start=" + bar.getStartDate() + " shown=" + bar.isShown() + " scale=" + bar.getScale());
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 99, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 99, 10, 0));
        AppHost.settle(1500);
        System.out.println("PROBE after drag progress=" + bar.getProgress() + " texts=" + AppHost.visibleTexts(page.getActivity()) + " toast=" + ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.cut_stop).performClick();
        AppHost.settle(3000);
        System.out.println("PROBE after stop texts=" + AppHost.visibleTexts(page.getActivity()) + " toast=" + ShadowToast.getTextOfLatestToast());
        String[] p = com.mm.android.app.ProviderFactory.getMainProvider().getRecordFilePaths("", true);
        java.io.File dir = new java.io.File(p[0]).getParentFile();
        System.out.println("PROBE dir=" + dir + " files=" + java.util.Arrays.toString(dir.listFiles()));
        if (dir.listFiles() != null) for (java.io.File f : dir.listFiles()) System.out.println("PROBE file " + f + " " + f.length());
    }
}
