/*
 * Loads the device named by "id", then reads its motion and record config for the selected
 * channel, one after the other, into `motionInfo` and `recordInfo`. Each edit changes those cached
 * objects in place and writes the whole object back with a set task. onSaved then either redraws
 * the views or reads the channel again. `updatingViews` stops the switch listeners from writing
 * while refreshViews fills them. The alarm outputs page is opened only after three parallel
 * queries answer through the single AlarmControlManager callback. A password change updates the
 * stored device and releases its login once the device accepts it.
 */
package com.mm.android.direct.cctv.remoteconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.direct.cctv.remoteconfig.motiondetect.MotionDetectHelper;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.alarm2.AlarmControlManager;
import com.mm.buss.alarm2.AlarmOutputInfo;
import com.mm.buss.device.motion.MotionDetectQueryTask;
import com.mm.buss.device.motion.MotionDetectSetTask;
import com.mm.buss.device.record.RecordQueryTask;
import com.mm.buss.device.record.RecordSetTask;
import com.mm.buss.userinfo.ModifyPasswordTask;
import com.mm.buss.userinfo.UserInfoManager;
import com.mm.device.AlarmOutItem;
import com.mm.device.ChannelManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.net.AlarmLightChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote configuration of a local device ("id"), per channel: motion detection (on/off and its
 * area, edited on the area page), recording (pre-record time, stream, redundancy), the alarm
 * outputs page (read first, as the device hub reads it) and the login user's password. Each
 * change is written to the device at once; a failed write shows the error and the screen reads
 * the channel again.
 */
