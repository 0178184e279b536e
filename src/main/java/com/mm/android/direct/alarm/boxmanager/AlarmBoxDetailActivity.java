/*
 * Adds or edits one device row in the local database, logs in to the device, and manages its push
 * subscription. A device with deviceType 3 is stored as type 3 and all others as type 2. onCreate
 * binds the views and reads the intent extras, which choose edit mode (action 0) or add mode. The
 * save button, the preview button, the next button, the check box and the delete button each start
 * their own path, mostly on worker threads. All of these paths share currentDeviceId, where -1
 * means no row exists yet, and originalName and originalSn, which let validation skip the
 * duplicate checks for values the row already has. Successful logins hand the row id back to the
 * caller under "box_id" with result code 101.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.config.NetConfigDispatcher;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.AlarmMessageDao;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;
import com.mm.device.ChannelDao2;
import com.mm.device.ChannelManager;
import com.mm.device.DatabaseHelper2;
import com.mm.device.Device;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

public class AlarmBoxDetailActivity extends BaseActivity implements View.OnClickListener {

    ClearPasswordEditText nameEdit;
    ClearPasswordEditText serialEdit;
    ClearPasswordEditText userNameEdit;
    private RelativeLayout usernameRow;
    ClearPasswordEditText passwordEdit;
    ImageView checkBox;
    ImageView saveButton;
    /**
     * Id of the row being worked on. It starts as the "id" extra (-1 when absent) and is set after
     * an insert. It goes back to -1 when a failed login deletes a newly inserted row, and
     * handleBack and saveAndLogin treat -1 as "no row yet".
     */
    int currentDeviceId;
    /**
     * The "action" extra, defaulting to 0. The value 0 loads an existing row for editing in
     * fillFields and routes saves to update paths, and 1 prepares empty add fields.
     */
    int action;
    /**
     * Overwritten by every isAlarmBoxType call, so it only holds the last "deviceType" extra that
     * was read.
     */
    private int deviceType = 0;
    /**
     * The "id" extra as received, never changed later. The check-box handler loads the row by this
     * id rather than by currentDeviceId.
     */
    int deviceId;
    /**
     * Built in onCreate from the package name and passed to every subscribe call.
     */
    private String pushTopic;
    /**
     * Lets handleBack show its warning once; the next back press leaves.
     */
    private boolean warningShown = false;
    DeviceInfo device;
    RelativeLayout nextButton;
    ImageView backButton;
    RelativeLayout serialRow;
    TextView previewText;
    TextView titleText;
    RelativeLayout previewButton;
    private ImageView overlayView;
    /**
     * The "type" extra (-1 when absent). It chooses the title layout in configureTitle, decides in
     * getSerial whether the serial is read (0, 4 and 5 only), and is stored as the row's add mode.
     */
    int boxType;
    ImageView scanButton;
    /**
     * These two fields are compared against the current input in validateInput so an unchanged
     * name or serial is not rejected as a duplicate of its own row. When editing they come from
     * the "name" and "sn" extras, and after buildDevice inserts or reuses a row they come from
     * that row.
     */
    String originalName;
    String originalSn;
    View deleteButton;

    /**
     * In edit mode this overwrites the stored row for deviceId; otherwise it builds a new one with
     * a random UUID. For an alarm box the user name is "admin" plus the password, so password
     * "1234" gives "admin1234". A new device whose serial, port and type already exist reuses that
     * row's id and updates it. Otherwise the row is inserted and its id read back, so callers get
     * a device with a valid id.
     */
    private DeviceInfo buildDevice(boolean isEdit) {
        DeviceInfo deviceInfo2;
        if (isEdit) {
            deviceInfo2 = (DeviceInfo) DeviceDao2.getInstance().getDeviceById(deviceId);
        } else {
            deviceInfo2 = new DeviceInfo();
            deviceInfo2.setUid(UUID.randomUUID().toString().trim());
        }
        deviceInfo2.setPort("37777");
        if (isAlarmBoxType()) {
            deviceInfo2.setType(3);
        } else {
            deviceInfo2.setType(2);
        }
        deviceInfo2.setName(nameEdit.getText().toString().trim());
        // The serial is kept in the IP field, trimmed and upper-cased with Locale.US so "ab12"
        // becomes "AB12" on any phone locale. This matches getSerial, so lookups by serial agree.
        deviceInfo2.setIp(serialEdit.getText().toString().trim().toUpperCase(Locale.US));
        deviceInfo2.setAddMode(boxType);
        if (isAlarmBoxType()) {
            deviceInfo2.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            deviceInfo2.setUserName(userNameEdit.getText().toString().trim());
        }
        deviceInfo2.setPassword(passwordEdit.getText().toString().trim());
        if (isEdit) {
            DeviceDao2.getInstance().updateDevice(deviceInfo2);
        } else {
            // An existing row with the same serial, port "37777" and type is updated in place
            // instead of being inserted a second time.
            if (DeviceDao2.getInstance().existsByIpPortType(deviceInfo2.getIp(), deviceInfo2.getPort(), deviceInfo2.getType())) {
                Device deviceInfo = DeviceDao2.getInstance().getDeviceByIp(deviceInfo2.getIp());
                if (null != deviceInfo) {
                    deviceInfo2.setId(deviceInfo.getId());
                    DeviceDao2.getInstance().updateDevice(deviceInfo2);
                }
            } else {
                DeviceDao2.getInstance().insertDevice(deviceInfo2);
                // The new row's id comes from the table's sequence and is stored in
                // currentDeviceId so a later failed login can delete exactly this row.
                currentDeviceId = DatabaseHelper2.getInstance().getSequence("devices");
                deviceInfo2.setId(currentDeviceId);
            }

            // From here on validation treats these values as this row's own and does not report
            // them as duplicates.
            originalName = deviceInfo2.getName();
            originalSn = deviceInfo2.getIp();
        }
        return deviceInfo2;
    }

    /**
     * Reads the device's "NTP" configuration on channel -1 into a CFG_NTP_INFO, turns it on and
     * sets the time zone index, then writes the same object back. Reading first keeps every other
     * NTP field at the device's current value. A failed read returns before writing, and both
     * failures are only logged with the SDK's last error code, with no message to the user.
     */
    private void syncNtp(LoginHandle loginHandle) {
        CFG_NTP_INFO cfg_ntp_info = new CFG_NTP_INFO();
        ExAlarmGetParam exAlarmGetParam = new ExAlarmGetParam();
        exAlarmGetParam.channel = -1;
        exAlarmGetParam.name = "NTP";
        GetConfigResult getConfigResult = new GetConfigResult();
        getConfigResult.config = cfg_ntp_info;
        if (!NetConfigDispatcher.getInstance().readNewDevConfig(loginHandle.handle, exAlarmGetParam, getConfigResult)) {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
            return;
        }
        cfg_ntp_info.bEnable = true;
        cfg_ntp_info.emTimeZoneType = getTimeZoneIndex();
        SetConfigParam setConfigParam = new SetConfigParam();
        setConfigParam.channel = -1;
        setConfigParam.name = "NTP";
        setConfigParam.config = cfg_ntp_info;
        SetConfigResult setConfigResult = new SetConfigResult();
        if (NetConfigDispatcher.getInstance().writeNewDevConfig(loginHandle.handle, setConfigParam, setConfigResult)) {
            LogHelper.i("info", "ntp ok", null);
        } else {
            LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * Logs in to the given device on a worker thread behind a progress dialog. It returns at once
     * for null, for example when the lookup by serial found no row. When the login fails (handle
     * 0) the row is deleted and the error is shown on the UI thread. On success the device's alarm
     * parts are loaded and stored, the row id is returned under "box_id" with code 101, and the
     * screen closes.
     */
    private void loginDevice(final DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                final LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                if (handle.handle == 0) {

                    DeviceDao2.getInstance().deleteDevice(deviceInfo.getId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case 201:
                                case 202:
                                case 217:
                                case -2147483531:
                                    // Only a remaining-attempts count from 1 to 5 gets the count
                                    // message. For example, 3 shows the count, and 0 or 7 fall
                                    // back to the generic error text for the code.
                                    if (handle.leftLogTimes <= 0 || handle.leftLogTimes > 5) {
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(ErrorMessageUtils.getErrorMessage(handle.errorCode, AlarmBoxDetailActivity.this)).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.ClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        return;
                                    } else {
                                        // The format string receives the remaining count twice,
                                        // once for each placeholder it may hold.
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(String.format(AlarmBoxDetailActivity.this.getResources().getString(R.string.device_add_login_error_count), new Object[]{Integer.valueOf(handle.leftLogTimes), Integer.valueOf(handle.leftLogTimes)})).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.ClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        return;
                                    }
                                case 205:
                                case -2147483544:
                                    // This group of codes gets the lock message with only a cancel
                                    // button.
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(R.string.device_add_lock_tag).setPositiveButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    return;
                                default:
                                    AlarmBoxDetailActivity.this.showToast(ErrorMessageUtils.getErrorMessage(handle.errorCode, AlarmBoxDetailActivity.this), 0);
                                    return;
                            }
                        }
                    });
                    dismissProgressDialog();
                } else {
                    // Alarm parts are stored only when at least one was loaded. An empty or null
                    // list leaves the store as it was.
                    ArrayList<AlarmPart> alarmParts = AlarmBoxHelper.loadAlarmParts(AlarmBoxDetailActivity.this, handle, deviceInfo);
                    if (alarmParts != null && alarmParts.size() > 0) {
                        AlarmPartStore.getInstance().saveParts(alarmParts);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("box_id", deviceInfo.getId());
                    setResult(101, intent);

                    finish();
                }
            }
        }.start();
    }


    /**
     * Empties the three per-device preference files whose names end in the serial. For example,
     * serial "AB12" clears "WIRED_ALARM_DEVICE_AREA_AB12" and the matching ZONE and PGM files.
     * Mode 0 is private mode, and apply writes the cleared files in the background.
     */
    private void clearAlarmPrefs(String sn) {
        SharedPreferences.Editor editor = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + sn, 0).edit();
        editor.clear();
        editor.apply();
        SharedPreferences.Editor editor1 = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + sn, 0).edit();
        editor1.clear();
        editor1.apply();
        SharedPreferences.Editor editor2 = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + sn, 0).edit();
        editor2.clear();
        editor2.apply();
    }

    /**
     * Rereads the "deviceType" extra on each call (-1 when absent) and is true only for 3. Many
     * methods call it instead of caching the result.
     */
    private boolean isAlarmBoxType() {
        deviceType = getIntent().getIntExtra("deviceType", -1);
        return deviceType == 3;
    }

    /**
     * Only used when the intent has no "name" extra. Type 0 shows the preview button and hides
     * next. Type 5 shows next, hides the save button and the serial row, and fills the hidden
     * serial from the "devSN" extra. Any other type returns "" and leaves the layout's default
     * visibility.
     */
    private String configureTitle(int type) {
        String str = "";
        switch (type) {
            case 0:
                str = getString(R.string.dev_add_device);
                previewButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                break;
            case 5:
                str = getString(R.string.dev_type_smart_cinfig);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                serialRow.setVisibility(View.GONE);
                String devSN = getIntent().getStringExtra("devSN");
                serialEdit.setText(devSN);
                break;
        }
        return str;
    }

    // Warns once when a new, fully filled-in device is left without being previewed
    private void handleBack() {
        // The warning applies only while no row exists. The password is not part of the filled-in
        // test, so a blank password still triggers it.
        if (currentDeviceId == -1) {
            boolean allFilled;
            if (nameEdit.getText().toString().length() > 0) {
                allFilled = true;
            } else {
                allFilled = false;
            }
            if (serialEdit.getText().toString().length() <= 0) {
                allFilled = false;
            }
            if (userNameEdit.getText().toString().length() <= 0) {
                allFilled = false;
            }
            if (allFilled && !warningShown) {
                warningShown = true;
                showToast(R.string.dev_msg_no_preview, 0);
                return;
            }
        }

        // Leaving this way reports RESULT_CANCELED with no data, unlike the 101 results of the
        // login paths.
        setResult(RESULT_CANCELED);
        finish();

    }

    /**
     * Runs on the save button's worker thread and returns true when the screen may close. With
     * push off, it saves with the subscription cleared and no device contact. With push on, an
     * edit that is already subscribed and keeps its serial and name is just saved as subscribed.
     * Otherwise it needs a push registration id, logs in, subscribes and records the outcome. A
     * failed login on a new device removes the row it inserted.
     */
    private boolean saveDevice(boolean pushEnabled) {
        boolean startPush;
        if (pushEnabled) {
            // An unchanged serial and name keep the existing subscription, so the device is not
            // contacted again. The stored row for currentDeviceId must exist for this check.
            if (action == 0 && DeviceDao2.getInstance().getDeviceById(currentDeviceId).isSubscribed() && originalSn.equals(getSerial(boxType)) && nameEdit.getText().toString().trim().equals(originalName)) {
                Device savedDevice = buildDevice(action == 0);
                savedDevice.setSubscribed(true);
                DeviceDao2.getInstance().updateDevice(savedDevice);
                startPush = true;
            } else {
                String regId = PushManager.getInstance().getRegisterId(this);
                // Without a registration id nothing can be subscribed, so the input is not saved
                // at all on this path.
                if (regId == null) {
                    LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
                    showToast(R.string.push_subscribe_failed, 0);
                    startPush = false;
                } else {
                    boolean isEdit;
                    if (action == 0) {
                        isEdit = true;
                    } else {
                        isEdit = false;
                    }
                    Device savedDevice = buildDevice(isEdit);
                    LogHelper.i("push", "start login", null);
                    LoginHandle loginDevice = DeviceLoginManager.getInstance().loginDevice(savedDevice);
                    if (loginDevice.handle == 0) {
                        // Only a row inserted by this save is removed; an edited row stays with
                        // its new values written by buildDevice.
                        if (!isEdit) {
                            DeviceDao2.getInstance().deleteDevice(currentDeviceId);
                            currentDeviceId = -1;
                        }
                        showToast(ErrorMessageUtils.getErrorMessage(loginDevice.errorCode, this), 0);
                        startPush = false;
                    } else {
                        LogHelper.i("push", "start push", null);
                        HashMap<String, ArrayList<Integer>> eventMap = AlarmBoxHelper.buildEventChannelMap();
                        // Uses the same mask, event map and final argument as startPush, with the
                        // login handle just obtained.
                        if (PushManager.getInstance().subscribe(loginDevice.handle, regId, pushTopic, 500654080L, eventMap, savedDevice.getUid(), savedDevice.getName(), 2)) {
                            savedDevice.setSubscribed(true);
                            DeviceDao2.getInstance().updateDevice(savedDevice);
                            // The login opened for subscribing is released on success and on failure.
                            LoginManager.instance().release(String.valueOf(currentDeviceId));
                            startPush = true;
                        } else {
                            savedDevice.setSubscribed(false);
                            DeviceDao2.getInstance().updateDevice(savedDevice);
                            LoginManager.instance().release(String.valueOf(currentDeviceId));
                            showToast(R.string.push_push_failed, 0);
                            startPush = false;
                        }
                    }
                }
            }
        } else {
            // With push off, the input is saved without logging in, and the result is always true.
            Device deviceInfo = buildDevice(action == 0);
            deviceInfo.setSubscribed(false);
            DeviceDao2.getInstance().updateDevice(deviceInfo);
            startPush = true;
        }

        return startPush;
    }

    /**
     * Binds the views and reads the intent. An alarm box hides the user name row, because its user
     * name is derived from the password. It shows the delete button only when the "flag" extra is
     * true. The preview, next and serial-row views are bound before initTitleBar because
     * configureTitle changes their visibility. action and deviceId are read before fillFields,
     * which depends on them.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.alarmbox_start_preview_text);
        scanButton = (ImageView) findViewById(R.id.pic_scan);
        serialRow = (RelativeLayout) findViewById(R.id.alarmbox_serial_row);
        checkBox = (ImageView) findViewById(R.id.alarmbox_check);
        nameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_name);
        serialEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_serial);
        userNameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_user_name);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_password);
        passwordEdit.setNeedEye(true);
        usernameRow = (RelativeLayout) findViewById(R.id.username_row);

        previewButton = (RelativeLayout) findViewById(R.id.preview_btn);
        nextButton = (RelativeLayout) findViewById(R.id.next_btn);
        deleteButton = findViewById(R.id.device_delete);
        if (isAlarmBoxType()) {
            usernameRow.setVisibility(View.GONE);
            if (getIntent().getBooleanExtra("flag", false)) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        initTitleBar();
        action = getIntent().getIntExtra("action", 0);
        deviceId = getIntent().getIntExtra("id", -1);
        currentDeviceId = deviceId;
        fillFields(action);
        initFocusListeners();

    }


    /**
     * In edit mode (0) it fills the fields from the stored row, takes the original name and serial
     * from the "name" and "sn" extras, and mirrors the stored subscription in the check box. In
     * add mode (1) an alarm box starts with every field empty, while other types prefill "admin"
     * and preselect push. Any other action leaves the layout defaults.
     */
    private void fillFields(int i) {
        switch (i) {
            case 0:
                // Edit mode needs the "id" extra to name an existing row, because the fields are
                // read from it at once.
                device = getDevice(deviceId);
                nameEdit.setText(device.getName());
                serialEdit.setText(device.getIp());

                userNameEdit.setText(device.getUserName());
                passwordEdit.setText(device.getPassword());

                originalName = getIntent().getStringExtra("name");
                originalSn = getIntent().getStringExtra("sn");

                checkBox.setSelected(device.isSubscribed());
                titleText.setText(R.string.device_function_edit_save_and_login);
                return;
            case 1:
                if (isAlarmBoxType()) {
                    userNameEdit.setText("");
                    nameEdit.setText("");
                    serialEdit.setText("");
                    passwordEdit.setText("");
                } else {
                    userNameEdit.setText("admin");
                    checkBox.setSelected(true);
                }
                titleText.setText(R.string.common_confirm);
                return;

            default:
                return;
        }
    }

    private DeviceInfo getDevice(int i) {
        return (DeviceInfo) DeviceDao2.getInstance().getDeviceById(i);
    }

    /**
     * The save button starts invisible. The title shows the "name" extra when present, otherwise
     * the text from configureTitle. boxType is read here, before configureTitle and before any
     * validation uses getSerial.
     */
    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(this);

        previewText = (TextView) findViewById(R.id.title_center);
        String deviceName = getIntent().getStringExtra("name");
        boxType = getIntent().getIntExtra("type", -1);

        if (null == deviceName) {
            previewText.setText(configureTitle(boxType));
        } else {
            previewText.setText(deviceName);
        }
    }

    /**
     * Returns the trimmed serial upper-cased with Locale.US for types 0, 4 and 5, and null for any
     * other type. For example, " ab12 " gives "AB12".
     */
    private String getSerial(int type) {
        String result = null;
        switch (type) {
            case 0:
            case 4:
            case 5:
                result = serialEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
        }
        return result;
    }

    /**
     * Each listener puts the cursor at the end of the trimmed text when the field gains focus, so
     * typing appends. Trailing spaces leave the cursor just before them.
     */
    private void initFocusListeners() {
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
        serialEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    serialEdit.setSelection(serialEdit.getText().toString().trim().toUpperCase(Locale.US).length());
                }

            }
        });
        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }

            }
        });
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }

            }
        });
    }

    /**
     * The checks run in order, and the first failure shows its toast, focuses its field and
     * returns false. The name must be non-empty, pass AppUtils.isValidText, have at most 80
     * characters, and be new among type 2 and 3 rows. The serial must be non-empty and new under
     * ports "0" and "37777" for both types. The user name must be non-empty and valid, and the
     * password must fit 32 UTF-8 bytes.
     */
    private boolean validateInput() {
        boolean validInput = false;
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_name_null, 0);
            nameEdit.requestFocus();
        } else if (!AppUtils.isValidText(nameEdit.getText().toString().trim())) {
            showToast(R.string.common_name_invalid, 0);
            nameEdit.requestFocus();
        } else if (nameEdit.getText().toString().trim().length() > 80) {
            showToast(R.string.remote_chn_chn_name_too_long, 0);
            nameEdit.requestFocus();
        } else if (!nameEdit.getText().toString().trim().equals(originalName) && (DeviceDao2.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(), 2) || DeviceDao2.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(), 3))) {
            showToast(R.string.dev_msg_dev_exsit, 0);
            nameEdit.requestFocus();
        } else if (getSerial(boxType).length() == 0) {
            showToast(R.string.dev_msg_sn_null, 0);
            serialEdit.requestFocus();
        } else if (!getSerial(boxType).equals(originalSn) && (DeviceDao2.getInstance().existsByIpPortType(getSerial(boxType), "0", 2) || DeviceDao2.getInstance().existsByIpPortType(getSerial(boxType), "37777", 2) || DeviceDao2.getInstance().existsByIpPortType(getSerial(boxType), "0", 3) || DeviceDao2.getInstance().existsByIpPortType(getSerial(boxType), "37777", 3))) {
            // With type 5 the serial row is hidden, so only the toast is shown and no focus is
            // requested.
            if (boxType == 5) {
                showToast(getString(R.string.dev_msg_dev_exsit), 0);
            } else {
                showToast(R.string.dev_msg_dev_exsit, 0);
                serialEdit.requestFocus();
            }
        } else if (userNameEdit.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_username_null, 0);
            userNameEdit.requestFocus();
        } else if (!AppUtils.isValidText(userNameEdit.getText().toString().trim())) {
            showToast(R.string.dev_msg_username_invalid, 0);
            userNameEdit.requestFocus();
        } else if (!isPasswordValid()) {
            showToast(R.string.dev_msg_password_invalid, 0);
            passwordEdit.requestFocus();
        } else {
            validInput = true;
        }

        return validInput;
    }

    /**
     * Used only by the next button, which needs the phone on Wi-Fi. Any Wi-Fi state other than
     * CONNECTED shows a toast and returns false.
     */
    private boolean checkWifi() {
        NetworkInfo wifiInfo = ((ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.getState() != NetworkInfo.State.CONNECTED) {
            showToast(R.string.smartconfig_msg_no_wifi, 0);
            return false;
        } else {
            return true;
        }
    }


    /**
     * The limit counts UTF-8 bytes, not characters. Eleven three-byte characters make 33 bytes and
     * fail, while 32 ASCII characters pass, as does an empty password. The encoding exception path
     * also returns false.
     */
    private boolean isPasswordValid() {
        try {
            if ((passwordEdit.getText().toString().trim()).getBytes("utf-8").length <= 32) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the row for the next button without writing it. Unlike buildDevice, the type is
     * always 2, the add mode is 0 and the serial comes from getSerial.
     */
    private DeviceInfo buildNewDevice() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setUid(UUID.randomUUID().toString().trim());
        deviceInfo.setType(2);
        deviceInfo.setName(nameEdit.getText().toString().trim());
        deviceInfo.setIp(getSerial(boxType));
        deviceInfo.setAddMode(0);
        if (isAlarmBoxType()) {
            deviceInfo.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            deviceInfo.setUserName(userNameEdit.getText().toString().trim());
        }
        deviceInfo.setPassword(passwordEdit.getText().toString().trim());
        deviceInfo.setPort("37777");
        return deviceInfo;
    }

    /**
     * Logs in with the current input on a worker thread. A new device is inserted first by
     * buildDevice(false), and a failed login deletes it again. A failed login shows the same
     * dialogs as loginDevice. A successful edit is optionally synchronized to the account and then
     * saved. A successful add loads alarm parts, sets the device's NTP time zone and posts a
     * RefreshEvent. Both success paths finish with the row id.
     */
    private void saveAndLogin() {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                boolean isNew;
                DeviceInfo deviceInfo2;
                DeviceLoginManager.getInstance().removeDevice(currentDeviceId);

                // -1 means no row exists, so this path inserts one before logging in.
                if (currentDeviceId == -1) {
                    isNew = true;
                    deviceInfo2 = buildDevice(false);
                } else {
                    isNew = false;
                    // For an edit, the row is changed in memory for the login and written back
                    // only once the login succeeds.
                    deviceInfo2 = (DeviceInfo) DeviceDao2.getInstance().getDeviceById(currentDeviceId);

                    deviceInfo2.setName(nameEdit.getText().toString().trim());
                    deviceInfo2.setIp(getSerial(boxType));
                    if (isAlarmBoxType()) {
                        deviceInfo2.setUserName("admin" + passwordEdit.getText().toString().trim());
                    } else {
                        deviceInfo2.setUserName(userNameEdit.getText().toString().trim());
                    }
                    deviceInfo2.setPassword(passwordEdit.getText().toString().trim());
                    deviceInfo2.setAddMode(boxType);
                }
                final LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(deviceInfo2);
                // For an edit nothing was written yet, so a failed login leaves the stored row
                // unchanged.
                if (handle.handle == 0) {
                    if (isNew) {
                        DeviceDao2.getInstance().deleteDevice(currentDeviceId);
                        currentDeviceId = -1;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case 201:
                                case 202:
                                case 217:
                                case -2147483531:
                                    if (handle.leftLogTimes <= 0 || handle.leftLogTimes > 5) {
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(ErrorMessageUtils.getErrorMessage(handle.errorCode, AlarmBoxDetailActivity.this)).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.ClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        return;
                                    } else {
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(String.format(AlarmBoxDetailActivity.this.getResources().getString(R.string.device_add_login_error_count), new Object[]{Integer.valueOf(handle.leftLogTimes), Integer.valueOf(handle.leftLogTimes)})).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.ClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        return;
                                    }
                                case 205:
                                case -2147483544:
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(R.string.device_add_lock_tag).setPositiveButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    return;
                                default:
                                    AlarmBoxDetailActivity.this.showToast(ErrorMessageUtils.getErrorMessage(handle.errorCode, AlarmBoxDetailActivity.this), 0);
                                    return;
                            }
                        }
                    });
                    dismissProgressDialog();
                } else if (action == 0) {
                    String accountSn = ProviderFactory.getAccountProvider().getAccount();
                    // Synchronization runs only when the OEM module requires it and an account is
                    // signed in. A false result or an exception returns early with the edit not
                    // saved locally and the screen still open.
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(accountSn)) {
                        DeviceConnectInfo connectInfo = new DeviceConnectInfo(ProviderFactory.getAccountProvider().getUserId(), deviceInfo2.getCloudId(), deviceInfo2.getType(), deviceInfo2.getIp(), deviceInfo2.getSerialNumber(), deviceInfo2.getUserName(), deviceInfo2.getPassword(),
                                deviceInfo2.getName(), deviceInfo2.getChannelCount(), deviceInfo2.getAlarmInCount(), deviceInfo2.getAlarmOutCount(), 0, "", "");
                        try {
                            // Synchronize the modified device; false means synchronization failed
                            boolean modifyResult = ProviderFactory.getDeviceProvider().modifyDevice(connectInfo, 15000);
                            LogHelper.d("blue", " modify result = " + modifyResult, null);
                            if (!modifyResult) {
                                showToast(R.string.emap_save_failed, 0);
                                dismissProgressDialog();
                                return;
                            }
                        } catch (ErrorCodeException e) {
                            e.printStackTrace();
                            showToast(R.string.emap_save_failed, 0);
                            dismissProgressDialog();
                            return;
                        }
                    }
                    // The edit logged in: it is kept.
                    DeviceDao2.getInstance().updateDevice(deviceInfo2);
                    finishWithResult();
                } else {
                    // This is the add path that logged in. The stored alarm parts, the NTP setting
                    // and the refresh event all use the same login handle.
                    ArrayList<AlarmPart> alarmParts = AlarmBoxHelper.loadAlarmParts(AlarmBoxDetailActivity.this, handle, deviceInfo2);
                    if (alarmParts != null && alarmParts.size() > 0) {
                        AlarmPartStore.getInstance().saveParts(alarmParts);
                    }
                    syncNtp(handle);
                    EventBus.getDefault().post(new RefreshEvent(""));
                    dismissProgressDialog();
                    finishWithResult();
                }
            }
        }.start();
    }

    // Maps the local raw UTC offset (in seconds) to the device's time zone index
    private int getTimeZoneIndex() {
        // The result is -1 for any offset not listed, such as +14:00 (50400 seconds). Examples:
        // UTC+8 is 28800 seconds and gives 13, UTC+5:30 is 19800 seconds and gives 8, and UTC-5 is
        // -18000 seconds and gives 25. The raw offset excludes daylight saving time, so summer
        // time does not change the index.
        int timeZonePosEmTimeZoneType = -1;
        switch (TimeZone.getDefault().getRawOffset() / 1000)
        {
            case -43200:
                timeZonePosEmTimeZoneType =  32;
                break;
            case -39600:
                timeZonePosEmTimeZoneType =  31;
                break;
            case -36000:
                timeZonePosEmTimeZoneType =  30;
                break;
            case -32400:
                timeZonePosEmTimeZoneType =  29;
                break;
            case -28800:
                timeZonePosEmTimeZoneType =  28;
                break;
            case -25200:
                timeZonePosEmTimeZoneType =  27;
                break;
            case -21600:
                timeZonePosEmTimeZoneType =  26;
                break;
            case -18000:
                timeZonePosEmTimeZoneType =  25;
                break;
            case -14400:
                timeZonePosEmTimeZoneType =  24;
                break;
            case -12600:
                timeZonePosEmTimeZoneType =  23;
                break;
            case -10800:
                timeZonePosEmTimeZoneType =  22;
                break;
            case -7200:
                timeZonePosEmTimeZoneType =  21;
                break;
            case -3600:
                timeZonePosEmTimeZoneType =  20;
                break;
            case 0:
                timeZonePosEmTimeZoneType =  0;
                break;
            case 3600:
                timeZonePosEmTimeZoneType =  1;
                break;
            case 7200:
                timeZonePosEmTimeZoneType =  2;
                break;
            case 10800:
                timeZonePosEmTimeZoneType =  3;
                break;
            case 12600:
                timeZonePosEmTimeZoneType =  4;
                break;
            case 14400:
                timeZonePosEmTimeZoneType =  5;
                break;
            case 16200:
                timeZonePosEmTimeZoneType =  6;
                break;
            case 18000:
                timeZonePosEmTimeZoneType =  7;
                break;
            case 19800:
                timeZonePosEmTimeZoneType =  8;
                break;
            case 20700:
                timeZonePosEmTimeZoneType =  9;
                break;
            case 21600:
                timeZonePosEmTimeZoneType =  10;
                break;
            case 23400:
                timeZonePosEmTimeZoneType =  11;
                break;
            case 25200:
                timeZonePosEmTimeZoneType =  12;
                break;
            case 28800:
                timeZonePosEmTimeZoneType =  13;
                break;
            case 32400:
                timeZonePosEmTimeZoneType =  14;
                break;
            case 34200:
                timeZonePosEmTimeZoneType =  15;
                break;
            case 36000:
                timeZonePosEmTimeZoneType =  16;
                break;
            case 39600:
                timeZonePosEmTimeZoneType =  17;
                break;
            case 43200:
                timeZonePosEmTimeZoneType =  18;
                break;
            case 46800:
                timeZonePosEmTimeZoneType =  19;
                break;
        }

       return timeZonePosEmTimeZoneType;
    }




    /**
     * Returns currentDeviceId under "box_id" with result code 101, the code the caller checks
     * after a successful login.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("box_id", currentDeviceId);
        setResult(101, intent);
        finish();
    }


    /**
     * Subscribes through an existing login handle and stores the subscription flag as true or
     * false to match the outcome. It does not release the login, so its caller must.
     */
    public boolean startPush(DeviceInfo deviceInfo, long loginId) {
        String alarmPushRegId = PushManager.getInstance().getRegisterId(this);
        if (alarmPushRegId == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToast(R.string.push_subscribe_failed, 0);
            return false;
        }
        LogHelper.i("push", "start push", null);
        boolean success = PushManager.getInstance().subscribe(loginId,
                alarmPushRegId, pushTopic, 500654080L, AlarmBoxHelper.buildEventChannelMap(), deviceInfo.getUid(), deviceInfo.getName(), 2);
        if (success) {
            deviceInfo.setSubscribed(true);
            DeviceDao2.getInstance().updateDevice(deviceInfo);
        } else {
            deviceInfo.setSubscribed(false);
            DeviceDao2.getInstance().updateDevice(deviceInfo);
            showToast(R.string.push_push_failed, 0);
        }
        return success;
    }

    /**
     * Sends a subscribe request with an empty event map and 1000 in place of startPush's mask.
     * Only on success is the stored flag cleared. The login for this device id is released on
     * every path, including a missing registration id, so callers must not release it again.
     */
    public boolean cancelPush(DeviceInfo deviceInfo, long loginId) {
        String regid = PushManager.getInstance().getRegisterId(this);
        if (regid == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToast(R.string.push_subscribe_failed, 0);
            LoginManager.instance().release(String.valueOf(deviceInfo.getId()));
            return false;
        }
        boolean result = PushManager.getInstance().subscribe(loginId, regid, pushTopic,
                1000L, new HashMap<String, ArrayList<Integer>>(),
                deviceInfo.getUid(), deviceInfo.getName(), 2);
        LoginManager.instance().release(String.valueOf(deviceInfo.getId()));
        if (!result) {
            showToast(R.string.push_cancel_push_failed, 0);
            return false;
        } else {
            deviceInfo.setSubscribed(false);
            DeviceDao2.getInstance().updateDevice(deviceInfo);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 126 with result 101 adopts the returned device id and closes with it. A
        // RESULT_OK result (-1) that carries "deviceId" only records the id and keeps the screen
        // open.
        if (requestCode == 126 && resultCode == 101) {
            currentDeviceId = data.getIntExtra("deviceId", -1);
            finishWithResult();
            finish();
        } else if (requestCode == 126 && resultCode == -1 && data.getExtras().containsKey("deviceId")) {
            currentDeviceId = data.getIntExtra("deviceId", -1);
        }
        // Request 124 is the scan started by onTDCodeClick. The scanned text is cut by
        // AlarmBoxHelper.trimAfterColon before it replaces the serial, and a non-empty result
        // clears any error shown on the field.
        if (resultCode == -1 && requestCode == 124) {
            String sn = data.getExtras().getString("result");
            sn = AlarmBoxHelper.trimAfterColon(sn);
            if (!TextUtils.isEmpty(sn)) {
                serialEdit.setError(null);
            }
            serialEdit.setText(sn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            handleBack();
            break;
        case R.id.title_right_image:
            // Validation runs on the UI thread. saveDevice runs on a worker thread because it may
            // log in and subscribe over the network. On success the screen closes with RESULT_OK,
            // unlike the preview path's 101.
            if (validateInput()) {
                showProgressDialog(getString(R.string.common_msg_wait), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = saveDevice(checkBox.isSelected());
                        if (result) {
                            DeviceLoginManager.getInstance().removeDevice(currentDeviceId);
                            dismissProgressDialog();

                            setResult(RESULT_OK);
                            finish();
                        } else {
                            dismissProgressDialog();
                        }
                    }
                }).start();
            }
            break;
        case R.id.alarmbox_check:
            // When editing, toggling push subscribes or cancels on the device at once. The box
            // flips only after the call succeeds. A failed login is reported and nothing is sent.
            if (action == 0) {
                showProgressDialog(R.string.common_msg_connecting, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The row is loaded by the original "id" extra, which in edit mode is the
                        // row on screen.
                        final DeviceInfo deviceInfo = (DeviceInfo) DeviceDao2.getInstance().getDeviceById(deviceId);
                        LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                        if (loginHandle.handle == 0) {
                            showToast(ErrorMessageUtils.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this), 0);
                            dismissProgressDialog();
                            return;
                        }
                        // A selected box means subscribed, so this branch cancels.
                        if (checkBox.isSelected()) {
                            if (cancelPush(deviceInfo, loginHandle.handle)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        checkBox.setSelected(!checkBox.isSelected());
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        } else {
                            boolean pushStarted = startPush(deviceInfo, loginHandle.handle);
                            // startPush leaves the login open, so it is released here. cancelPush
                            // releases its own.
                            LoginManager.instance().release(String.valueOf(deviceInfo.getId()));
                            if (pushStarted) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        checkBox.setSelected(!checkBox.isSelected());
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        }
                    }
                }).start();
            } else     {
                // In add mode the box only records the choice, which saveDevice reads later.
                checkBox.setSelected(!checkBox.isSelected());
            }
            break;
        case R.id.preview_btn:
            // For an alarm box the hidden user name field is filled with "admin" plus the
            // password, so the user name checks in validateInput pass.
            if (isAlarmBoxType()) {
                userNameEdit.setText("admin" + passwordEdit.getText().toString().trim());
            }
            isAlarmBoxType();
            serialEdit.getText().toString().trim().toUpperCase(Locale.US);

            if (validateInput()) {
                saveAndLogin();
            }
            break;
        case R.id.next_btn:
            // The smart-config path requires valid input and Wi-Fi. It inserts the row only if no
            // type 2 row with this serial is stored under port "0".
            if (validateInput() && checkWifi()) {

                DeviceInfo newDevice = buildNewDevice();
                if (!DeviceDao2.getInstance().existsByIpPortType(getSerial(boxType), String.valueOf(0), 2)) {
                    DeviceDao2.getInstance().insertDevice(newDevice);
                    EventBus.getDefault().post(new RefreshEvent(""));

                    // The new row's id comes from the table sequence, and -1 skips the channel
                    // setup. Channels are created with 1 and 20 and the localized channel and
                    // alarm-out names as bases.
                    int sequence = DatabaseHelper2.getInstance().getSequence("devices");
                    if (sequence != -1) {
                        ChannelDao2.getInstance().createNamedChannels(sequence, 1, getString(R.string.remote_chn_num));
                        ChannelManager.getInstance().addChannels(sequence, 20, getString(R.string.fun_alarm_out));
                    }

                    // The row is read back by serial to get its stored id. loginDevice returns at
                    // once if it is missing and deletes it if the login fails.
                    loginDevice((DeviceInfo) DeviceDao2.getInstance().getDeviceByIp(newDevice.getIp()));
                }
            }
            break;
        case R.id.device_delete:
            // Deletion needs confirmation in a dialog that cannot be cancelled by touching
            // outside. On a worker thread, a subscribed device is logged in to and its push is
            // cancelled; cancelPush also releases the login. Then the row, its alarm parts and its
            // alarm messages are removed by serial. The preference files are cleared on the UI
            // thread before closing, with no result set.
            new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(R.string.device_delete_push_cancel).setCancelable(false)
                    .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.ClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            showProgressDialog(R.string.common_msg_connecting, false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final DeviceInfo deviceInfo = (DeviceInfo) DeviceDao2.getInstance().getDeviceById(currentDeviceId);
                                    if (deviceInfo.isSubscribed()) {
                                        LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                                        cancelPush(deviceInfo, loginHandle.handle);
                                    }
                                    DeviceDao2.getInstance().deleteDevice(deviceInfo.getId());
                                    AlarmPartStore.getInstance().removeBySn(deviceInfo.getIp());
                                    AlarmMessageDao.getInstance().deleteMessagesBySn(deviceInfo.getIp());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            clearAlarmPrefs(deviceInfo.getIp());
                                            dismissProgressDialog();
                                            finish();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_edit);
        initViews();
        // The topic is the package name with dots replaced by underscores plus "_alarmbox". For
        // example, "a.b.c" gives "a_b_c_alarmbox".
        pushTopic = this.getPackageName().replace(".", "_") + "_alarmbox";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown here. It either hides a visible overlay and
        // resets the guide-shown flag, or goes through handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != overlayView && overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);

                AccountUtils.setGuideShown(AlarmBoxDetailActivity.this, false);
            } else {
                handleBack();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /*二维码扫描*/
    public void onTDCodeClick(View view)
    {
        // Only onGuarantee acts: it opens the scanner with request code 124, whose result fills
        // the serial in onActivityResult. Denying or closing the permission prompt does nothing.
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onFinish() {

            }
            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent(AlarmBoxDetailActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 124);
            }

        });

    }



}
