/*
 * Drives the app's device pages under Robolectric against a local cloud server. Each test binds a
 * device to the signed-in account, goes from the device hub to one of its pages and acts on that
 * page's views. It then checks the state kept by SimulatedDevices, the server's account record or
 * the local DeviceDao row. signIn runs before every test: it loads the default devices, launches
 * the app, starts a server and signs in, and stopCloud stops that server afterwards, so each test
 * has its own server and session. bind needs that session for the account key and token, and it
 * reads the row only after the device list sync reports.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.SimulatedDevices;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.app.ProviderFactory;
import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.cctv.devicemanager.view.ShareListTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A cloud device's password, time zone with summer time and PIR areas, set from its edit page
 * and read back; its firmware upgrade state shown from the device hub.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceEditTest {

    /**
     * Launched activity: CloudHost.signIn gets it, and stored uses it as the context for
     * DeviceDao.
     */
    private SplashActivity splash;
    /**
     * Started fresh in signIn and stopped in stopCloud. Tests register accounts, devices, firmware
     * and upgrade progress on it and read back what the app saved.
     */
    private CloudServer server;

    /**
     * SimulatedDevices.loadDefault runs before launch so the devices the app logs into start from
     * their default state. The final assertion requires the login page to be finishing, so a
     * sign-in that does not complete stops the test here.
     */
    @Before
    public void signIn() throws Exception {
        SimulatedDevices.loadDefault();
        splash = AppHost.launch();
        server = CloudHost.start();
        // The account is stored with the MD5 hex of the password, while signIn below is given the
        // plain password.
        server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
        assertTrue(CloudHost.signIn(splash, "ann@example.com", "Secret123").isFinishing());
    }

    @After
    public void stopCloud() {
        // Stopping the server after each test lets the next test's signIn start a new one.
        server.stop();
    }

    /** Binds the device to the account and lists it as the device list does; returns the stored row. */
    private DeviceEntity bind(String sn, String catalog, String user, String password) throws Exception {
        // the cloud holds the password encrypted with the account key
        server.registerCloudDevice(sn, "SC01", "Dev " + sn, catalog, 1, user,
                Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getEncryptKey(), password));
        // The bind request uses the serial and the code passed to registerCloudDevice above, so it
        // names the device just registered.
        UserDeviceBind bind = new UserDeviceBind();
        bind.data.deviceId = sn;
        bind.data.code = "SC01";
        TelberenClientManager.getInstance().execute(bind);
        // One-element array so the anonymous callback can write the result that the waiting lambda
        // reads. 0 means no result yet, so any nonzero result ends the wait.
        final int[] synced = {0};
        new DeviceListTask(RuntimeEnvironment.getApplication(), account(), ProviderFactory.getAccountProvider().getToken(),
                new DeviceListTask.DeviceListCallBack() {
                    @Override
                    public void deviceListResult(int result) {
                        synced[0] = result;
                    }
                }).execute("");
        // The row is read only after the sync callback has reported, so the lookup sees what the
        // sync wrote.
        AppHost.waitUntil(() -> synced[0] != 0);
        return stored(sn);
    }

    /**
     * The same name is passed to DeviceListTask and to DeviceDao.getInstance, so the sync and the
     * lookups use the same account store.
     */
    private static String account() {
        return ProviderFactory.getApiAccountCustomProvider().getUsername(3);
    }

    /**
     * Reads the device's current local row by serial. Tests call it again after a change to see
     * what was written back.
     */
    private DeviceEntity stored(String sn) {
        return DeviceDao.getInstance(splash, account()).getDeviceBySN(sn);
    }

    /** The page that the device's hub, reached from the app's start, opens from this row. */
    private static Activity fromHub(DeviceEntity device, int row) {
        // ShareListTest.tapOnHub opens the hub and taps the row, and startNext returns the
        // activity that the tap started.
        return AppHost.startNext(ShareListTest.tapOnHub(device, row));
    }

    /**
     * The edit page is the hub's device_function_edit row.
     */
    private static Activity editPage(DeviceEntity device) {
        return fromHub(device, R.id.device_function_edit);
    }

    /**
     * Clicks the view, settles for 200 so the click can start the next activity, then fails the
     * test if no activity was started.
     */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        AppHost.settle(200);
        Activity next = AppHost.startNext(from);
        assertNotNull(next);
        return next;
    }

    /**
     * Waits until the TextView shows any text, which marks that the page has filled in its values.
     */
    private static void waitText(Activity page, int id) {
        AppHost.waitUntil(() -> ((TextView) page.findViewById(id)).getText().length() != 0);
    }

    /**
     * Pages in these tests close themselves once a save is accepted, so finishing is the success
     * signal.
     */
    private static void waitFinished(Activity page) {
        AppHost.waitUntil(() -> page.isFinishing());
    }

    @Test
    public void devicePasswordIsChangedOnTheDevice() throws Exception {
        String sn = "7F0C4A2PAZ00004";
        Activity edit = editPage(bind(sn, "VTO", "admin", "doorpass"));
        Activity page = open(edit, R.id.modify_pwd);
        EditText oldPwd = (EditText) page.findViewById(R.id.password_old_text);
        EditText newPwd = (EditText) page.findViewById(R.id.password_new_text);

        // a wrong old password is refused by the device and told as such
        oldPwd.setText("wrongpass");
        newPwd.setText("Door2024pass");
        // Cleared so that the wait below sees only the toast from this save.
        ShadowToast.reset();
        page.findViewById(R.id.title_right_image).performClick();
        AppHost.waitUntil(() -> CloudHost.toastText() != null);
        assertEquals(page.getString(R.string.common_msg_pwd_modify_pwd_error), CloudHost.toastText());
        assertFalse(page.isFinishing());
        // The device keeps its old password after the refused attempt.
        assertEquals("doorpass", SimulatedDevices.find(sn).password);

        // Only the old password is corrected; the new one typed earlier is still in its field.
        oldPwd.setText("doorpass");
        page.findViewById(R.id.title_right_image).performClick();
        waitFinished(page);
        assertTrue(page.isFinishing());
        assertEquals("Door2024pass", SimulatedDevices.find(sn).password);
        // The local row keeps the password AES-encrypted with the account key, as bind registered
        // it, so it is decrypted with that key to compare.
        assertEquals("Door2024pass", Easy4IpComponentApi.instance().AesDecrypt256(
                ProviderFactory.getAccountProvider().getEncryptKey(), stored(sn).getPassWord()));
    }

    @Test
    public void hubLogsInWithTheDevicesPasswordAfterItsEditPage() throws Exception {
        String sn = "4K02D1APAZ00001";
        Activity hub = ShareListTest.tapOnHub(bind(sn, "NVR", "admin", "admin123"), R.id.device_function_edit);
        Activity edit = AppHost.startNext(hub);
        edit.findViewById(R.id.title_left_image).performClick();
        // Hands the edit page's result back to the hub, as the back press would.
        AppHost.returnResult(edit, hub, 200);
        // the linkage switch logs in to the device again: it turns on only if the password is right
        View linkage = hub.findViewById(R.id.xvr_protect_switch);
        linkage.performClick();
        // waitUntil returns the condition's final state, so this fails if the switch is never
        // selected.
        assertTrue(AppHost.waitUntil(linkage::isSelected));
    }

    @Test
    public void timeZoneAndSummerTimeAreSetAndReadBack() throws Exception {
        String sn = "6G0B3F1PAZ00003";
        Activity edit = editPage(bind(sn, "IPC", "admin", "campass9"));
        Activity zone = open(edit, R.id.cloud_device_timearea_setting);
        Activity cities = open(zone, R.id.add_device_time_zone);
        ListView list = (ListView) cities.findViewById(R.id.time_zone_list);
        // Row 8 is the city asserted below as (GMT-05:00)New York, and 8 is also the areaIndex the
        // server must receive.
        list.performItemClick(null, 8, 8);
        // Choosing a city closes the list at once.
        assertTrue(cities.isFinishing());
        // Carries the list's result back to the time zone page, which then shows the chosen city.
        AppHost.returnResult(cities, zone, 158);
        assertEquals("(GMT-05:00)New York", ((TextView) zone.findViewById(R.id.add_device_time_zone_text)).getText().toString());
        // Turns summer time on so its begin/end selector can be used.
        zone.findViewById(R.id.add_device_summer_time_switch).performClick();

        // a summer time of an hour or less is refused
        zone.findViewById(R.id.add_device_summer_time_select).performClick();
        // Begin 03-29 02:00 and end 03-29 02:30 are 30 minutes apart. The preview refuses this
        // with the summertime-rule toast and the page stays open.
        pick(3, 29, 2, 0);
        pick(3, 29, 2, 30);
        zone.findViewById(R.id.add_device_tiem_zone_preview).performClick();
        AppHost.settle(300);
        assertEquals(zone.getString(R.string.cloud_add_device_settings_summertime_rule), CloudHost.toastText());
        assertFalse(zone.isFinishing());

        zone.findViewById(R.id.add_device_summer_time_select).performClick();
        // Begin 03-29 02:00 and end 10-25 03:00 are months apart, so this pair is accepted. The
        // begin label shows it as month-day hour:minute.
        pick(3, 29, 2, 0);
        pick(10, 25, 3, 0);
        assertEquals("03-29 02:00", ((TextView) zone.findViewById(R.id.add_device_summer_time_begin)).getText().toString());
        zone.findViewById(R.id.add_device_tiem_zone_preview).performClick();
        waitFinished(zone);
        assertTrue(zone.isFinishing());
        // The server keeps the settings under the bound device's timeZoneConfig. beginSunTime is
        // month-day-hour-minute-second, so 03-29 02:00 is stored as 03-29-02-00-00.
        JsonObject saved = server.findAccount("ann@example.com").boundDevices.get(sn).getAsJsonObject("timeZoneConfig");
        assertEquals("8", saved.get("areaIndex").getAsString());
        assertEquals("03-29-02-00-00", saved.get("beginSunTime").getAsString());

        // opened again, the page shows what the device keeps
        Activity again = open(edit, R.id.cloud_device_timearea_setting);
        AppHost.waitUntil(() -> again.findViewById(R.id.add_device_summer_time_switch).isSelected());
        assertEquals("(GMT-05:00)New York", ((TextView) again.findViewById(R.id.add_device_time_zone_text)).getText().toString());
        assertTrue(again.findViewById(R.id.add_device_summer_time_switch).isSelected());
        assertEquals(View.VISIBLE, again.findViewById(R.id.add_device_summer_time_select).getVisibility());
        assertEquals("10-25 03:00", ((TextView) again.findViewById(R.id.add_device_summer_time_end)).getText().toString());
    }

    /** Sets the shown date picker, then the time picker that follows it, as a finger does. */
    private static void pick(int month, int day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 is passed as 2. The year is fixed because
        // only month, day and time are checked.
        date.updateDate(2026, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time picker. Settling lets it appear, so getLatestDialog
        // returns it rather than the date dialog.
        AppHost.settle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
    }

    @Test
    public void pirAreasAndRangeAreSavedToTheDevice() throws Exception {
        String sn = "8H0D5B3PAZ00005";
        DeviceEntity device = bind(sn, "VTO", "admin", "alarm123");
        Activity edit = editPage(device);
        // The PIR row is shown on this VTO device's edit page.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.pir_area).getVisibility());
        Activity pir = open(edit, R.id.pir_area);
        waitText(pir, R.id.current_progress_value);
        assertEquals("5%", ((TextView) pir.findViewById(R.id.current_progress_value)).getText().toString());

        // the middle area is tapped off and the range dragged to 40
        View ring = pir.findViewById(R.id.motion_view);
        // The touch point is the ring's horizontal middle, two pixels above its bottom edge. By
        // the assertions below, it toggles entry 1 of shapedEnable off and leaves entry 0 on.
        float x = ring.getWidth() / 2f;
        float y = ring.getHeight() - 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ((SeekBar) pir.findViewById(R.id.motion_range)).setProgress(40);
        pir.findViewById(R.id.title_right_image).performClick();
        waitFinished(pir);
        assertTrue(pir.isFinishing());
        // GetDevicePir returns the device's PIR settings as JSON: radius holds the range, and
        // shapedEnable holds one object per area.
        JsonObject onDevice = JsonParser.parseString(Easy4IpComponentApi.instance().GetDevicePir(sn, "")).getAsJsonObject();
        assertEquals(40, onDevice.get("radius").getAsInt());
        assertEquals("off", onDevice.getAsJsonArray("shapedEnable").get(1).getAsJsonObject().get("enable").getAsString());
        assertEquals("on", onDevice.getAsJsonArray("shapedEnable").get(0).getAsJsonObject().get("enable").getAsString());

        // Reopening reads the saved range back, and 40 shows as 40%.
        Activity again = open(edit, R.id.pir_area);
        waitText(again, R.id.current_progress_value);
        assertEquals("40%", ((TextView) again.findViewById(R.id.current_progress_value)).getText().toString());
    }

    @Test
    public void upgradeStateIsShownAndRefreshed() throws Exception {
        String sn = "4K02D1APAZ00001";
        server.publishFirmware("NVR", "2.900.0000000.1.R", "Faster playback");
        DeviceEntity device = bind(sn, "NVR", "admin", "admin123");
        // Progress is set after binding but before the page opens, so the first load shows
        // downloading at 30.
        server.setUpgradeProgress(sn, "downloading", 30);
        Activity upgrade = fromHub(device, R.id.device_function_cloud_upgrade);
        assertEquals("2.800.0000000.0.R", ((TextView) upgrade.findViewById(R.id.upgrade_current_version)).getText().toString());
        assertEquals("2.900.0000000.1.R", ((TextView) upgrade.findViewById(R.id.upgrade_new_version)).getText().toString());
        assertEquals("Faster playback", ((TextView) upgrade.findViewById(R.id.upgrade_description)).getText().toString());
        assertEquals(upgrade.getString(R.string.cloud_upgrade_state, "downloading", 30),
                ((TextView) upgrade.findViewById(R.id.upgrade_state)).getText().toString());

        // The new progress appears only after refresh is pressed. The wait ends when the progress
        // bar reaches 80.
        server.setUpgradeProgress(sn, "upgrading", 80);
        upgrade.findViewById(R.id.upgrade_refresh).performClick();
        AppHost.waitUntil(() -> ((android.widget.ProgressBar) upgrade.findViewById(R.id.upgrade_progress)).getProgress() == 80);
        assertEquals(80, ((android.widget.ProgressBar) upgrade.findViewById(R.id.upgrade_progress)).getProgress());
        // The state label is cloud_upgrade_state formatted with the state name and the percentage.
        assertEquals(upgrade.getString(R.string.cloud_upgrade_state, "upgrading", 80),
                ((TextView) upgrade.findViewById(R.id.upgrade_state)).getText().toString());
    }
}
