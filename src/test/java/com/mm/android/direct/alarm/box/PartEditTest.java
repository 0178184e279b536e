/*
 * Finds a part's tile on the box page by binding each grid position and searching its views for
 * the part's name, then opens the detail page from that tile. The test renames one part and
 * confirms the new name in AlarmPartStore, after first checking that an empty name keeps the page
 * open. It then deletes another part and checks that the simulated box no longer lists its serial.
 */
package com.mm.android.direct.alarm.box;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A part of the box opened from the box page, renamed, and removed from the box. */
@RunWith(RobolectricTestRunner.class)
public class PartEditTest {

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; it returns at the first match, and a view that is neither a TextView nor a
     * ViewGroup yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends the text of every TextView under view to out, parents before children; openPart uses
     * it only to name what was seen when no tile matches.
     */
    private static void texts(View view, java.util.List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the part's tile on the box page and returns its detail page. */
    private static Activity openPart(AlarmBoxFragment page, String name) {
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recyclerView_grid);
        RecyclerView.Adapter adapter = grid.getAdapter();
        View tile = null;
        java.util.List<String> seen = new java.util.ArrayList<>();
        // The loop stops at the first position whose tile shows the name, so with two tiles of the
        // same name the lower position is opened.
        for (int i = 0; i < adapter.getItemCount() && tile == null; i++) {
            // the tile as the grid binds it at position i (off-screen tiles are bound when scrolled to)
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts(holder.itemView, seen);
            if (shows(holder.itemView, name)) {
                tile = holder.itemView;
            }
        }
        // On failure the message lists every text bound so far, which tells a renamed or missing
        // part apart from an empty grid.
        assertNotNull(name + " is shown " + seen, tile);
        tile.performClick();
        Activity detail = AppHost.startNext(page.getActivity());
        assertTrue(detail instanceof PartDetailActivity);
        AppHost.settle(500);
        return detail;
    }

    @Test
    public void renameIsKeptAndDeleteRemovesThePartFromTheBox() {
        AlarmBoxFragment page = AlarmBoxHomeTest.openBoxPage();
        SimDevice box = SimulatedDevices.find("8H0D5B3PAZ00005");

        Activity detail = openPart(page, "Door contact");
        EditText name = (EditText) detail.findViewById(R.id.part_edit_name);
        // An empty name must be refused: the save tap below has to leave the page open.
        name.setText("");
        detail.findViewById(R.id.title_right_image).performClick();
        assertFalse(detail.isFinishing());
        name.setText("Kitchen door");
        AppHost.settle(600); // taps closer than the fast-click guard are dropped
        detail.findViewById(R.id.title_right_image).performClick();
        AppHost.settle(300);
        assertTrue(detail.isFinishing());
        boolean renamed = false;
        for (AlarmPart part : AlarmPartStore.getInstance().getParts("8H0D5B3PAZ00005")) {
            renamed |= "Kitchen door".equals(part.getName());
        }
        assertTrue(renamed);

        AppHost.settle(600);
        detail = openPart(page, "Motion sensor");
        detail.findViewById(R.id.part_edit_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        // detail is reassigned above, so the lambda needs this effectively final copy.
        Activity deleted = detail;
        AppHost.waitUntil(() -> deleted.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), detail.isFinishing());
        for (SimDevice.WirelessPart part : box.wireless) {
            // The box's own list is checked rather than the app's store, so this shows that the
            // delete reached the simulated box.
            assertFalse("PIR0000001".equals(part.serial));
        }
    }
}
