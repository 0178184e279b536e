/*
 * Exercises three dialog kinds inside a Robolectric-built FragmentActivity by clicking their
 * buttons through view ids, then checks that each dialog closed and what its listener recorded.
 * The shared clicks list gains one entry per listener call, in order, so each test's final
 * assertion on its string form checks both the order and the arguments of every callback in that
 * test. CommonAlertDialog and ChooseAlertDialog are plain dialogs checked with isShowing.
 * LCAlertDialog is a fragment dialog shown through the support FragmentManager, so its closing is
 * checked by its tag disappearing after AppHost.settle lets pending work run.
 */
package com.mm.android.mobilecommon.dialog;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.mobilecommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The confirm dialogs the screens show before deleting or changing things. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {

    /**
     * JUnit makes a fresh test instance for each test method, so each test starts with this list
     * empty.
     */
    private final List<String> clicks = new ArrayList<String>();

    private FragmentActivity activity() {
        // setup drives the activity through create, start and resume so dialogs can attach to a
        // live window; each call builds a new activity.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void commonDialogButtonsDismissAndReport() {
        FragmentActivity activity = activity();
        CommonAlertDialog.ClickListener listener = new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Records whether the dialog was still showing when the callback ran, plus the
                // button index; the expected "closed 1, closed 0" shows that confirm reports 1,
                // cancel reports 0, and both run after the dialog is dismissed.
                clicks.add((dialog.isShowing() ? "showing " : "closed ") + which);
            }
        };
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity).setMessage("Delete all messages?")
                .setConfirmButtonRes(R.string.common_confirm, listener)
                .setCancelButtonRes(R.string.common_cancel, listener).show();
        assertEquals("Delete all messages?",
                ((TextView) dialog.findViewById(R.id.common_alertdialog_msg)).getText().toString());
        // performClick runs the button's click listener just as a tap would.
        dialog.findViewById(R.id.common_alertdialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        dialog = new CommonAlertDialog.Builder(activity).setMessage("Delete?")
                .setConfirmButtonRes(R.string.common_confirm, listener)
                .setCancelButtonRes(R.string.common_cancel, listener).show();
        dialog.findViewById(R.id.common_alertdialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Only the two dialogs built with a listener have reported; the third dialog below passes
        // null, so its click adds nothing.
        assertEquals("[closed 1, closed 0]", clicks.toString());

        // a dialog with only a confirm text hides cancel; no listener still dismisses
        dialog = new CommonAlertDialog.Builder(activity).setMessage("Done").setConfirmButton("OK", null).show();
        // GONE means the cancel button takes no space in the layout, not merely that it is hidden.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.common_alertdialog_cancel).getVisibility());
        dialog.findViewById(R.id.common_alertdialog_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lcDialogButtonsDismissAndReport() {
        FragmentActivity activity = activity();
        LCAlertDialog.ButtonClickListener listener = new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean neverRemind) {
                clicks.add(which + " " + neverRemind);
            }
        };
        // create builds the fragment without showing it; the tag passed to show is what the
        // lookups below search for.
        LCAlertDialog dialog = new LCAlertDialog.Builder(activity).setTitle(R.string.common_msg_title)
                .setCancelButton(R.string.common_cancel, listener)
                .setConfirmButton(R.string.common_confirm, listener).create();
        dialog.show(activity.getSupportFragmentManager(), "delete");
        // Fragment transactions run asynchronously, so queued work has to run before the dialog
        // exists.
        AppHost.settle(100);
        assertTrue(dialog.getDialog().isShowing());
        // tv_right_btn is the confirm side here, and it shows as "1 false" in the final list.
        dialog.getDialog().findViewById(R.id.tv_right_btn).performClick();
        AppHost.settle(100);
        // A null lookup proves the dialog fragment was removed from the manager, not just hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("delete"));

        // one text only: the single button reports as that side
        dialog = new LCAlertDialog.Builder(activity).setMessage("Download failed")
                .setCancelButton(R.string.common_cancel, listener).create();
        dialog.show(activity.getSupportFragmentManager(), "info");
        AppHost.settle(100);
        // With a single button text the layout uses tv_single_btn; because that text came from
        // setCancelButton, the click reports 0.
        dialog.getDialog().findViewById(R.id.tv_single_btn).performClick();
        AppHost.settle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("info"));
        // neverRemind stays false in both callbacks, because nothing in this test touches it.
        assertEquals("[1 false, 0 false]", clicks.toString());
    }

    @Test
    public void chooseDialogConfirmsOnlyWhenChecked() {
        FragmentActivity activity = activity();
        // This dialog only closes on confirm once its check has been set.
        ChooseAlertDialog dialog = new ChooseAlertDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.common_alertdialog_confirm).performClick();
        // Confirm is refused while the dialog is unchecked.
        assertTrue(dialog.isShowing());
        // Tapping the label toggles the check just as tapping the box does.
        dialog.findViewById(R.id.check_text).performClick();
        dialog.findViewById(R.id.common_alertdialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        dialog = new ChooseAlertDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.check).performClick();
        // Two taps return the box to unchecked, so confirm is refused again, while cancel closes
        // the dialog without any check.
        dialog.findViewById(R.id.check).performClick();
        dialog.findViewById(R.id.common_alertdialog_confirm).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.common_alertdialog_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
