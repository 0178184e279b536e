/*
 * Drives the app against a local CloudServer to check two things: that alarm and video message
 * clips open MediaPlayActivity and reach a playing state, and that loading the next page does not
 * bring back a deleted video message. Each test starts the server, adds an account and signs in
 * through CloudHost. In finally it clears the account session and stops the server, so neither
 * outlives the test. videoMessages seeds the server with timestamped messages and waits for the
 * list to fill, and assertPlays polls the player's visible texts.
 */
package com.mm.android.playphone;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.ui.activity.PushVideoMessageFragment;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.AlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.ExtendedMessage;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The clip linked to an alarm message opens in the media play page and plays. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayTest {

    @Test
    public void alarmClipPlays() throws Exception {
        // The splash activity serves as the context for signing in and for the route below.
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            // The account is stored with the MD5 hex digest of the password rather than the plain
            // text.
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            // isFinishing shows the sign-in screen closed after signing in.
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());

            // As the accessory alarm detail (which nothing in the app opens) builds its linked
            // clips: serial in the media url, channel id in the thumbnail url.
            AlarmMessageInfo clip = new AlarmMessageInfo();
            clip.setMediaUrl("4A01234PAZ00001");
            clip.setThumbnailUrl("1");
            clip.setChannelName("Gate");
            ArrayList<AlarmMessageInfo> clips = new ArrayList<>();
            clips.add(clip);
            // navigation(splash) starts the activity from splash, which is why startNext(splash)
            // finds the player below.
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withSerializable("MESSAGE_INFO", clip)
                    .withSerializable("ALARM_MESSAGE_LIST", clips).withBoolean("IS_MESSAGE_PLAY_BACK", true)
                    .withBoolean("is_message_switch_support", true).navigation(splash);
            AppHost.settle(300);
            Activity player = AppHost.startNext(splash);
            assertTrue(player instanceof MediaPlayActivity);

            assertPlays(player);
        } finally {
            ProviderFactory.getAccountProvider().clearSession();
            server.stop();
        }
    }

    /** A video message of the message centre opens its clip (its device's channel) in the player. */
    @Test
    public void videoMessageClipPlays() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            ListView rows = videoMessages(server, 1);
            // Position 1 is the first message, because position 0 is the list header added by
            // HeaderViewListAdapter.
            rows.performItemClick(null, 1, 0);
            AppHost.settle(300);
            // The list's context is the activity hosting it, which is the one that started the
            // player.
            Activity player = AppHost.startNext((Activity) rows.getContext());
            assertTrue(String.valueOf(player), player instanceof MediaPlayActivity);
            assertPlays(player);
        } finally {
            ProviderFactory.getAccountProvider().clearSession();
            server.stop();
        }
    }

    /** A deleted video message stays gone when the next page of the list is loaded. */
    @Test
    public void deletedVideoMessageStaysGoneWhenMoreAreLoaded() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            // With 21 messages the first page shows 20, leaving one for the next page.
            ListView rows = videoMessages(server, 21);
            PushVideoMessageFragment page = null;
            // The loop keeps the last PushVideoMessageFragment found among the activity's
            // fragments.
            for (Fragment f : ((FragmentActivity) rows.getContext()).getSupportFragmentManager().getFragments()) {
                page = f instanceof PushVideoMessageFragment ? (PushVideoMessageFragment) f : page;
            }
            SwipeItemAdapter<ExtendedMessage> adapter = (SwipeItemAdapter<ExtendedMessage>)
                    ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
            assertEquals(20, adapter.getCount());
            // the newest message's swiped-open delete button
            long deleted = adapter.getItem(0).getId();
            // getView builds a fresh row for position 0, and the first child of its SwipeLayout is
            // the delete button, clicked directly without a swipe.
            View row = adapter.getView(0, null, rows);
            ((SwipeLayout) row.findViewById(com.mm.android.messagemodule.R.id.swipe)).getChildAt(0).performClick();
            // Deleting goes through the server asynchronously, so the test waits until the row
            // count drops.
            AppHost.waitUntil(() -> adapter.getCount() == 19);
            assertEquals(19, adapter.getCount());

            // Calls the pull-up handler directly to load the next page.
            page.onPullUpToRefresh(null);
            AppHost.waitUntil(() -> adapter.getCount() > 19);
            // The 19 remaining rows plus the one message beyond the first page make 20, and the
            // loop checks that the deleted id did not return.
            assertEquals(20, adapter.getCount());
            for (ExtendedMessage message : adapter.getItems()) {
                assertNotEquals(deleted, message.getId());
            }
        } finally {
            ProviderFactory.getAccountProvider().clearSession();
            server.stop();
        }
    }

    /** Signs in from the settings page's messages and opens the video list with that many messages. */
    private static ListView videoMessages(CloudServer server, int count) {
        server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
        // The settings page's system message row opens the messages; signed in from there.
        CCTVMainActivity main = MainScreenTest.openMainAt(DeviceMainEvents.PageType.settings);
        MainScreenTest.page(main).getView().findViewById(com.mm.android.direct.indonesiaaceLite.R.id.sys_msg).performClick();
        Activity messages = AppHost.startNext(main);
        assertTrue(CloudHost.signIn(messages, "ann@example.com", "Secret123").isFinishing());
        // Timestamps step back one minute per message: with count 3, message 0 is 3 minutes old
        // and message 2 is 1 minute old, so later messages are newer.
        for (int i = 0; i < count; i++) {
            server.addVideoMessage("ann@example.com", "4A01234PAZ00001", "1", "Gate", 77, "Hall",
                    System.currentTimeMillis() - 60000 * (count - i));
        }

        messages.findViewById(com.mm.android.direct.indonesiaaceLite.R.id.video_news_layout).performClick();
        Activity list = null;
        // Polls up to 40 times at 100 ms each, about 4 s, for the list screen to start.
        for (int i = 0; i < 40 && list == null; i++) {
            AppHost.settle(100);
            list = AppHost.startNext(messages);
        }
        ListView rows = null;
        // Polls up to 40 times at 250 ms each until the list has at least two rows, the header
        // plus one message.
        for (int i = 0; i < 40 && (rows == null || rows.getCount() < 2); i++) {
            AppHost.settle(250);
            PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(
                    com.mm.android.messagemodule.R.id.refresh_layout);
            // The refresh view may not be inflated yet, so a null here just means poll again.
            rows = refresh == null ? null : refresh.getRefreshableView();
        }
        // Once the polling limit passes, the last value is returned as it is, which may be null.
        return rows;
    }

    /**
     * The player stand-in writes what it plays on the picture: "connecting...", then
     * "playing <time>" once the clip's source is open ("CloudPBCamera stopped" if not).
     */
    private static void assertPlays(Activity player) {
        // Polls up to 40 settles of 100 ms each, stopping as soon as a playing text appears.
        boolean playing = false;
        for (int i = 0; i < 40 && !playing; i++) {
            AppHost.settle(100);
            for (String text : AppHost.visibleTexts(player)) {
                // |= keeps the flag true once any visible text starts with "playing".
                playing |= text.startsWith("playing");
            }
        }
        // On failure, the message lists the texts that were visible.
        assertTrue(AppHost.visibleTexts(player).toString(), playing);
    }
}
