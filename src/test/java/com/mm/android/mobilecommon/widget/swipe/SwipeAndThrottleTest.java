/*
 * Covers two behaviours. SwipeItemBinder records which list position has its SwipeLayout open,
 * closes any other open row when one opens, and restores the right state when a row view is
 * rebound to another position. ClickThrottle.isFastClick and AppUtils.isFastClick return true when
 * a click comes too soon after the last accepted one. They read the real clock, so the test sleeps
 * between calls.
 */
package com.mm.android.mobilecommon.widget.swipe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.widget.swipe.binder.SwipeItemBinder;
import com.mm.android.mobilecommon.widget.swipe.position.PositionMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Message list rows: at most one row swiped open; and the double-tap guard of buttons. */
@RunWith(RobolectricTestRunner.class)
public class SwipeAndThrottleTest {

    /**
     * The id given to each row's SwipeLayout and returned by mapPosition, so the binder can find
     * the layout inside a row view.
     */
    private static final int SWIPE_ID = 0x7f0a7777;

    /** A list adapter mapping every row to its SwipeLayout, as the message adapters do. */
    private static class Rows extends BaseAdapter implements PositionMapper {
        /**
         * Every position maps to the same id because each row view built below is itself the
         * SwipeLayout.
         */
        @Override public int mapPosition(int realPosition) { return SWIPE_ID; }
        @Override public int getCount() { return 3; }
        @Override public Object getItem(int position) { return position; }
        @Override public long getItemId(int position) { return position; }
        @Override public View getView(int position, View convertView, ViewGroup parent) { return convertView; }
    }

    private SwipeLayout row(Activity activity) {
        SwipeLayout row = new SwipeLayout(activity);
        row.setId(SWIPE_ID);
        // The first child is the 100 px action view that opening reveals; the second is the
        // surface that fills the row.
        row.addView(new View(activity), new ViewGroup.LayoutParams(100, 50));  // delete button
        row.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // Measuring at 400 by 50 gives both children their sizes before open and close are called.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        return row;
    }

    @Test
    public void onlyOneRowStaysOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeItemBinder binder = new SwipeItemBinder(new Rows());
        SwipeLayout first = row(activity);
        SwipeLayout second = row(activity);
        // Binding tells each layout which position it stands for and connects it to the binder's
        // open tracking.
        binder.bindNewView(first, 0);
        binder.bindNewView(second, 1);

        // false means no animation, so the status changes at once.
        first.open(false);
        assertEquals(SwipeLayout.Status.Open, first.getOpenStatus());
        assertTrue(binder.isOpen(0));

        second.open(false);
        // Opening the second row closed the first, because the binder keeps at most one row open.
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());
        assertEquals(SwipeLayout.Status.Open, second.getOpenStatus());
        assertFalse(binder.isOpen(0));
        assertTrue(binder.isOpen(1));

        // the open row's view recycled for row 2 shows it closed, and back for row 1 open again
        binder.bindRecycledView(second, 2);
        assertEquals(SwipeLayout.Status.Close, second.getOpenStatus());
        // The other view now stands for position 1, which is recorded as open, so binding reopens
        // it.
        binder.bindRecycledView(first, 1);
        assertEquals(SwipeLayout.Status.Open, first.getOpenStatus());

        first.close(false);
        // Closing the row directly clears the record for its position.
        assertFalse(binder.isOpen(1));
    }

    @Test
    public void clicksTooCloseTogetherAreRefused() throws InterruptedException {
        // real clock: the throttles read System.currentTimeMillis
        Thread.sleep(2100);
        assertFalse(ClickThrottle.isFastClick(2000));
        // A call made at once after an accepted click falls inside the interval and is refused.
        assertTrue(ClickThrottle.isFastClick(2000));
        Thread.sleep(1000);
        // Only about 1000 ms after the accepted click, so it is still refused.
        assertTrue(ClickThrottle.isFastClick(2000));
        // refused clicks don't restart the interval: 2 s after the accepted one passes again
        Thread.sleep(1100);
        // About 2100 ms have now passed since the accepted click, so it passes, which shows the
        // refused calls did not reset the reference time.
        assertFalse(ClickThrottle.isFastClick(2000));

        assertFalse(AppUtils.isFastClick());
        assertTrue(AppUtils.isFastClick());
        // Waits just past the AppUtils interval so the next click counts as slow.
        Thread.sleep(AppUtils.FAST_CLICK_MS + 100);
        assertFalse(AppUtils.isFastClick());
    }

}
