/*
 * Robolectric tests of cloud account sync. Each test starts a local cloud server through
 * CloudHost, adds accounts to it, drives the app's screens, and checks both the server's account
 * records and what the app shows. The first test signs in from the splash screen and switches on
 * the NeedSynchronize value through OEMMoudle. It then stores one local device, taps the device
 * list's sync button, and polls the server until that account holds the device. The second test
 * registers one cloud device on the server and switches between two accounts by signing out and
 * logging in, checking the device list and Cloud page after each switch. Each test stops its
 * server in a finally block, so a failed assertion does not leave it running.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerSynchronizeFragment;
import com.mm.android.direct.cctv.devicemanager.view.ShareListTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.MainScreenTest;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The local devices are synchronised to the signed-in cloud account from the device list.
 * After signing out, the next account does not see the last account's cloud devices.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    @Test
    public void localDevicesAreSyncedToTheAccount() throws Exception {
        // The splash activity returned here is what signIn works on; a successful sign-in is read
        // as that activity finishing.
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            // The account is given the MD5 hex of the password, while signIn below is given the
            // plain text of the same password.
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
            // Set before the device list screen is opened, so the list is built with the sync
            // option already in place.
            OEMMoudle.instance().setValue("NeedSynchronize", "true");
            // Only the id is kept, to read the device's sync state back from the local database
            // after the sync.
            int shop = LocalDevices.store("Shop DVR", "192.168.1.108").getId();

            FragmentActivity host = DeviceAddTest.hostDeviceList();
            // assertNotNull below fails if no sync view was found on the shown list.
            View sync = CloudHost.shown(host, R.id.device_item_local_synchronize);
            assertNotNull(sync);
            sync.performClick();
            Fragment dialog = null;
            // Polls at most 40 times, 100 ms each (about 4 s), stopping once the server's account
            // has any device. The dialog is looked up on each pass. If the account already had a
            // device, the body never runs, dialog stays null and the check below fails.
            for (int i = 0; i < 40 && server.findAccount("ann@example.com").devices.isEmpty(); i++) {
                AppHost.settle(100);
                dialog = host.getSupportFragmentManager().findFragmentByTag("deviceManagerSynchronizeFragment");
            }
            // instanceof is false for null, so this also fails when the dialog was never found.
            assertTrue(dialog instanceof DeviceManagerSynchronizeFragment);
            assertEquals(1, server.findAccount("ann@example.com").devices.size());
            // Extra settle after the server already holds the device, before the local row is
            // read.
            AppHost.settle(300);
            DeviceInfo2 stored = DeviceDao2.getInstance().getDeviceById(shop);
            // Any non-zero sync state counts as marked; the exact value is not checked.
            assertTrue("synced device is marked", stored.getSyncState() != 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void nextAccountDoesNotSeeTheLastAccountsDevices() throws Exception {
        // No launch from the splash screen here; each account switch below goes through the
        // sign-in and sign-out helpers.
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            server.addAccount("email", "bob@example.com", SaasApiRequest.md5Hex("Secret456"));
            // Registered once, before any sign-in; the steps below check on which account's
            // screens its name "Warehouse NVR" appears.
            server.registerCloudDevice("5J03B2CPAZ00002", "SC02", "Warehouse NVR", "NVR", 8, "admin", "nvrpass1");
            // Bob signs in and out; signed out, the Cloud page reads the signed-out device database
            CCTVMainActivity out = CloudHost.signOut(CloudHost.accountRow(CloudHost.signedIn("bob@example.com", "Secret456")));
            MainScreenTest.tapMenuRow(out, out.getString(R.string.menu_title_cloud));
            // startNext starts the activity that the log-in step launched, which is cast to the
            // main screen.
            CCTVMainActivity main = (CCTVMainActivity) AppHost.startNext(
                    CloudHost.logIn(CloudHost.accountRow(out), "ann@example.com", "Secret123"));
            ShareListTest.cloudDevice(main, "5J03B2CPAZ00002");
            MainScreenTest.tapMenuRow(main, main.getString(R.string.menu_title_device));
            // The visible texts are the failure message, so a failed check shows what the screen
            // listed.
            assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("Warehouse NVR"));

            // Ann signs out on her account page: the signed-out Cloud page lists none of her devices
            CCTVMainActivity annOut = CloudHost.signOut(CloudHost.accountRow(main));
            MainScreenTest.tapMenuRow(annOut, annOut.getString(R.string.menu_title_cloud));
            // Same device name as above, now required to be absent after sign-out.
            assertFalse(AppHost.visibleTexts(annOut).toString(), AppHost.visibleTexts(annOut).contains("Warehouse NVR"));
            // Bob signs in again: his device list is his own
            Activity login = CloudHost.accountRow(annOut);
            // A fresh log-in from the account row of the signed-out screen.
            CCTVMainActivity bob = (CCTVMainActivity) AppHost.startNext(CloudHost.logIn(login, "bob@example.com", "Secret456"));
            MainScreenTest.tapMenuRow(bob, bob.getString(R.string.menu_title_device));
            // The second account's device list must not show the name that the first account's
            // list showed.
            assertFalse(AppHost.visibleTexts(bob).toString(), AppHost.visibleTexts(bob).contains("Warehouse NVR"));
        } finally {
            server.stop();
        }
    }
}
