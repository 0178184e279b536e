/*
 * Checks sharing a cloud device with another account from its hub's share list, and also holds
 * helpers used by other tests in this package. cloudDevice binds a serial to the signed-in
 * account, syncs the device list and returns the stored entity. tapOnHub walks from the main
 * screen to that device's hub and taps one of its buttons. fromHub then takes the intent that
 * button queued. The test shares an NVR, checks the list and its "(n/6)" header and the server's
 * share record, refuses a repeat account and the signed-in account, then unshares.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.app.ProviderFactory;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cloud device is shared with another account from its hub's share list, then unshared. */
@RunWith(RobolectricTestRunner.class)
public class ShareListTest {

    /** Binds the cloud device to the signed-in account and syncs the account's device list, as the app does. */
    public static DeviceEntity cloudDevice(Activity from, String sn) throws Exception {
        // The bind request goes through the app's client manager, as a bind from the app would.
        UserDeviceBind bind = new UserDeviceBind();
        bind.data.deviceId = sn;
        // The code is "SC" plus the serial's last two characters, so "5J03B2CPAZ00002" gives
        // "SC02"; a serial shorter than two characters would make substring throw.
        bind.data.code = "SC" + sn.substring(sn.length() - 2);
        TelberenClientManager.getInstance().execute(bind);
        // A one-element array lets the anonymous callback write the result; 0 means no callback
        // yet, so a callback that reports 0 cannot be told apart from waiting.
        final int[] synced = {0};
        // The same getUsername(3) account is used for the sync and for the DAO lookup below, so
        // the lookup reads the store that the sync filled.
        new DeviceListTask(RuntimeEnvironment.getApplication(), ProviderFactory.getApiAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), new DeviceListTask.DeviceListCallBack() {
                    @Override
                    public void deviceListResult(int result) {
                        synced[0] = result;
                    }
                }).execute("");
        AppHost.waitUntil(() -> synced[0] != 0);
        return DeviceDao.getInstance(from, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
    }

    /**
     * The app from its start (signed in), side menu -> devices, the device's row: its hub, whose
     * button is then tapped; returns the hub once it has asked for the button's page.
     */
    public static Activity tapOnHub(DeviceEntity device, int button) {
        // the app started anew: what the earlier start asked for (the sign-in's main screen) is gone
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Gives the main screen from a fresh start, which is why the pending starts were cleared
        // first.
        CCTVMainActivity main = AppHost.start();
        MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_device));
        ListView list = (ListView) main.findViewById(R.id.device_listview);
        // Clears the main screen's queued starts so that startNext below sees only the hub opened
        // by the row click.
        shadowOf(main).clearNextStartedActivities();
        // Rows are matched where a DeviceInfo2 item's getIp equals the entity's serial; items of
        // other types are skipped, and there is no break, so every matching row is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeviceInfo2 && device.getSN().equals(((DeviceInfo2) item).getIp())) {
                // A fresh row view from getView stands in for the clicked view, so the row need
                // not be laid out.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppHost.settle(100);
        Activity hub = AppHost.startNext(main);
        AppHost.settle(500);
        hub.findViewById(button).performClick();
        // peekNextStartedActivity leaves the intent queued, so fromHub can still take it.
        AppHost.waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return hub;
    }

    /** The Intent of the page that the hub's button (see tapOnHub) asks for. */
    static Intent fromHub(DeviceEntity device, int button) {
        // getNextStartedActivity removes the queued intent; assertNotNull fails the test if the
        // button started nothing.
        Intent next = shadowOf(tapOnHub(device, button)).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static void confirmDialog() {
        // Lets the dialog appear before its confirm button is pressed.
        AppHost.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
    }

    private static String header(Activity list) {
        return ((TextView) list.findViewById(R.id.share_shared_user)).getText().toString();
    }

    @Test
    public void deviceIsSharedListedAndUnshared() throws Exception {
        // Starts from the default simulated devices.
        SimulatedDevices.loadDefault();
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            server.registerCloudDevice("5J03B2CPAZ00002", "SC02", "Warehouse NVR", "NVR", 8, "admin", "nvrpass1");
            DeviceEntity nvr = cloudDevice(splash, "5J03B2CPAZ00002");
            // Only the intent is taken from the hub; the test builds the list page itself so that
            // it can pause and resume it through the controller.
            Intent toList = fromHub(nvr, R.id.device_function_share);
            assertEquals(DeviceShareListActivity.class.getName(), toList.getComponent().getClassName());

            ActivityController<DeviceShareListActivity> controller = Robolectric.buildActivity(DeviceShareListActivity.class, toList).setup();
            DeviceShareListActivity list = controller.get();
            AppHost.settle(500);
            // The header ends with the share count over six; the header text is also the failure
            // message.
            assertTrue(header(list), header(list).endsWith("(0/6)"));

            list.findViewById(R.id.title_right_image).performClick();
            Activity add = AppHost.startNext(list);
            // The list is paused while the add page is in front, then resumed once that page
            // finishes, as happens when the user comes back to it.
            controller.pause();
            ((EditText) add.findViewById(R.id.add_share_account)).setText("bob@example.com");
            add.findViewById(R.id.add_share_confirm).performClick();
            confirmDialog();
            AppHost.waitUntil(() -> add.isFinishing());
            assertTrue(add.isFinishing());
            controller.resume();
            AppHost.settle(500);
            ListView rows = (ListView) list.findViewById(R.id.share_list);
            assertEquals(1, rows.getChildCount());
            assertEquals("bob@example.com", ((TextView) rows.getChildAt(0).findViewById(R.id.share_item_account)).getText().toString());
            assertTrue(header(list), header(list).endsWith("(1/6)"));
            // The share is also checked on the device side through the component API.
            assertTrue(Easy4IpComponentApi.instance().GetDeviceShare("5J03B2CPAZ00002").contains("bob@example.com"));

            // an account the device is already shared with is refused on the add page
            list.findViewById(R.id.title_right_image).performClick();
            // A new add page is needed because the first one finished.
            Activity again = AppHost.startNext(list);
            ((EditText) again.findViewById(R.id.add_share_account)).setText("Bob@Example.com");
            again.findViewById(R.id.add_share_confirm).performClick();
            AppHost.settle(200);
            assertFalse(again.isFinishing());
            assertEquals(again.getString(R.string.device_function_add_shared_account), CloudHost.toastText());
            // and so is the signed-in account itself
            ((EditText) again.findViewById(R.id.add_share_account)).setText("Ann@example.com");
            again.findViewById(R.id.add_share_confirm).performClick();
            AppHost.settle(200);
            assertFalse(again.isFinishing());
            assertEquals(again.getString(R.string.device_function_add_share_not_to_self), CloudHost.toastText());

            // Cancelling uses the row's own cancel button, then the shared confirm dialog.
            rows.getChildAt(0).findViewById(R.id.share_item_cancel).performClick();
            confirmDialog();
            // Polls until the list has no laid-out rows.
            AppHost.waitUntil(() -> !(rows.getChildCount() > 0));
            assertEquals(0, rows.getChildCount());
            assertTrue(header(list), header(list).endsWith("(0/6)"));
            assertFalse(Easy4IpComponentApi.instance().GetDeviceShare("5J03B2CPAZ00002").contains("bob@example.com"));
        } finally {
            // Only the server is stopped here; the session is not cleared.
            server.stop();
        }
    }
}
