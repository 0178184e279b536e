/*
 * Collects a device's fields, checks them, logs in on a background task and writes the device with
 * its channel rows. Control runs from onClick to save and readDevice, then through the login in an
 * AsyncTask to store, directly or through askSaveAnyway; store sets the result and finishes.
 * deviceType decides whether the address is a serial number with a fixed port or an address with a
 * typed port. editDevice, when present, is the stored row that the checks and store compare
 * against. DeviceInfo2's fields are used as the code maps them: the port sits in the serial number
 * field and the channel count in the user id field.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.ChannelDao2;
import com.mm.device.DatabaseHelper2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.UUID;

/**
 * Adds ("type" "add", with "deviceType" 0 P2P, 1 quick DDNS, 2 DDNS, 3 IP) or edits ("type" "edit",
 * "id") a camera or recorder. Saving logs in to the device first: a successful login gives the
 * channel count, a failed one shows why and lets the user keep the entry anyway. A saved device
 * ends the screen with RESULT_OK; "save and preview" ends it with 101 and the device's id and name.
 */
public class DeviceDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Base name for the channel rows that createNamedChannels makes.
     */
    static final String CHANNEL_PREFIX = "Channel";

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText portEdit;
    private EditText userEdit;
    private EditText passwordEdit;
    private TextView addressLabel;
    private View portLayout;
    /**
     * Shown while the login runs; cleared in onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * Set from the "type" extra alone; editDevice may still be null when the id is not found.
     */
    private boolean editMode;
    /**
     * 0 means P2P: a serial number instead of an address, and the default port.
     */
    private int deviceType;
    /**
     * Stored row being edited; its own name, address and port may be kept without tripping the
     * duplicate checks.
     */
    private DeviceInfo2 editDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_layout);
        Intent intent = getIntent();
        editMode = "edit".equals(intent.getStringExtra("type"));
        deviceType = intent.getIntExtra("deviceType", 0);
        if (editMode) {
            // A missing "id" gives -1; when no device matches, editDevice stays null and a later
            // save inserts a new device.
            editDevice = DeviceDao2.getInstance().getDeviceById(intent.getIntExtra("id", -1));
            if (editDevice != null) {
                // The stored type overrides the extra, so the labels and port field match the
                // device.
                deviceType = editDevice.getStatus();
            }
        }
        initViews();
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ImageView save = (ImageView) findViewById(R.id.title_right_image);
        save.setImageResource(R.drawable.common_nav_keep_selector);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(editMode ? R.string.dev_edit_device : R.string.dev_add_device);
        nameEdit = (EditText) findViewById(R.id.device_detail_name);
        addressEdit = (EditText) findViewById(R.id.device_detail_address);
        addressLabel = (TextView) findViewById(R.id.device_detail_address_label);
        portLayout = findViewById(R.id.device_detail_port_layout);
        portEdit = (EditText) findViewById(R.id.device_detail_port);
        userEdit = (EditText) findViewById(R.id.device_detail_username);
        passwordEdit = (EditText) findViewById(R.id.device_detail_password);
        findViewById(R.id.device_detail_start_preview).setOnClickListener(this);

        // P2P devices are reached by serial number and need no port.
        addressLabel.setText(deviceType == 0 ? R.string.dev_detail_sn : R.string.dev_detail_address);
        portLayout.setVisibility(deviceType == 0 ? View.GONE : View.VISIBLE);
        // Defaults first; an edited device or the search extras overwrite them below.
        portEdit.setText(String.valueOf(DeviceLoginManager.defaultPort));
        userEdit.setText("admin");
        if (editDevice != null) {
            nameEdit.setText(editDevice.getDeviceNameAlias());
            addressEdit.setText(editDevice.getIp());
            // The port is kept in the serial number field.
            portEdit.setText(editDevice.getSerialNumber());
            userEdit.setText(editDevice.getUserName());
            passwordEdit.setText(editDevice.getDeviceName());
        } else if (!editMode) {
            // A new device starts with a default name made unique among kind 0 devices.
            nameEdit.setText(DeviceDao2.getInstance().generateUniqueName(getString(R.string.dev_default_name), 0));
            // A device picked from the online search (DeviceOnlineActivity) comes with its address.
            Intent intent = getIntent();
            if (intent.hasExtra("address")) {
                addressEdit.setText(intent.getStringExtra("address"));
            }
            if (intent.hasExtra("port")) {
                // The fallback applies only when the extra holds no int.
                portEdit.setText(String.valueOf(intent.getIntExtra("port", DeviceLoginManager.defaultPort)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            save(false);
        } else if (id == R.id.device_detail_start_preview) {
            save(true);
        }
    }

    /** Builds the device from the fields; null (with a message) when a field is wrong. */
    private DeviceInfo2 readDevice() {
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        String user = userEdit.getText().toString().trim();
        // The password is not trimmed, so spaces typed at either end are kept.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            toast(R.string.dev_msg_name_null);
            return null;
        }
        if (TextUtils.isEmpty(address)) {
            toast(deviceType == 0 ? R.string.dev_msg_sn_null : R.string.dev_msg_address_null);
            return null;
        }
        // P2P ignores the port field and uses the default port.
        if (deviceType == 0) {
            port = String.valueOf(DeviceLoginManager.defaultPort);
        } else {
            int portValue;
            try {
                portValue = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                // Text that is not a number becomes -1, so it fails the range check just as "0" or
                // "70000" do; 1 to 65535 passes.
                portValue = -1;
            }
            if (portValue <= 0 || portValue > 65535) {
                toast(R.string.dev_msg_port_invalid);
                return null;
            }
        }
        if (TextUtils.isEmpty(user)) {
            toast(R.string.dev_msg_username_null);
            return null;
        }
        int currentId = editDevice != null ? editDevice.getId() : -1;
        DeviceDao2 dao = DeviceDao2.getInstance();
        // A name held by another device is refused; in edit mode, keeping the device's own name
        // passes.
        if (dao.existsByNameAndType(name, 0) && (editDevice == null || !name.equals(editDevice.getDeviceNameAlias()))) {
            toast(R.string.dev_msg_name_exist);
            return null;
        }
        // The same rule holds for address and port: refused when another device has them, while an
        // edited device may keep both of its own.
        if (dao.existsByIpPortType(address, port, 0) && (editDevice == null
                || !(address.equals(editDevice.getIp()) && port.equals(editDevice.getSerialNumber())))) {
            toast(R.string.dev_msg_device_exist);
            return null;
        }
        DeviceInfo2 device = new DeviceInfo2();
        // -1 for a new device; store does not use it and takes the id from the database after the
        // insert.
        device.setId(currentId);
        // Net state 0 is the kind that the duplicate checks above and generateUniqueName are
        // given.
        device.setNetState(0);
        device.setStatus(deviceType);
        device.setDeviceName(name);
        device.setIp(address);
        device.setSerialNumber(port);
        device.setUsername(user);
        device.setPassword(password);
        // The user id field holds the channel count: an edited device keeps its count until a
        // login reports one, and a new device starts at 0.
        device.setUserId(editDevice != null ? editDevice.getUserId() : 0);
        // The location keeps the edited device's value; a new device gets a fresh random UUID
        // string.
        device.setLocation(editDevice != null ? editDevice.getLocation() : UUID.randomUUID().toString().trim());
        device.setOnline(true);
        return device;
    }

    private void save(final boolean preview) {
        final DeviceInfo2 device = readDevice();
        if (device == null) {
            return;
        }
        // Cannot be cancelled, so the user waits for the login outcome.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.common_msg_wait), true, false);
        new AsyncTask<Void, Void, LoginHandle>() {
            @Override
            protected LoginHandle doInBackground(Void... params) {
                // Runs off the main thread; a nonzero handle means the login worked.
                LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
                if (handle.handle != 0) {
                    // The login is only a check, so it is released at once, keyed by the device id
                    // as text ("-1" for a new device).
                    LoginManager.instance().release(String.valueOf(device.getId()));
                }
                return handle;
            }

            @Override
            protected void onPostExecute(LoginHandle handle) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The screen may have been left during the login; nothing is shown or saved then.
                if (isFinishing()) {
                    return;
                }
                if (handle.handle != 0) {
                    if (handle.channelNumber > 0) {
                        // A reported count replaces the stored one; a count of 0 leaves the
                        // earlier value in place.
                        device.setUserId(handle.channelNumber);
                    }
                    store(device, preview);
                } else {
                    // On a failed login, the user decides whether to keep the entry.
                    askSaveAnyway(device, handle, preview);
                }
            }
        }.execute();
    }

    private void askSaveAnyway(final DeviceInfo2 device, LoginHandle handle, final boolean preview) {
        // An error code of 0 carries no reason, so the generic login failure message is used.
        int error = handle.errorCode == 0 ? ErrorMessageUtils.LOGIN_FAILED : handle.errorCode;
        String message = ErrorMessageUtils.getErrorMessage(error, this);
        new AlertDialog.Builder(this)
                .setMessage(message + "\n" + getString(R.string.dev_msg_save_anyway))
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A device saved without a count gets at least one channel row, e.g. a new
                        // device goes from 0 to 1.
                        if (device.getUserId() <= 0) {
                            device.setUserId(1);
                        }
                        store(device, preview);
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /** Writes the device and its channel rows and ends the screen. */
    private void store(DeviceInfo2 device, boolean preview) {
        DeviceDao2 dao = DeviceDao2.getInstance();
        int channelCount = device.getUserId();
        int deviceId;
        if (editDevice != null) {
            deviceId = editDevice.getId();
            // A failed write keeps the screen open with the fields as typed.
            if (!dao.updateDevice(device)) {
                toast(R.string.common_msg_save_cfg_failed);
                return;
            }
            // Channel rows are rebuilt only when the count changed, e.g. going from 4 to 8 deletes
            // the 4 rows and makes 8 new ones named with CHANNEL_PREFIX.
            if (channelCount != editDevice.getUserId()) {
                ChannelDao2.getInstance().deleteDeviceChannels(deviceId);
                ChannelDao2.getInstance().createNamedChannels(deviceId, channelCount, CHANNEL_PREFIX);
                dao.updateChannelCount(deviceId, channelCount);
            }
        } else {
            if (!dao.insertDevice(device)) {
                toast(R.string.common_msg_save_cfg_failed);
                return;
            }
            // getSequence is taken as the new row's id; -1 skips the channel rows, but the result
            // still carries -1.
            deviceId = DatabaseHelper2.getInstance().getSequence("devices");
            if (deviceId != -1) {
                ChannelDao2.getInstance().createNamedChannels(deviceId, channelCount, CHANNEL_PREFIX);
            }
        }
        Intent data = new Intent();
        data.putExtra("deviceId", deviceId);
        data.putExtra("id", deviceId);
        data.putExtra("name", device.getDeviceNameAlias());
        // Save and preview returns 101 with previewType "local"; DeviceOnlineActivity forwards
        // both this code and RESULT_OK to its own caller.
        if (preview) {
            data.putExtra("previewType", "local");
            setResult(101, data);
        } else {
            data.putExtra("back_device_list", "true");
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
