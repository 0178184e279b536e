/*
 * Walks from the device function hub into remote config and then into the motion area screen. It
 * flips the grid's first cell and goes back, so the area screen's result returns to config. It
 * then opens both screens again to read the cell back from the device. The static helpers open
 * each screen by clicking its row, pick up the started activity with AppHost.startNext, and settle
 * long enough for the screen to load.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.view.MotionEvent;

import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionTest;
import com.mm.android.direct.cctv.remoteconfig.TeleConfigListActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.views.MotionAreaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A cell toggled on the motion area grid is written to the device and read back. */
@RunWith(RobolectricTestRunner.class)
public class DetectAreaTest {

    /** The hub's remote config row (the hub reached from the app's start). */
    static TeleConfigListActivity openConfig(DeviceFunctionActivity hub) {
        hub.findViewById(R.id.device_function_cloud_remote_config).performClick();
        AppHost.settle(100);
        // startNext returns the activity the hub started; the cast throws if another screen
        // opened.
        TeleConfigListActivity config = (TeleConfigListActivity) AppHost.startNext(hub);
        // The long settle gives the config screen time to load its data from the device.
        AppHost.settle(1500);
        return config;
    }

    static DetectAreaActivity openArea(TeleConfigListActivity config) {
        config.findViewById(R.id.tele_motion_area).performClick();
        Activity area = AppHost.startNext(config);
        // The failure message shows what was actually started.
        assertTrue(String.valueOf(area), area instanceof DetectAreaActivity);
        AppHost.settle(1000);
        return (DetectAreaActivity) area;
    }

    static void touch(MotionAreaView view, int action, float x, float y) {
        // Down and event times are both 0; the coordinates are in the view's own pixels, so (1, 1)
        // falls in the first cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void toggledCellIsSavedOnTheDevice() {
        DeviceFunctionActivity hub = DeviceFunctionTest.openHub();
        TeleConfigListActivity config = openConfig(hub);
        DetectAreaActivity area = openArea(config);
        MotionAreaView grid = (MotionAreaView) area.findViewById(R.id.motion_areaView);
        byte before = grid.getAreas()[0][0];
        // Draw on a clear first cell, erase a watched one.
        area.findViewById(before == 0 ? R.id.motion_edit : R.id.motion_delete).performClick();
        touch(grid, MotionEvent.ACTION_DOWN, 1, 1);
        touch(grid, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(before == 0 ? 1 : 0, grid.getAreas()[0][0]);
        area.findViewById(R.id.title_left_image).performClick();
        assertTrue(area.isFinishing());
        // The finished area screen's result is delivered to config with code 1, as the config
        // screen would receive it.
        AppHost.returnResult(area, config, 1);
        AppHost.settle(1500);

        // A fresh config screen reads the channel from the device again.
        TeleConfigListActivity again = openConfig(hub);
        MotionAreaView reread = (MotionAreaView) openArea(again).findViewById(R.id.motion_areaView);
        // Matching the flipped value on a newly read grid proves the change was saved on the
        // device, not kept only in the first grid.
        assertEquals(before == 0 ? 1 : 0, reread.getAreas()[0][0]);
    }
}
