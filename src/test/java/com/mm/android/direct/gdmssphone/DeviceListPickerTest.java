package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.devicemanager.LocalDevices;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the live view's channel picker lists the stored devices and hands back one channel. */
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

    @Test
    public void pickingAChannelReturnsItButRefusesAnOpenOne() {
        DeviceInfo2 device = LocalDevices.store("Shop DVR", "192.168.1.108");
        List<Channel> channels = ChannelDao2.getInstance().getChannelsByDeviceId(device.getId());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment live = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(live, "live").commitNow();
        // The live view asks for one channel while channel 1 already plays.
        ProviderFactory.getMainProvider().openDeviceList(live,
                new ArrayList<>(Collections.singletonList(channels.get(0).getId())), "singleopen");
        Activity picker = AppHost.startNext(host);
        assertTrue(picker instanceof DeviceListActivity);
        AppHost.settle(200);
        ListView list = (ListView) picker.findViewById(R.id.list_tree);
        tap(list, "Shop DVR");
        AppHost.settle(100);
        String first = channels.get(0).getName();
        String second = channels.get(1).getName();

        tap(list, first);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.preview_chn_already_open),
                ((TextView) refused.findViewById(R.id.common_alertdialog_msg)).getText().toString());
        assertFalse(picker.isFinishing());

        tap(list, second);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(channels.get(1).getId(), result.getIntExtra("channelId", -1));
        assertEquals("Shop DVR", result.getStringExtra("deviceName"));
    }
}
