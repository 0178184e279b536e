/*
 * Signs in to a local cloud server, registers and binds one device, and syncs the device list into
 * the local DeviceDao. It then renames the device from its edit page. A save with an empty name
 * must leave the page open with the name-null toast. A save with BackGate must close the page and
 * update both the server's bound device and the local row. The finally block stops the server even
 * when an assertion fails.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.app.Activity;
import android.widget.EditText;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.cctv.devicemanager.view.ShareListTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Renaming a cloud device from its edit page; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceNameTest {

    @Test
    public void cloudDeviceIsRenamed() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            Activity login = CloudHost.signIn(splash, "ann@example.com", "Secret123");
            // The message lists the login page's visible texts, so a failed sign-in shows what the
            // page said.
            assertTrue(AppHost.visibleTexts(login).toString(), login.isFinishing());
            server.registerCloudDevice("DEV1", "SC01", "Front IPC", "IPC", 1, "admin", "admin123");
            UserDeviceBind bind = new UserDeviceBind();
            bind.data.deviceId = "DEV1";
            bind.data.code = "SC01";
            TelberenClientManager.getInstance().execute(bind);
            // Written by the sync callback; the wait below ends on any nonzero result.
            final int[] synced = {0};
            new DeviceListTask(RuntimeEnvironment.getApplication(), ProviderFactory.getApiAccountCustomProvider().getUsername(3),
                    ProviderFactory.getAccountProvider().getToken(), new DeviceListTask.DeviceListCallBack() {
                        @Override
                        public void deviceListResult(int result) {
                            synced[0] = result;
                        }
                    }).execute("");
            AppHost.waitUntil(() -> synced[0] != 0);
            // The row is looked up under the same account name the sync used.
            DeviceEntity device = DeviceDao.getInstance(splash, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN("DEV1");

            // from the app's start: the device's hub, its edit page, the name row
            Activity edit = AppHost.startNext(ShareListTest.tapOnHub(device, R.id.device_function_edit));
            edit.findViewById(R.id.name_text_layout).performClick();
            Activity page = AppHost.startNext(edit);
            EditText name = (EditText) page.findViewById(R.id.name_text);
            // An empty name is refused: the page stays open and the name-null toast is shown.
            name.setText("");
            page.findViewById(R.id.title_right_image).performClick();
            AppHost.settle(200);
            assertFalse(page.isFinishing());
            assertEquals(page.getString(R.string.dev_msg_name_null), CloudHost.toastText());

            name.setText("BackGate");
            page.findViewById(R.id.title_right_image).performClick();
            AppHost.waitUntil(() -> page.isFinishing());
            assertTrue(page.isFinishing());
            // The new name must reach both the server's record of the bound device and the local
            // DeviceDao row.
            assertEquals("BackGate", server.findAccount("ann@example.com").boundDevices.get("DEV1").get("name").getAsString());
            assertEquals("BackGate", DeviceDao.getInstance(splash, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
                    .getDeviceBySN("DEV1").getDeviceName());
        } finally {
            server.stop();
        }
    }
}
