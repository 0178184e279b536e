/*
 * Add-or-edit form for a door station. onCreate fills the fields from the stored row when editing,
 * or from defaults when adding. editDevice records which mode the screen is in, and readDevice,
 * the background login and store all read it. Either button first runs readDevice to check the
 * form, then a login on a background thread. Only a successful login reaches store, which writes
 * the row and its channels and finishes with the result.
 */
package com.mm.android.direct.door.devicemanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.cctv.push.DevicePushManager;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.ChannelDao2;
import com.mm.device.DatabaseHelper2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;

import java.util.UUID;

/**
 * 门口机详情: adds ("type" "add", with "connectType") or edits ("type" "edit", row "id") a door
 * station (net state 1). Saving logs in to check the address and credentials; the station is
 * stored only when the login succeeds, with one channel per door the station reports. Both
 * buttons return 1000 with the row under "gIds" (and "id") for the door preview; plain "save"
 * adds back_device_list "true" so the device list stays on screen.
 */
public class DoorDeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Connect types are saved in the row's status field, not a field of their own.
     */
    public static final int CONNECT_IP = 0;
    public static final int CONNECT_P2P = 1;
    private static final String CHANNEL_PREFIX = "Door";
    /**
     * Used when the port field is left empty; no toast is shown for that.
     */
    private static final String DEFAULT_PORT = "37777";

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText portEdit;
    private EditText userEdit;
    private EditText passwordEdit;
    /**
     * Null means the screen is adding a station; every branch below that reads editDevice depends
     * on this.
     */
    private DeviceInfo2 editDevice;
    private int connectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_device_detail);
        nameEdit = (EditText) findViewById(R.id.door_detail_name);
        addressEdit = (EditText) findViewById(R.id.door_detail_address);
        portEdit = (EditText) findViewById(R.id.door_detail_port);
        userEdit = (EditText) findViewById(R.id.door_detail_user);
        passwordEdit = (EditText) findViewById(R.id.door_detail_password);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.door_detail_save).setOnClickListener(this);
        findViewById(R.id.door_detail_preview).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_center);
        connectType = getIntent().getIntExtra("connectType", CONNECT_IP);
        if ("edit".equals(getIntent().getStringExtra("type"))) {
            // When the intent has no "id", -1 is looked up; if no row comes back, editDevice stays
            // null and the screen behaves as an add.
            editDevice = DeviceDao2.getInstance().getDeviceById(getIntent().getIntExtra("id", -1));
        }
        if (editDevice != null) {
            title.setText(getIntent().getStringExtra("name") != null ? getIntent().getStringExtra("name") : editDevice.getDeviceNameAlias());
            nameEdit.setText(editDevice.getDeviceNameAlias());
            addressEdit.setText(editDevice.getIp());
            // The port is kept in the row's serial-number field; readDevice and store use the same
            // mapping.
            portEdit.setText(editDevice.getSerialNumber());
            userEdit.setText(editDevice.getPassword());
            passwordEdit.setText(editDevice.getDeviceName());
        } else {
            title.setText(R.string.dev_add_device);
            portEdit.setText(DEFAULT_PORT);
            userEdit.setText("admin");
            // For a P2P station the address field expects a serial number, so only the hint
            // changes; the validation stays the same.
            addressEdit.setHint(connectType == CONNECT_P2P ? R.string.door_detail_sn_hint : R.string.door_detail_address_hint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.door_detail_save:
                save(false);
                break;
            case R.id.door_detail_preview:
                save(true);
                break;
            default:
                break;
        }
    }

    /** The form as a door station row, or null (with a toast) when a field is missing or taken. */
    private DeviceSettings readDevice() {
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        String user = userEdit.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are kept.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.error_name_is_null);
            return null;
        }
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.door_detail_address_hint);
            return null;
        }
        if (TextUtils.isEmpty(port)) {
            port = DEFAULT_PORT;
        }
        if (TextUtils.isEmpty(user)) {
            showToast(R.string.dev_msg_username_invalid);
            return null;
        }
        DeviceDao2 dao = DeviceDao2.getInstance();
        // A name already used by a type-1 row is rejected, unless this is an edit that keeps the
        // station's own name. For example, renaming "Gate" to "Gate" passes, but renaming it to
        // another station's name fails.
        if (dao.existsByNameAndType(name, 1) && (editDevice == null || !name.equals(editDevice.getDeviceNameAlias()))) {
            showToast(R.string.dev_msg_dev_exsit);
            return null;
        }
        // The same rule applies to the address and port pair: an edit may keep its own pair, but
        // may not take another station's pair.
        if (dao.existsByIpPortType(address, port, 1) && (editDevice == null
                || !(address.equals(editDevice.getIp()) && port.equals(editDevice.getSerialNumber())))) {
            showToast(R.string.dev_msg_dev_exsit);
            return null;
        }
        DeviceSettings device = new DeviceSettings();
        // -1 marks a new row; its real id is read from the table sequence after the insert in
        // store.
        device.setId(editDevice != null ? editDevice.getId() : -1);
        device.setNetState(1);
        // An edit keeps its stored connect type unless the intent passes "connectType" explicitly.
        device.setStatus(editDevice != null && !getIntent().hasExtra("connectType") ? editDevice.getStatus() : connectType);
        device.setDeviceName(name);
        device.setIp(address);
        device.setSerialNumber(port);
        device.setUsername(user);
        device.setPassword(password);
        // userId carries the channel count. A new station starts at 0 until the login in save sets
        // it.
        device.setUserId(editDevice != null ? editDevice.getUserId() : 0);
        // A new station gets a random UUID here, which save passes to the push subscription; an
        // edit keeps its existing value.
        device.setLocation(editDevice != null ? editDevice.getLocation() : UUID.randomUUID().toString().trim());
        device.setOnline(true);
        // Stored rows that are not DeviceSettings fall back to these defaults (mode 1, level 0,
        // empty SN and second name).
        device.setMode(editDevice instanceof DeviceSettings ? ((DeviceSettings) editDevice).getMode() : 1);
        device.setLevel(editDevice instanceof DeviceSettings ? ((DeviceSettings) editDevice).getLevel() : 0);
        device.setDeviceSN(editDevice instanceof DeviceSettings && ((DeviceSettings) editDevice).getDeviceSN() != null
                ? ((DeviceSettings) editDevice).getDeviceSN() : "");
        device.setDeviceName2(editDevice instanceof DeviceSettings && ((DeviceSettings) editDevice).getDeviceName2() != null
                ? ((DeviceSettings) editDevice).getDeviceName2() : "");
        return device;
    }

    private void save(final boolean preview) {
        final DeviceSettings device = readDevice();
        if (device == null) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        new AsyncTask<Void, Void, LoginHandle>() {
            @Override
            protected LoginHandle doInBackground(Void... params) {
                // The login is network work, so it runs off the UI thread; the progress dialog
                // blocks the form meanwhile.
                LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
                // Only new stations are subscribed to push. pushFlag becomes 1 only when a
                // register id exists and the subscription call returns true; otherwise it is 0.
                if (handle.handle != 0 && editDevice == null) {
                    // A new station starts with push on (flag 1): it is subscribed now, or shows off.
                    String registerId = DevicePushManager.getInstance().getRegisterId(DoorDeviceDetailActivity.this);
                    device.setPushFlag(registerId != null && DevicePushManager.getInstance().setPushSubscription(handle.handle,
                            registerId, getPackageName(), 500654080L, DevicePushManager.getInstance().getDefaultSubscribeConfig(),
                            device.getLocation(), device.getDeviceNameAlias(), 1) ? 1 : 0);
                }
                if (handle.handle != 0) {
                    // The form keeps no session, so the login is released right after the check.
                    LoginManager.instance().release(String.valueOf(device.getId()));
                }
                return handle;
            }

            @Override
            protected void onPostExecute(LoginHandle handle) {
                dismissProgressDialog();
                // If the activity is already closing, nothing is stored.
                if (isFinishing()) {
                    return;
                }
                if (handle.handle == 0) {
                    // A failed login with error code 0 is shown as the generic LOGIN_FAILED
                    // message.
                    int error = handle.errorCode == 0 ? ErrorMessageUtils.LOGIN_FAILED : handle.errorCode;
                    showToast(ErrorMessageUtils.getErrorMessage(error, DoorDeviceDetailActivity.this));
                    return;
                }
                // The channel count is the one the station reports, or else the stored count, but
                // never below 1. For example, a new station reporting 0 channels gets 1, and one
                // reporting 4 gets 4.
                device.setUserId(handle.channelNumber > 0 ? handle.channelNumber : Math.max(1, device.getUserId()));
                store(device, preview);
            }
        }.execute();
    }

    private void store(DeviceSettings device, boolean preview) {
        DeviceDao2 dao = DeviceDao2.getInstance();
        int channelCount = device.getUserId();
        int deviceId;
        if (editDevice != null) {
            deviceId = editDevice.getId();
            if (!dao.updateDevice(device)) {
                showToast(R.string.common_connect_failed);
                return;
            }
            // Channels are rebuilt only when the count changes. Going from 2 to 4 deletes both old
            // channels and creates 4 new ones named with the "Door" prefix.
            if (channelCount != editDevice.getUserId()) {
                ChannelDao2.getInstance().deleteDeviceChannels(deviceId);
                ChannelDao2.getInstance().createNamedChannels(deviceId, channelCount, CHANNEL_PREFIX);
                dao.updateChannelCount(deviceId, channelCount);
            }
        } else {
            if (!dao.insertDevice(device)) {
                showToast(R.string.common_connect_failed);
                return;
            }
            // The new row's id comes from the "devices" sequence. If that lookup gives -1, no
            // channels are created, and the -1 is still returned in the result.
            deviceId = DatabaseHelper2.getInstance().getSequence("devices");
            if (deviceId != -1) {
                ChannelDao2.getInstance().createNamedChannels(deviceId, channelCount, CHANNEL_PREFIX);
            }
        }
        Intent data = new Intent();
        // The same id is put under several keys, so each reader can use the key it expects.
        data.putExtra("id", deviceId);
        data.putExtra("deviceId", deviceId);
        data.putExtra("name", device.getDeviceNameAlias());
        data.putExtra("gIds", deviceId);
        data.putExtra("previewType", "local");
        if (!preview) {
            data.putExtra("back_device_list", "true");
        }
        // Both buttons use result code 1000; only the "back_device_list" extra tells them apart.
        setResult(1000, data);
        finish();
    }
}
