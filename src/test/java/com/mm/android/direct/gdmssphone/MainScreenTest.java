/*
 * Drives the main screen through the splash and its side menu. openMainAt saves a country and a
 * remembered page, so the splash opens CCTVMainActivity on that page. tapMenuRow finds a menu row
 * by its text and taps it with real touch events. The tests check that a tap swaps the fragment in
 * main_content and stores the new page, and that a push intent opens the messages and back asks
 * before leaving. openMainAt, page and tapMenuRow are public and static, so other tests use them
 * too.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.indonesiaaceLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The main screen that the splash opens, with its side menu of pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Starts the app as on a later start (country chosen, {@code page} remembered as the last page
     * opened from the menu) and returns the main screen that the splash opens.
     */
    public static CCTVMainActivity openMainAt(DeviceMainEvents.PageType page) {
        Context app = RuntimeEnvironment.getApplication();
        // With a country saved, the splash opens the main screen directly; the cast below fails if
        // it starts anything else.
        AccountUtils.saveCountry(app, "AL");
        // The remembered page is stored as its enum ordinal written as a string, for example
        // String.valueOf(settings.ordinal()).
        app.getSharedPreferences(CCTVMainActivity.MEMORY_POSITION_PREFS, Context.MODE_PRIVATE).edit()
                .putString(CCTVMainActivity.MEMORY_POSITION_KEY, String.valueOf(page.ordinal())).commit();
        SplashActivity splash = AppHost.launch();
        CCTVMainActivity main = (CCTVMainActivity) AppHost.startNext(splash);
        AppHost.settle(300);
        return main;
    }

    public static Fragment page(CCTVMainActivity main) {
        // The main screen shows the current page as the fragment in the main_content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps the side menu's row with this title, as a finger does. */
    public static void tapMenuRow(CCTVMainActivity main, String title) {
        // The menu is opened and given time to lay out, because only rows attached to the
        // RecyclerView are searched below.
        main.showHomeMenu();
        AppHost.settle(300);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.main_menu_list);
        // getChildCount counts only attached rows, so a row scrolled out of view is not found;
        // CloudHost.accountRow scrolls to the last row before asking for Settings.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, title)) {
                // Row left and top are relative to the list, so this is the row's centre in the
                // list's own coordinates, where its touch events go.
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // A down event and then an up event 50 ms later at the same point make a tap
                // through the list's own touch handling, rather than calling performClick.
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                AppHost.settle(500);
                return;
            }
        }
        // Having no matching row fails the test with the missing title.
        throw new AssertionError("no menu row " + title);
    }

    /**
     * Depth-first search for a TextView whose text equals the title exactly; any other leaf view
     * counts as no match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void menuOpensPagesAndTheNextStartReturnsThere() {
        CCTVMainActivity main = openMainAt(DeviceMainEvents.PageType.settings);
        // The remembered settings page is what the main screen opens first.
        assertTrue(page(main) instanceof UniSettingFragment);

        tapMenuRow(main, main.getString(R.string.menu_title_localfile));
        Fragment files = page(main);
        // Compares the page's class against UniSettingFragment.class, so a different page must now
        // be shown.
        assertNotSame(UniSettingFragment.class, files.getClass());
        // The local-files page is whatever fragment class the DMSS-compatible provider supplies.
        assertEquals(files.getClass(), ProviderFactory.getDMSSCompatibleProvider().getLocalFileFragment().getClass());
        assertFalse(main.isHomeMenuShown());
        // The tapped page's ordinal replaces the stored one, so the next start opens local files.
        assertEquals(String.valueOf(DeviceMainEvents.PageType.localfile.ordinal()),
                main.getSharedPreferences(CCTVMainActivity.MEMORY_POSITION_PREFS, Context.MODE_PRIVATE)
                        .getString(CCTVMainActivity.MEMORY_POSITION_KEY, ""));
    }

    @Test
    public void pushOpensTheMessagesAndBackAsksBeforeLeaving() {
        // The main screen is built straight from an intent with "source" 10, without the splash,
        // and opens on the messages page.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class).putExtra("source", 10);
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, push).setup().get();
        AppHost.settle(300);
        assertEquals(ProviderFactory.getDMSSCompatibleProvider().getMessageFragment().getClass(), page(main).getClass());

        // The back key is sent to onKeyDown directly; it should raise the exit question rather
        // than finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.settle(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.common_msg_exit_app),
                ((TextView) ask.findViewById(R.id.common_alertdialog_msg)).getText().toString());
        // Cancel keeps the app (confirming would end the process).
        ask.findViewById(R.id.common_alertdialog_cancel).performClick();
        // Cancel closes the question and leaves the main screen running.
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
    }
}