public class TeleConfigListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to accept the edited motion area.
     */
    private static final int REQUEST_MOTION_AREA = 1;
    /** The play module's motion area editor: "motionDetect" in and out, "channel_id". */
    private static final String DETECT_AREA_ACTIVITY = "com.mm.android.playmodule.p_areadetect.DetectAreaActivity";
    /**
     * Pre-record choices offered in seconds; a device value outside this list leaves the first
     * entry checked.
     */
    private static final int[] PRE_RECORD_SECONDS = {0, 5, 10, 15, 20, 25, 30};

    private DeviceInfo2 device;
    /**
     * Channel shown now; loadChannel sets it first, so saves and the spinner check use the channel
     * being read.
     */
    private int channel;
    /**
     * Null after a failed read; the matching controls are disabled, and the edit handlers return
     * early while it is null.
     */
    private CFG_MOTION_INFO motionInfo;
    private CFG_RECORD_INFO recordInfo;

    private Spinner channelSpinner;
    private Switch motionSwitch;
    private Switch redundancySwitch;
    private TextView preRecordText;
    private TextView streamText;
    /** Set while the switches are filled from the device, so that no write follows. */
    private boolean updatingViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tele_config_list);
        // A missing extra looks up -1.
        device = DeviceDao2.getInstance().getDeviceById(getIntent().getIntExtra("id", -1));
        // Runs before the null check, since initViews copes with a missing device by offering one
        // channel.
        initViews();
        if (device == null) {
            showToast(R.string.common_msg_get_cfg_failed);
            finish();
            return;
        }
        // Starts on the first channel; channel is already 0, so the spinner's callback for
        // position 0 reads nothing again.
        loadChannel(0);
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.tele_config_title);

        channelSpinner = (Spinner) findViewById(R.id.tele_channel_spinner);
        List<String> channels = new ArrayList<>();
        // At least one entry; a device value of 4 gives four entries numbered 1 to 4.
        int count = device == null ? 1 : Math.max(device.getUserId(), 1);
        for (int i = 0; i < count; i++) {
            channels.add(getString(R.string.tele_config_channel, i + 1));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, channels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(adapter);
        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the channel already shown does not read it again.
                if (position != channel) {
                    loadChannel(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        motionSwitch = (Switch) findViewById(R.id.tele_motion_switch);
        motionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // refreshViews calls setChecked, which fires this listener; without the flag,
                // filling the views would write the same value back to the device.
                if (!updatingViews && motionInfo != null) {
                    motionInfo.bEnable = isChecked;
                    saveMotion();
                }
            }
        });
        redundancySwitch = (Switch) findViewById(R.id.tele_record_redundancy);
        redundancySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!updatingViews && recordInfo != null) {
                    recordInfo.bRedundancyEn = isChecked;
                    saveRecord();
                }
            }
        });
        preRecordText = (TextView) findViewById(R.id.tele_record_prerecord);
        streamText = (TextView) findViewById(R.id.tele_record_stream);
        findViewById(R.id.tele_motion_area).setOnClickListener(this);
        findViewById(R.id.tele_record_prerecord_row).setOnClickListener(this);
        findViewById(R.id.tele_record_stream_row).setOnClickListener(this);
        findViewById(R.id.tele_alarm_out).setOnClickListener(this);
        findViewById(R.id.tele_user_password).setOnClickListener(this);
    }

    /** Reads the motion detect and then the record config of the channel. */
    private void loadChannel(final int channel) {
        this.channel = channel;
        // The one dialog covers both reads and is dismissed only in the record callback.
        showProgressDialog(R.string.common_msg_get_cfg, false);
        new MotionDetectQueryTask(device, channel, new MotionDetectQueryTask.ResultCallback() {
            @Override
            public void onResult(int result, LoginHandle loginHandle, int queryState, CFG_MOTION_INFO info) {
                // A failed motion read clears the cached motion config and shows its error, and
                // the record read still runs.
                motionInfo = result == 0 ? info : null;
                if (result != 0) {
                    showToastText(ErrorMessageUtils.getErrorMessage(result, TeleConfigListActivity.this), 0);
                }
                new RecordQueryTask(device, channel, new RecordQueryTask.ResultCallback() {
                    @Override
                    public void onResult(int result, CFG_RECORD_INFO info) {
                        dismissProgressDialog();
                        recordInfo = result == 0 ? info : null;
                        // The record error is shown only when the motion read succeeded, so a
                        // device that fails both reads shows one message, not two.
                        if (result != 0 && motionInfo != null) {
                            showToastText(ErrorMessageUtils.getErrorMessage(result, TeleConfigListActivity.this), 0);
                        }
                        refreshViews();
                    }
                }).execute();
            }
        }).execute();
    }

    private void refreshViews() {
        // Raised for the whole fill, so the switch listeners ignore the setChecked calls.
        updatingViews = true;
        motionSwitch.setEnabled(motionInfo != null);
        motionSwitch.setChecked(motionInfo != null && motionInfo.bEnable);
        findViewById(R.id.tele_motion_area).setEnabled(motionInfo != null);
        redundancySwitch.setEnabled(recordInfo != null);
        redundancySwitch.setChecked(recordInfo != null && recordInfo.bRedundancyEn);
        preRecordText.setText(recordInfo == null ? "" : getString(R.string.tele_config_seconds, recordInfo.nPreRecTime));
        // Stream type 0 shows as main; any other value shows as extra.
        streamText.setText(recordInfo == null ? "" : getString(recordInfo.nStreamType == 0
                ? R.string.tele_config_stream_main : R.string.tele_config_stream_extra));
        updatingViews = false;
    }

    private void saveMotion() {
        showProgressDialog(R.string.common_msg_save_cfg, false);
        new MotionDetectSetTask(device, channel, motionInfo, new MotionDetectSetTask.ResultCallback() {
            @Override
            public void onResult(int result) {
                onSaved(result);
            }
        }).execute();
    }

    private void saveRecord() {
        showProgressDialog(R.string.common_msg_save_cfg, false);
        new RecordSetTask(device, channel, recordInfo, new RecordSetTask.ResultCallback() {
            @Override
            public void onResult(int result) {
                onSaved(result);
            }
        }).execute();
    }

    private void onSaved(int result) {
        dismissProgressDialog();
        // On success the cached object already holds the written value, so the views only need
        // redrawing.
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            refreshViews();
        } else {
            // On failure the cached object still holds the unsaved edit; reading the channel again
            // replaces it with the device's value.
            showToastText(ErrorMessageUtils.getErrorMessage(result, this), 0);
            // The device keeps its old value: show what it has.
            loadChannel(channel);
        }
    }

    private void choosePreRecordTime() {
        if (recordInfo == null) {
            return;
        }
        // Preselects the matching entry: a stored value of 10 checks index 2, and a value not in
        // the list, such as 12, leaves index 0 checked.
        String[] items = new String[PRE_RECORD_SECONDS.length];
        int checked = 0;
        for (int i = 0; i < items.length; i++) {
            items[i] = getString(R.string.tele_config_seconds, PRE_RECORD_SECONDS[i]);
            if (PRE_RECORD_SECONDS[i] == recordInfo.nPreRecTime) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.tele_config_prerecord)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only a different choice writes to the device.
                        if (recordInfo.nPreRecTime != PRE_RECORD_SECONDS[which]) {
                            recordInfo.nPreRecTime = PRE_RECORD_SECONDS[which];
                            saveRecord();
                        }
                    }
                })
                .show();
    }

    private void chooseStream() {
        if (recordInfo == null) {
            return;
        }
        String[] items = {getString(R.string.tele_config_stream_main), getString(R.string.tele_config_stream_extra)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.tele_config_stream)
                .setSingleChoiceItems(items, recordInfo.nStreamType == 0 ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (recordInfo.nStreamType != which) {
                            recordInfo.nStreamType = which;
                            saveRecord();
                        }
                    }
                })
                .show();
    }

    private void openMotionArea() {
        if (motionInfo == null) {
            return;
        }
        Intent intent = new Intent();
        // Started by class name, so no compile-time reference to the area editor is needed.
        intent.setClassName(this, DETECT_AREA_ACTIVITY);
        // The cached config goes out with the request, and the edited copy comes back in
        // onActivityResult.
        intent.putExtra("motionDetect", motionInfo);
        intent.putExtra("channel_id", channel);
        startActivityForResult(intent, REQUEST_MOTION_AREA);
    }

    /** Asks for the old and the new password (twice) of the user the app logs in with. */
    private void showPasswordDialog() {
        final View view = getLayoutInflater().inflate(R.layout.tele_config_password_dialog, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.tele_config_password)
                .setView(view)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oldPwd = ((EditText) view.findViewById(R.id.tele_password_old)).getText().toString();
                        String newPwd = ((EditText) view.findViewById(R.id.tele_password_new)).getText().toString();
                        String confirm = ((EditText) view.findViewById(R.id.tele_password_confirm)).getText().toString();
                        // The dialog closes on confirm whatever was typed; a failed check shows
                        // only a toast, and the dialog must be opened again.
                        changePassword(oldPwd, newPwd, confirm);
                    }
                })
                .show();
    }

    private void changePassword(String oldPwd, final String newPwd, String confirm) {
        // A PWD_DIFFERENT result means the two new entries differ; any other non-zero result
        // breaks the password rule, and 0 passes.
        int check = MessageUtils.checkPassword(newPwd, confirm);
        if (check == MessageUtils.PWD_DIFFERENT) {
            showToast(R.string.common_msg_pwd_modify_dif_pwd);
            return;
        } else if (check != 0) {
            showToast(R.string.tele_config_password_rule);
            return;
        }
        // The old password must equal what getDeviceName returns before any request reaches the
        // device.
        if (!oldPwd.equals(device.getDeviceName())) {
            showToast(R.string.common_msg_pwd_modify_pwd_error);
            return;
        }
        showProgressDialog(R.string.common_msg_save_cfg, false);
        new ModifyPasswordTask(device, oldPwd, newPwd, new UserInfoManager.PasswordChangeListener() {
            @Override
            public void onPasswordChangeResult(int rst) {
                dismissProgressDialog();
                if (rst == 0) {
                    // The app logs in with the new password from now on.
                    device.setPassword(newPwd);
                    // Saves the new password with the device, so later logins use it.
                    DeviceDao2.getInstance().updateDevice(device);
                    // Drops the login kept under the device's id, so the next use logs in again.
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    showToast(R.string.common_msg_pwd_modify_success, 20000);
                } else {
                    showToastText(ErrorMessageUtils.getErrorMessage(rst, TeleConfigListActivity.this), 0);
                }
            }
        }).execute();
    }

    /**
     * Reads the alarm outputs as the device hub does (trigger modes, else output states; extension
     * alarm boxes; wireless sirens) and opens their page with what was read.
     */
    private void openAlarmOut() {
        // Collects the extras from all three callbacks before the page starts.
        final Intent intent = new Intent(this, AlarmOutActivity.class);
        intent.putExtra("deviceId", device.getId());
        // One count per query branch: outputs (trigger modes, or controls as a fallback),
        // extension boxes and wireless sirens. An array is used so the anonymous callbacks can
        // decrement it.
        final int[] pending = {3};
        showProgressDialog(R.string.common_msg_wait, false);
        // The manager holds a single callback; this one replaces any other and is cleared in
        // onDestroy.
        AlarmControlManager.getInstance().setCallback(new AlarmControlManager.AlarmCallback() {
            @Override
            public void onTriggerModesQueried(int result, TRIGGER_MODE_CONTROL[] modes) {
                // This result moves the output branch to the control query; its answer then
                // arrives in onAlarmControlsQueried, so the branch still counts only once.
                if (result == -2147483569) {
                    AlarmControlManager.getInstance().queryAlarmControls(device);
                    return;
                }
                List<AlarmOutItem> items = new ArrayList<>();
                // A failed query or a null array adds no items, so this branch adds no output
                // extras.
                for (int i = 0; result == 0 && modes != null && i < modes.length; i++) {
                    items.add(alarmOutItem(modes[i].index, modes[i].mode));
                }
                onAlarmOutRead(intent, items, "alarmmode", pending);
            }

            @Override
            public void onAlarmControlsQueried(int result, ALARM_CONTROL[] controls) {
                List<AlarmOutItem> items = new ArrayList<>();
                for (int i = 0; result == 0 && controls != null && i < controls.length; i++) {
                    items.add(alarmOutItem(controls[i].index, controls[i].state));
                }
                onAlarmOutRead(intent, items, "alarmstate", pending);
            }

            @Override
            public void onExAlarmBoxesQueried(int result, ArrayList<AlarmOutputInfo> boxes) {
                if (result == 0 && boxes != null && boxes.size() > 0) {
                    intent.putExtra("alarmboxalarmout_channel", boxes);
                    intent.putExtra("alarmstate_and", "alarmboxmode");
                }
                // Passes no items, so only the counter drops.
                onAlarmOutRead(intent, null, null, pending);
            }

            @Override
            public void onWirelessSensorsQueried(int result, ArrayList<AlarmLightChannel> sensors) {
                if (result == 0 && sensors != null && sensors.size() > 0) {
                    intent.putExtra("alarmlightout_channel", sensors);
                    intent.putExtra("alarmstate_light", "alarmlightmode");
                }
                onAlarmOutRead(intent, null, null, pending);
            }

            // The set results are not used on this screen.
            @Override
            public void onAlarmControlsSet(int result, ALARM_CONTROL[] alarmControls) {
            }

            @Override
            public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] triggerModes) {
            }
        });
        // Queries start only after the callback is in place.
        AlarmControlManager.getInstance().queryTriggerModes(device);
        AlarmControlManager.getInstance().queryExAlarmBoxes(device);
        AlarmControlManager.getInstance().queryWirelessSensors(device, getString(R.string.alarm_out_horn));
    }

    private static AlarmOutItem alarmOutItem(short index, short value) {
        AlarmOutItem item = new AlarmOutItem();
        item.setIndex(index);
        item.setValue(value);
        return item;
    }

    /** One of the three reads came in; after the last, the page opens with what they found. */
    private void onAlarmOutRead(Intent intent, List<AlarmOutItem> items, String type, int[] pending) {
        // An empty item list leaves the output extras unset, so this branch does not count as
        // found.
        if (items != null && !items.isEmpty()) {
            // Stored and read back, as the hub does, so the outputs carry their names.
            ChannelManager.getInstance().setAlarmOutputs(device.getId(), items, getString(R.string.remote_alarm_out));
            intent.putExtra("alarmout_channel", (Serializable) ChannelManager.getInstance().getAlarmOutputs(device.getId()));
            intent.putExtra("alarmstate", type);
        }
        // Each answer counts down 3, 2, 1; at 0 the last one decides the outcome.
        if (--pending[0] == 0) {
            dismissProgressDialog();
            // The page opens when any of the three branches found something; if none did, a
            // failure toast is shown.
            if (intent.hasExtra("alarmstate") || intent.hasExtra("alarmstate_and") || intent.hasExtra("alarmstate_light")) {
                startActivity(intent);
            } else {
                showToast(R.string.common_msg_get_cfg_failed);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared callback, so answers that arrive after the screen closes do not reach
        // it.
        AlarmControlManager.getInstance().setCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOTION_AREA && resultCode == RESULT_OK) {
            // Takes the edited config from the result, or else from MotionDetectHelper.
            CFG_MOTION_INFO edited = data == null ? null : (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
            if (edited == null) {
                edited = MotionDetectHelper.getInstance().getMotionInfo();
            }
            if (edited != null) {
                // The edited area replaces the cached config and is written at once.
                motionInfo = edited;
                saveMotion();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Leaving by the title back button always reports RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tele_motion_area) {
            openMotionArea();
        } else if (id == R.id.tele_record_prerecord_row) {
            choosePreRecordTime();
        } else if (id == R.id.tele_record_stream_row) {
            chooseStream();
        } else if (id == R.id.tele_alarm_out) {
            openAlarmOut();
        } else if (id == R.id.tele_user_password) {
            showPasswordDialog();
        }
    }
}
