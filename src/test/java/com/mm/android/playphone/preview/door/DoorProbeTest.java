package com.mm.android.playphone.preview.door;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.playphone.preview.camera.LivePreviewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoorProbeTest {
    @Test
    public void probe() {
        SimulatedDevices.loadDefault();
        DoorPreviewFragment preview = DoorPreviewTest.openPreview(DoorPreviewTest.addStation("192.168.1.111", "doorpass"));
        AppHost.settle(2000);
        PlayWindow w = LivePreviewTest.playWindow(preview.getView());
        System.out.println("PROBE window=" + w + " status=" + (w == null ? -9 : w.getPlayerStatus(0)));
        System.out.println("PROBE args=" + preview.getArguments());
        android.view.View talk = preview.getView().findViewById(com.mm.android.direct.indonesiaaceLite.R.id.talk_btn);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        talk.performClick();
        AppHost.settle(2000);
        System.out.println("PROBE talkSelected=" + talk.isSelected() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("PROBE texts=" + AppHost.visibleTexts(preview.getActivity()));
    }
}
