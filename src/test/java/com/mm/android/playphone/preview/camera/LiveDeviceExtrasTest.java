/*
 * Exercises the live page's device extras (rain brush, coaxial light and siren, image-quality mode
 * and alarm outputs) on simulated devices. live adds a device and plays its first channel,
 * presenter reads the page's presenter by reflection to open panels, and waitFor polls while the
 * app's posted work runs. The camera supports rain brush and coaxial controls and the recorder
 * does not, so each test picks the device that fits its case. The alarm test reads the popup
 * window by reflection, changes one output and reopens the popup to see the value read back.
 */
package com.mm.android.playphone.preview.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Rain brush, coaxial light and siren, stream mode and alarm outputs of the live page. */
@RunWith(RobolectricTestRunner.class)
public class LiveDeviceExtrasTest {

    /** Adds the device through the device form and plays its first channel on the live page. */
    private static PreviewFragment live(String name, String address, String password) {
        LivePreviewTest.onWifi();
        ArrayList<Integer> channels = LivePreviewTest.addRecorder(name, address, password);
        ArrayList<Integer> one = new ArrayList<>();
        one.add(channels.get(0));
        PreviewFragment preview = LivePreviewTest.openPreview(one);
        LivePreviewTest.playing(preview);
        return preview;
    }

    /**
     * The page's presenter: no button of the live page calls its rain brush and PIR entries
     * (openRainBrush, checkShareSupport), so the tests call them as such a button would.
     */
    private static PlayPresenter presenter(PreviewFragment preview) throws Exception {
        // The presenter is a declared field of BaseMvpFragment, so it is read by reflection with
        // access forced on.
        java.lang.reflect.Field f = com.mm.android.mobilecommon.mvp.BaseMvpFragment.class.getDeclaredField("presenter");
        f.setAccessible(true);
        return (PlayPresenter) f.get(preview);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 50 times, 100 ms each, about 5 s in all, and stops early once done is true.
        // It never fails by itself, so each caller asserts afterwards.
        for (int i = 0; i < 50 && !done.call(); i++) {
            AppHost.settle(100);
        }
    }

    @Test
    public void rainBrushStartsStopsAndWipesOnce() throws Exception {
        PreviewFragment preview = live("Porch", "192.168.1.110", "campass9");
        final SimDevice camera = SimulatedDevices.find("192.168.1.110");
        View root = preview.getView();
        // On this camera the presenter's rain brush entry shows the rain brush panel.
        presenter(preview).openRainBrush();
        final View panel = root.findViewById(R.id.center_rainbrush_container);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());

