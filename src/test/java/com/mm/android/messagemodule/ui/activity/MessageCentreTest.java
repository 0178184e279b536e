/*
 * Tests the message centre reached from the settings page against a local cloud server. Setup
 * starts that server with one email account, and teardown signs out and stops it. openMessages
 * opens the messages screen, openList taps one of its rows and polls for the list screen the tap
 * starts, and waitForText polls until a text shows. The system test adds two system messages,
 * signs in and opens one message's detail. The personal test adds a push message for the account
 * and checks that the personal row leads to a sign-in notice while signed out and to the message
 * once signed in.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.cctv.push.PersonMessageActivity;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The message centre's system and personal messages from the cloud, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * A fresh server for each test, started in cloud() and stopped in stop().
     */
    private CloudServer cloud;

    @Before
    public void cloud() throws Exception {
        cloud = CloudHost.start();
        // Stored with the MD5 hex of the password, while signIn types the plain one.
        cloud.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
    }

    @After
    public void stop() {
        // Signs out as the app does, so the account does not carry over to the next test.
        ProviderFactory.getAccountProvider().clearSession();
        cloud.stop();
    }

    /** From the app's start: the side menu's settings page, its system message row. */
    private static Activity openMessages() {
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.settings);
        MainScreenTest.page(main).getView().findViewById(R.id.sys_msg).performClick();
        Activity messages = AppHost.startNext(main);
        assertTrue(String.valueOf(messages), messages instanceof PersonMessageActivity);
        return messages;
    }

    /** Taps a row of the messages screen and starts the list that the route opens. */
    private static Activity openList(Activity messages, int row) {
        messages.findViewById(row).performClick();
        Activity list = null;
        // The route may start the list later, so startNext is retried every 250 ms, at most 40
        // times, until it yields a screen.
        for (int i = 0; i < 40 && list == null; i++) {
            AppHost.settle(250);
            list = AppHost.startNext(messages);
        }
        assertNotNull(list);
        return list;
    }

    private static void waitForText(Activity activity, String text) {
        // Polls for about ten seconds, then asserts with the visible texts as the failure message.
        for (int i = 0; i < 40 && !AppHost.visibleTexts(activity).contains(text); i++) {
            AppHost.settle(250);
        }
        assertTrue(AppHost.visibleTexts(activity).toString(), AppHost.visibleTexts(activity).contains(text));
    }

    @Test
    public void systemMessagesListedAndDetailOpens() {
        long now = System.currentTimeMillis();
        cloud.addSystemMessage("Service update", "The service is updated tonight.", "", "", now - 3600000);
        cloud.addSystemMessage("New features", "Cloud records now play faster.", "", "", now);
        Activity messages = openMessages();
        // Signs in from the messages screen before the list is opened.
        assertTrue(CloudHost.signIn(messages, "ann@example.com", "Secret123").isFinishing());

        Activity list = openList(messages, R.id.system_news);
        assertTrue(list instanceof CommonMessageListActivity);
        waitForText(list, "Service update");
        waitForText(list, "New features");

        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.refresh_layout)).getRefreshableView();
        // The row is found by its title rather than its position, and rows that are not
        // LinkMessage are skipped.
        int row = -1;
        for (int i = 0; i < listView.getCount(); i++) {
            Object item = listView.getItemAtPosition(i);
            if (item instanceof LinkMessage && "Service update".equals(((LinkMessage) item).getLinkTitle())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        listView.performItemClick(null, row, 0);
        // A short settle lets the click start the detail before startNext takes it.
        AppHost.settle(200);
        Activity detail = AppHost.startNext(list);
        assertTrue(String.valueOf(detail), detail instanceof DetailActivity);
        waitForText(detail, "The service is updated tonight.");
    }

    @Test
    public void personalMessagesNeedSignIn() {
        cloud.addPushMessage("ann@example.com", "personal", "Device shared with you", "Shop DVR is shared.",
                "DEV1", "0", System.currentTimeMillis());
        Activity messages = openMessages();

        // Signed out: the personal row asks to sign in instead of listing.
        Activity list = openList(messages, R.id.personal_news);
        // While signed out, the list is started with the flag for the sign-in notice, and the
        // message is not shown.
        assertTrue(list.getIntent().getBooleanExtra("personal_no_login_message", false));
        assertFalse(AppHost.visibleTexts(list).contains("Device shared with you"));

        assertTrue(CloudHost.signIn(messages, "ann@example.com", "Secret123").isFinishing());
        // After signing in, the same row starts the list with the personal_message flag, and the
        // message must appear.
        Activity signedIn = openList(messages, R.id.personal_news);
        assertTrue(signedIn.getIntent().getBooleanExtra("personal_message", false));
        waitForText(signedIn, "Device shared with you");
    }

}
