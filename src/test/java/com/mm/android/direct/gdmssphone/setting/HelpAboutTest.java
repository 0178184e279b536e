package com.mm.android.direct.gdmssphone.setting;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help topics, the about page and the feedback page, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    /** The page the web screen loaded; a bundled page must be among the app's assets. */
    private static String loadedPage(Activity web, int webViewId) throws Exception {
        String url = shadowOf((WebView) web.findViewById(webViewId)).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        if (url.startsWith(prefix)) {
            try (InputStream in = web.getAssets().open(url.substring(prefix.length()))) {
                // read returns -1 only at the end of the stream, so an empty asset is rejected as
                // well.
                assertTrue(in.read() >= 0);
            }
        }
        return url;
    }

    @Test
    public void helpTopicsAboutAndFeedbackOpenTheirPages() throws Exception {
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.settings);
        Fragment settings = MainScreenTest.page(main);

        settings.getView().findViewById(R.id.help).performClick();
        Activity help = AppHost.startNext(main);
        assertTrue(help instanceof UniHelpListActivity);
        ListView topics = (ListView) help.findViewById(R.id.list);
        assertTrue(topics.getAdapter().getCount() > 1);
        topics.performItemClick(null, 0, 0);
        Activity page = AppHost.startNext(help);
        assertTrue(page instanceof WebViewActivity);
        // Only the prefix is checked, so any English help_ page passes for the first topic.
        assertTrue(loadedPage(page, R.id.myWebView).startsWith("file:///android_asset/help/html-en/help_"));

        settings.getView().findViewById(R.id.about).performClick();
        Activity about = AppHost.startNext(main);
        assertTrue(about instanceof UniAboutActivity);
        // The expected text is the label resource followed directly by the package's versionName,
        // with no separator.
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.help_version_code) + versionName,
                ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.user_protect_guide).performClick();
        // The guide and the declaration are both started from the about screen, which stays
        // underneath.
        Activity guide = AppHost.startNext(about);
        assertEquals("file:///android_asset/declare/Data_Protection_Guideline.html", loadedPage(guide, R.id.myWebView));
        about.findViewById(R.id.declare).performClick();
        assertEquals("file:///android_asset/help/html-en/help_declare.html",
                loadedPage(AppHost.startNext(about), R.id.myWebView));

        settings.getView().findViewById(R.id.feed_back).performClick();
        Activity feedback = AppHost.startNext(main);
        assertTrue(feedback instanceof CommonWebViewActivity);
        // Feedback is a remote page, so loadedPage skips the asset check and only the path is
        // matched.
        assertTrue(loadedPage(feedback, R.id.common_webview).contains("/feedback/feedback.jsp"));
    }
}
