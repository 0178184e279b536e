/*
 * Three separate tests of the settings and More screens. scanResetCode opens the reset scanner
 * from the settings page, feeds it a code string as a scan result, hands the result back to the
 * main screen and returns the toast text. scannedResetCodeIsSentToTheResetServer compares those
 * toasts with the reset requests that a local cloud server records. The other two tests build
 * MoreActivity directly: one checks that user experience is switched on only through its confirm
 * dialog, and the other checks that the first help topic opens its bundled page under a matching
 * title.
 */
package com.mm.android.direct.more.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.UserExperienceActivity;
import com.mm.android.direct.more.WebViewActivity;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device password reset by QR code from the settings page, and the More screen's
 * about and help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /** Scans {@code code} with the reset scanner that the settings page opens and waits for the toast. */
    private static String scanResetCode(CCTVMainActivity main, String code) {
        // Clears the last toast, so the wait below ends on this scan's toast and not on an earlier
        // one.
        ShadowToast.reset();
        MainScreenTest.page(main).getView().findViewById(R.id.reset_pwd).performClick();
        AppHost.settle(100);
        CaptureActivity capture = (CaptureActivity) AppHost.startNext(main);
        // The scanner is told its purpose through the type extra.
        assertEquals("resetPwd", capture.getIntent().getStringExtra("type"));
        // Passes the code as if the camera had read it, so no real scan takes place.
        capture.onScanResult(code, null, 0, 0);
        AppHost.returnResult(capture, main, 124);
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        return CloudHost.toastText();
    }

    @Test
    public void scannedResetCodeIsSentToTheResetServer() throws Exception {
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.settings);
        // Started after the main screen and stopped in finally, so a failed check does not leave
        // the server running.
        CloudServer cloud = CloudHost.start();
        try {
            // Registers the serial that the first scan names; the serial of the second scan is
            // never registered.
            cloud.registerCloudDevice("6J0A1B2C3D4E5", "K7PQ2", "Gate", "IPC", 1, "admin", "admin123");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

            assertEquals(main.getString(R.string.more_reset_request_success),
                    scanResetCode(main, "SN:6J0A1B2C3D4E5,TIME:1765843200"));
            // Exactly one request reaches the server, carrying the scanned serial and the product
            // type the app sends.
            assertEquals(1, cloud.resetRequests().size());
            assertEquals("6J0A1B2C3D4E5", cloud.resetRequests().get(0).get("deviceId").getAsString());
            assertEquals("Plus", cloud.resetRequests().get(0).get("productType").getAsString());

            // The failure toast ends with the server's message in parentheses.
            assertEquals(main.getString(R.string.more_reset_request_failed) + "(device does not exist)",
                    scanResetCode(main, "SN:UNKNOWN000,TIME:1765843200"));
            // The unknown serial leaves the recorded requests at one.
            assertEquals(1, cloud.resetRequests().size());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void userExperienceIsOnOnlyAfterConfirming() {
        // setup runs create, start and resume, so the views can be clicked at once.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_about).performClick();
        Activity about = AppHost.startNext(more);
        about.findViewById(R.id.user_experience).performClick();
        Activity experience = AppHost.startNext(about);
        assertTrue(experience instanceof UserExperienceActivity);

        experience.findViewById(R.id.user_experience_checkbox).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.common_alertdialog_cancel).performClick();
        // Cancelling the dialog leaves the setting off.
        assertFalse(AccountUtils.isExperienceEnabled(experience));

        experience.findViewById(R.id.user_experience_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        assertTrue(AccountUtils.isExperienceEnabled(experience));
        // The checkbox view shows its state through the selected flag.
        assertTrue(experience.findViewById(R.id.user_experience_checkbox).isSelected());

        experience.findViewById(R.id.user_experience_checkbox).performClick();
        // Turning off needs no dialog: one click clears the setting.
        assertFalse(AccountUtils.isExperienceEnabled(experience));
    }

    @Test
    public void helpTopicOpensItsBundledPage() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_help).performClick();
        Activity help = AppHost.startNext(more);
        assertTrue(help instanceof HelpListActivity);
        // Quick start must be listed, because position 0 is clicked below and its title is
        // compared with the page title.
        assertTrue(AppHost.visibleTexts(help).contains(help.getString(R.string.help_item_quick_start)));
        ((ListView) help.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Activity page = AppHost.startNext(help);
        assertTrue(page instanceof WebViewActivity);
        assertEquals(help.getString(R.string.help_item_quick_start),
                ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        // Read straight from the WebView shadow, without opening the asset.
        assertEquals("file:///android_asset/help/html-en/help_QuickStart.html",
                shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
    }
}
