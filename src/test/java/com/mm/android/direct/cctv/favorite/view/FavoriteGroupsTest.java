/*
 * Checks making a favourite group, filling it with channels of a stored local recorder, and
 * deleting it. The recorder is stored before the main screen starts. The test opens the favourites
 * menu, names a new group through a dialog activity and picks two channels on the tree page. It
 * then long-presses the group and deletes it through a popup and a confirm dialog. rowOf and
 * clickRow find rows by their description text in freshly built adapter views.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.mm.android.direct.cctv.devicemanager.LocalDevices;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.ChannelGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A favourite group is made, filled with picked channels, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupsTest {

    /** Position of the row showing {@code text}. */
    private static int rowOf(ListView list, String text) {
        // Each row view is built with getView(i, null, list), so rows that are not laid out are
        // found too; rows without a description view are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView desc = (TextView) row.findViewById(R.id.device_item_desc);
            if (desc != null && text.equals(desc.getText().toString())) {
                return i;
            }
        }
        // A missing row fails the test at once instead of giving back a position.
        throw new AssertionError("no row " + text);
    }

    private static void clickRow(ListView list, String text) {
        int i = rowOf(list, text);
        // Passes the adapter's own item id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    @Test
    public void groupIsCreatedFilledWithChannelsAndDeleted() {
        // Stored before the main screen starts, so the recorder appears on the channel tree.
        LocalDevices.store("Shop DVR", "192.168.1.108");
        CCTVMainActivity host = AppHost.start();
        MainScreenTest.tapMenuRow(host, host.getString(R.string.menu_title_favorite));

        // New group through the name dialog.
        CloudHost.shown(host, R.id.title_right_image).performClick();
        Activity dialog = AppHost.startNext(host);
        // The name dialog must be a DialogActivity.
        assertTrue(dialog instanceof DialogActivity);
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Front");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        AppHost.settle(200);
        assertTrue(dialog.isFinishing());
        // Hands result code 5 back to the main screen, which then lists the new group.
        AppHost.returnResult(dialog, host, 5);
        AppHost.settle(200);
        // The visible texts double as the failure message.
        assertTrue(AppHost.visibleTexts(host).toString(), AppHost.visibleTexts(host).contains("Front"));

        // Open the group and pick two channels of the recorder.
        ListView groups = (ListView) host.findViewById(R.id.fav_list);
        clickRow(groups, "Front");
        FavoriteGroupChannelActivity group = (FavoriteGroupChannelActivity) AppHost.startNext(host);
        AppHost.settle(200);
        assertTrue(AppHost.visibleTexts(group).contains("Front"));
        group.findViewById(R.id.title_right_image).performClick();
        FavoriteTreeActivity tree = (FavoriteTreeActivity) AppHost.startNext(group);
        AppHost.settle(200);
        ListView treeList = (ListView) tree.findViewById(R.id.fav_list);
        // Tapping the recorder row expands its channels; either channel label style is accepted.
        clickRow(treeList, "Shop DVR");
        AppHost.settle(100);
        List<String> rows = AppHost.visibleTexts(tree);
        assertTrue(rows.toString(), rows.contains("Channel 01") || rows.contains("Channel 1"));
        // Each pick builds a new row view at a fixed position and clicks its pick box; the count
        // check below expects both picks to land in the group.
        pick(treeList, 2);
        pick(treeList, 3);
        // The title text confirms the picks and finishes the tree page.
        tree.findViewById(R.id.title_right_text).performClick();
        AppHost.settle(200);
        assertTrue(tree.isFinishing());
        // The group page gets result code 1 and reloads its channels.
        AppHost.returnResult(tree, group, 1);
        AppHost.settle(200);
        ListView channels = (ListView) group.findViewById(R.id.fav_list);
        assertEquals(2, channels.getAdapter().getCount());

        // Long press on the group and delete it (a tap right after another one is ignored as a double tap).
        AppHost.settle(1100);
        // The position is looked up again, since the group list may have changed since the first
        // lookup.
        int front = rowOf(groups, "Front");
        // Calls the long-click listener directly, with a fresh row view, instead of simulating a
        // long press.
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getAdapter().getView(front, null, groups), front, front);
        // The delete action is in the most recent popup window shown by the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_alertdialog_confirm).performClick();
        AppHost.settle(200);
        // Every remaining item must be a ChannelGroup, and none may still be named "Front".
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            assertFalse("Front".equals(((ChannelGroup) groups.getAdapter().getItem(i)).getName()));
        }
    }

    /** Ticks the pick box of the tree row at {@code position}. */
    private static void pick(ListView list, int position) {
        // A fresh row view is built, so the pick box clicked is not the one shown on screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.device_arrow).performClick();
    }
}
