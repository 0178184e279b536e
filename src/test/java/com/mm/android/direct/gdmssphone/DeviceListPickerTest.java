package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.cctv.devicemanager.LocalDevices;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playphone.preview.camera.LivePreviewTest;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The live page's channel picker - channels ticked on two devices fill the windows,
 * one channel picked for an empty window plays there, an open one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListPickerTest {

    /** Taps the row showing {@code text}, after the pause that tells a tap from a double tap. */
    private static void tap(ListView list, String text) {
        AppHost.settle(600);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView desc = (TextView) row.findViewById(R.id.device_item_desc);
            if (desc != null && text.equals(desc.getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.visibleTexts((Activity) list.getContext()));
    }

    private static void waitPlaying(PlayWindow window, int index) {
        for (int i = 0; i < 60 && window.getPlayerStatus(index) != PlayManagerProxy.STATUS_PLAYING; i++) {
            AppHost.settle(100);
        }
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(index));
    }

    @Test
    public void pickedChannelsPlayOnTheLivePage() {
        LivePreviewTest.onWifi();
        // Signed out, as a fresh install is: the picker lists only these local devices.
        com.mm.android.usermodule.service.UserManager.getInstance().reset();
        int shop = LocalDevices.store("Shop DVR", "192.168.1.108").getId();
        List<Channel> shopChannels = ChannelDao2.getInstance().getChannelsByDeviceId(shop);
        LocalDevices.store("Warehouse NVR", "192.168.1.109");
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.preivew);
        Fragment live = MainScreenTest.page(main);

        // The title's device-list button: a channel of each device ticked, then Start.
        live.getView().findViewById(R.id.mobile_common_title_right).performClick();
        AppHost.settle(300);
        Activity picker = AppHost.startNext(main);
        assertTrue(picker instanceof DeviceListActivity);
        ListView list = (ListView) picker.findViewById(R.id.list_tree);
        tap(list, "Shop DVR");
        tap(list, shopChannels.get(0).getName());
        tap(list, "Warehouse NVR");
        tap(list, "Channel 03");
        picker.findViewById(R.id.start_parent).performClick();
        assertTrue(picker.isFinishing());
        AppHost.returnResult(picker, main, 120);
        PlayWindow window = LivePreviewTest.playWindow(live.getView());
        waitPlaying(window, 0);
        waitPlaying(window, 1);

        // An empty window's open button asks for one channel; an open one is refused.
        ViewGroup cell = window.getWindow(2);
        cell.performClick();
        cell.getChildAt(3).performClick();
        AppHost.settle(300);
        picker = AppHost.startNext(main);
        list = (ListView) picker.findViewById(R.id.list_tree);
        tap(list, "Shop DVR");
        tap(list, shopChannels.get(0).getName());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.preview_chn_already_open),
                ((TextView) refused.findViewById(R.id.common_alertdialog_msg)).getText().toString());
        assertFalse(picker.isFinishing());
        tap(list, shopChannels.get(1).getName());
        assertTrue(picker.isFinishing());
        AppHost.returnResult(picker, main, 120);
        waitPlaying(window, 2);
    }
}
