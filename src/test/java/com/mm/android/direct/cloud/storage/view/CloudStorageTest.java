/*
 * Drives the cloud storage page against a local cloud server: an account is created and signed in,
 * a cloud device is registered and bound to it, and the device list is synced through
 * DeviceListTask. The page is then opened from the side menu. Expanding the first group and
 * clicking its second child must start a page whose URL extra points at the server's web page for
 * that device and channel. The server is stopped in the finally block, so a failed assertion does
 * not leave it running for later tests.
 */
package com.mm.android.direct.cloud.storage.view;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.app.ProviderFactory;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.indonesiaaceLite.R;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud storage page (side menu -> Cloud) lists the account's cloud devices; a channel opens its order page. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    @Test
    public void channelOpensItsCloudStoragePage() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            CCTVMainActivity main = CloudHost.signedIn("ann@example.com", "Secret123");
            server.registerCloudDevice("DEV1", "SC01", "Front IPC", "IPC", 2, "admin", "admin123");
            // The bind request reuses the id and code just registered, which ties the device to
            // the signed-in account before the list is synced.
            UserDeviceBind bind = new UserDeviceBind();
            bind.data.deviceId = "DEV1";
            bind.data.code = "SC01";
            TelberenClientManager.getInstance().execute(bind);
            // A one-element array lets the callback write its result; 0 stands for no result yet,
            // so waitUntil polls until the task reports, for up to about 20 s.
            final int[] synced = {0};
            new DeviceListTask(RuntimeEnvironment.getApplication(), ProviderFactory.getApiAccountCustomProvider().getUsername(3),
                    ProviderFactory.getAccountProvider().getToken(), new DeviceListTask.DeviceListCallBack() {
                        @Override
                        public void deviceListResult(int result) {
                            synced[0] = result;
                        }
                    }).execute("");
            AppHost.waitUntil(() -> synced[0] != 0);
            assertEquals(DeviceListTask.RESULT_OK, synced[0]);

            MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_cloud));
            assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("Front IPC"));

            ExpandableListView list = (ExpandableListView) main.findViewById(R.id.cloud_storage_elv);
            list.expandGroup(0);
            AppHost.settle(100);
            // Child 1 of group 0 is the group's second child. Its flat position in the expanded
            // list is what performItemClick takes, and the row view is built straight from the
            // adapter at that position.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
            list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getAdapter().getItemId(flat));
            Intent page = shadowOf(main).getNextStartedActivity();
            assertNotNull(page);
            String url = page.getStringExtra("URL");
            // on the web host that the cloud named after sign-in
            assertTrue(url, url.startsWith("https://" + server.getHostAndPort() + "/Base_dmssbaseapp_viewWeb/cloudPage.html"));
            // The channel in the URL is 1, matching the child index clicked above.
            assertTrue(url, url.contains("device=DEV1") && url.contains("channel=1"));
        } finally {
            server.stop();
        }
    }
}
