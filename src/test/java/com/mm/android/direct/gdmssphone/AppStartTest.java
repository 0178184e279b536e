/*
 * Checks the start of a fresh install. Robolectric's application is the MyApplication singleton,
 * and the OEM config gives the default channel name "Channel". The local database has a "devices"
 * table. With no country saved, the splash starts country selection.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.database.Cursor;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.device.DatabaseHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, from MyApplication through the splash. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReadsConfigCreatesTablesAndAsksForCountry() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertEquals("Channel", OEMMoudle.instance().getDefaultChnName());

        // The helper's database is opened before it is queried and closed afterwards.
        DatabaseHelper2.getInstance().openDatabase();
        Cursor cursor = DatabaseHelper2.getInstance().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{"devices"});
        // moveToFirst is true only if sqlite_master has a row for a table named "devices".
        assertTrue(cursor.moveToFirst());
        cursor.close();
        DatabaseHelper2.getInstance().closeDatabase();

        SplashActivity splash = AppHost.launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashCountrySelectActivity.class.getName(), next.getComponent().getClassName());
    }
}
