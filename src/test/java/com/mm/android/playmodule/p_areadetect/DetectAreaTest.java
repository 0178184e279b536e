package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.mm.android.direct.cctv.remoteconfig.TeleConfigListActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playphone.preview.camera.LivePreviewTest;
import com.mm.device.DeviceDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J19: a cell toggled on the motion area grid is written to the device and read back. */
@RunWith(RobolectricTestRunner.class)
public class DetectAreaTest {

    static TeleConfigListActivity openConfig(int deviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfigListActivity.class).putExtra("id", deviceId);
        TeleConfigListActivity config = Robolectric.buildActivity(TeleConfigListActivity.class, intent).setup().get();
        AppHost.settle(1500);
        return config;
    }

    static DetectAreaActivity openArea(TeleConfigListActivity config) {
        config.findViewById(R.id.tele_motion_area).performClick();
        Activity area = AppHost.startNext(config);
        assertTrue(String.valueOf(area), area instanceof DetectAreaActivity);
        AppHost.settle(1000);
        return (DetectAreaActivity) area;
    }

    static void touch(MotionAreaView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void toggledCellIsSavedOnTheDevice() {
        LivePreviewTest.onWifi();
        LivePreviewTest.addRecorder("Shop DVR", "192.168.1.108", "admin123");
        int deviceId = DeviceDao2.getInstance().getDeviceList(0).get(0).getId();

        TeleConfigListActivity config = openConfig(deviceId);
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
        AppHost.returnResult(area, config, 1);
        AppHost.settle(1500);

        // A fresh config screen reads the channel from the device again.
        TeleConfigListActivity again = openConfig(deviceId);
        MotionAreaView reread = (MotionAreaView) openArea(again).findViewById(R.id.motion_areaView);
        assertEquals(before == 0 ? 1 : 0, reread.getAreas()[0][0]);
    }
}