        root.findViewById(R.id.rainbrush_start).performClick();
        waitFor(() -> camera.rainBrushMoving);
        assertTrue(camera.rainBrushMoving);
        root.findViewById(R.id.rainbrush_stop).performClick();
        waitFor(() -> !camera.rainBrushMoving);
        assertFalse(camera.rainBrushMoving);
        // The count is taken before the single-wipe tap, so exactly one more move is expected.
        int moves = camera.rainBrushMoves;
        root.findViewById(R.id.rainbrush_once).performClick();
        waitFor(() -> camera.rainBrushMoves > moves);
        assertEquals(moves + 1, camera.rainBrushMoves);
    }

    @Test
    public void rainBrushIsRefusedOnARecorderWithoutOne() throws Exception {
        PreviewFragment preview = live("Shop DVR", "192.168.1.108", "admin123");
        // On the recorder the same entry only shows the "unsupported" toast, and the panel stays
        // gone.
        presenter(preview).openRainBrush();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(preview.getString(R.string.rain_brush_unsupport), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, preview.getView().findViewById(R.id.center_rainbrush_container).getVisibility());
    }

    @Test
    public void coaxialLightAndSirenSwitchOnTheDevice() throws Exception {
        PreviewFragment preview = live("Porch", "192.168.1.110", "campass9");
        final SimDevice camera = SimulatedDevices.find("192.168.1.110");
        View root = preview.getView();
        // This presenter entry shows the PIR panel that holds the light and siren buttons.
        presenter(preview).checkShareSupport();
        final View panel = root.findViewById(R.id.center_pir_container);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());

        final View light = root.findViewById(R.id.livepreview_light);
        light.performClick();
        waitFor(() -> camera.coaxialLight);
        assertTrue(camera.coaxialLight);
        // The light tap must not also turn on the speaker.
        assertFalse(camera.coaxialSpeaker);

        final View sound = root.findViewById(R.id.livepreview_sound);
        sound.performClick();
        waitFor(() -> camera.coaxialSpeaker);
        assertTrue(camera.coaxialSpeaker);
        AppHost.settle(300);
        // The toast read here follows the siren tap.
        assertEquals(preview.getString(R.string.rain_brush_control_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageQualityModeIsSetOnTheStream() throws Exception {
        PreviewFragment preview = live("Shop DVR", "192.168.1.108", "admin123");
        View root = preview.getView();
        PlayWindow window = LivePreviewTest.playWindow(root);
        root.findViewById(R.id.bottom_image_btn).performClick();
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.center_config_container).getVisibility());
        // Opens the image-quality choices inside the config panel.
        root.findViewById(R.id.livepreview_body_adaptive).performClick();
        AppHost.settle(200);

        root.findViewById(R.id.livepreview_time_btn).performClick();
        AppHost.settle(500);
        // The three buttons set the play window's realPlayPolicy flag to 2, 1 and 0 in turn; the
        // first one also shows a success toast.
        assertEquals(2, window.getFlag(0, "realPlayPolicy"));
        assertEquals(preview.getString(R.string.preview_netadapt_setting_succeed), ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.livepreview_smooth_btn).performClick();
        AppHost.settle(500);
        assertEquals(1, window.getFlag(0, "realPlayPolicy"));
        root.findViewById(R.id.livepreview_normal_btn).performClick();
        AppHost.settle(500);
        assertEquals(0, window.getFlag(0, "realPlayPolicy"));
    }

    @Test
    public void alarmOutPopupSwitchesADeviceOutput() throws Exception {
        PreviewFragment preview = live("Shop DVR", "192.168.1.108", "admin123");
        final SimDevice dvr = SimulatedDevices.find("192.168.1.108");
        View root = preview.getView();
        root.findViewById(R.id.bottom_alarmout_btn).performClick();
        AppHost.settle(1500);
        java.lang.reflect.Field f = com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmPopWindow.class.getDeclaredField("popWindow");
        f.setAccessible(true);
        // The popup window is a private field of the page's alarm popup, read by reflection.
        PopupWindow popup = (PopupWindow) f.get(preview.alarmPopWindow);
        assertNotNull(popup);
        final ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.alarm_layout);
        waitFor(() -> rows.getChildCount() > 0);
        // One row per alarm output the device reports.
        assertEquals(dvr.alarmOut, rows.getChildCount());
        // Output 2 is on "auto" as the device has it; switch it to manual.
        View row = rows.getChildAt(1);
        assertTrue(row.findViewById(R.id.device_alarm_trigger_auto).isSelected());
        row.findViewById(R.id.device_alarm_trigger_manual).performClick();
        waitFor(() -> dvr.triggerMode[1] == 1);
        assertEquals(1, dvr.triggerMode[1]);
        // Output 1 keeps its value of 2, so only the tapped output changed.
        assertEquals(2, dvr.triggerMode[0]);
        assertTrue(row.findViewById(R.id.device_alarm_trigger_manual).isSelected());

        // Closed and opened again, the popup reads the output back from the device.
        popup.dismiss();
        AppHost.settle(200);
        root.findViewById(R.id.bottom_alarmout_btn).performClick();
        AppHost.settle(1500);
        final PopupWindow again = (PopupWindow) f.get(preview.alarmPopWindow);
        // Reopening builds a new popup window, whose state comes from the device and not from the
        // old popup.
        assertTrue(again != popup && again.isShowing());
        final ViewGroup rowsAgain = (ViewGroup) again.getContentView().findViewById(R.id.alarm_layout);
        waitFor(() -> rowsAgain.getChildCount() > 0);
        assertTrue(rowsAgain.getChildAt(1).findViewById(R.id.device_alarm_trigger_manual).isSelected());
    }
}
