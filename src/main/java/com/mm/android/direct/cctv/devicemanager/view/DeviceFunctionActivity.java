/*
 * Drives a per-device settings screen: it shows or hides function rows according to the device
 * record its presenter holds, and turns each tap into either a new screen launched by Intent or a
 * presenter request whose answer comes back through the DetailView callbacks, which then open a
 * screen or show a toast. The presenter is created in initListener and receives the launching
 * Intent in initOther before refreshButtons reads its device. The id threshold tested in
 * refreshButtons and onClick splits cloud paths (unbind, unshare, cloud preview) from local ones
 * (login, preview and record deletion on worker threads). Answers for the calling screen go
 * through setResult with code 101 before finishing, and usbCapable and cameraCapable carry the
 * capability answer into the gateway screen.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxConfigPeriodActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.direct.cctv.devicemanager.GatewayActivity;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceDetailContract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceDetailPresenter;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cctv.push.PushRequestManager;
import com.mm.android.direct.cctv.remoteconfig.TeleConfigListActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.direct.cctv.remoteconfig.disk.DiskStateActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceEditActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceTimeZoneActivity;
import com.mm.android.direct.cloud.devicemanager.CloudUpgradeActivity;
import com.mm.android.direct.cloud.devicemanager.VTOMotionActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.door.devicemanager.DoorDeviceDetailActivity;
import com.mm.android.direct.door.eventmassage.EventMessageManager;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.EventMessage;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.ParamUtils;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.push.PushRegistrar;
import com.mm.buss.alarm2.AlarmStatus;
import com.mm.buss.module.channel.ChannelNameManager;
import com.mm.push.PushRequest;
import com.mm.device.AlarmOutItem;
import com.mm.device.AlarmPartStore;
import com.mm.device.AlarmMessageDao;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.ChannelManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;
import com.mm.device.PushDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The type parameter only fixes the presenter's declared type; the calls in this class cast
 * presenter to DetailActions, and initListener installs a DeviceDetailPresenter through an
 * unchecked cast to T. The class is its own click listener, unshare-task listener and DetailView,
 * so every row, task result and presenter answer lands in a method of this class.
 */
public class DeviceFunctionActivity<T extends DeviceDetailContract.DetailActions> extends BaseMvpActivity<T> implements View.OnClickListener, UnShareConfigTask.OnShareConfigResultListener, DeviceDetailContract.DetailView {

    /**
     * Shows the device name; refreshButtons fills it from the cloud entity's name or from the
     * local alias.
     */
    private TextView titleText;
    private View editButton;
    private View volumeButton;
    private View shareButton;
    private View aboutVtoButton;
    private View ringSoundButton;
    private View cloudUpgradeButton;
    private View aboutRingButton;
    private View cloudTimeZoneButton;

    private View cloudPirButton;
    private View gatewayInfoButton;
    private View xvrProtectLayout;
    /**
     * Its selected state stands for the protection setting: onClick sends the inverse of it to the
     * presenter, and onXvrProtectResult flips it only after a zero error comes back.
     */
    private ImageView xvrProtectSwitch;
    private View cloudRemoteConfigButton;
    private View cloudAlarmOutButton;
    private View cloudSdManagerButton;
    private View alarmBoxTimeSetButton;
    private View alarmBoxSoundSetButton;
    private View startPreviewButton;
    /**
     * Share summary text, written by onShareListResult, onShareStateResult and the share-list
     * screen's result under request 201.
     */
    private TextView shareValueText;
    /**
     * Set by onVersionResult to say whether the device's build is behind the available upgrade
     * build.
     */
    private TextView cloudUpgradeValueText;

    /**
     * Capability flags stored by onCapabilityResult and handed to GatewayActivity when the gateway
     * row is tapped; they stay false until a callback reports at least one of them true.
     */
    private boolean usbCapable;
    private boolean cameraCapable;

    /**
     * Builds the key used to address a local device in the P2P provider's delete call. The suffix
     * comes from the net state (1 gives DOOR, 2 gives ALARM, anything else keeps CCTV) and the
     * middle part from the status. Statuses 0, 1, 2, 4 and 5 all produce username plus suffix, so
     * the two cases differ only in grouping.
     */
    protected String buildDeviceKey(DeviceInfo2 device) {
        String suffix = "CCTV";
        switch (device.getNetState()) {
            case 1:
                suffix = "DOOR";
                break;
            case 2:
                suffix = "ALARM";
                break;
        }

        // Statuses other than 0 to 5 leave the key empty, and it is passed on to buildKey
        // unchanged.
        String key = "";
        switch (device.getStatus()) {
            case 1:
            case 2:
                key = device.getUsername()+"_"+suffix;
                break;
            case 0:
            case 4:
            case 5:
                key = device.getUsername()+"_"+suffix;
                break;
            // Only status 3 adds the serial number; for example username "u", serial "s" and net
            // state 2 give "u_s_ALARM", while the same device with status 1 gives "u_ALARM".
            case 3:
                key = device.getUsername()+"_"+device.getSerialNumber()+"_"+suffix;
                break;
            default:
                break;
        }
        // The device part is combined with the signed-in account name by ParamUtils.buildKey, so
        // the same device yields different keys under different accounts.
        return ParamUtils.buildKey(ProviderFactory.getAccountProvider().getAccountName(), key);
    }

    @Override
    protected void initData() {
        // initView's findViewById calls depend on this layout having been set first.
        setContentView(R.layout.device_function);
    }

    @Override
    public void onOperationError(int error) {
        // Zero is the success code here, so only a non-zero error produces a toast with its mapped
        // message.
        if (error != 0) {
            showToast(ErrorMessageUtils.getErrorMessage(error, this), 0);
        }
    }

    @Override
    public void onSoundConfigResult(int error, int setting) {
        // On success opens the common spinner with three volume entries (close, middle, high) and
        // the current setting preselected; on failure shows the mapped error.
        if (error == 0) {
            ArrayList titleList = new ArrayList();
            titleList.addAll(Arrays.asList(new String[]{this.getString(R.string.alarmbox_config_sound_close), this.getString(R.string.alarmbox_config_sound_middle), this.getString(R.string.alarmbox_config_sound_high)}));
            ArrayList<Integer> selectedList = new ArrayList();
            // The device setting is 1-based against the list: a setting of 1 preselects index 0
            // (close) and 3 preselects index 2 (high). The spinner answers with a 0-based index,
            // which onActivityResult passes to runSyncTask unchanged.
            selectedList.add(setting - 1);
            Intent intent = new Intent();
            intent.putExtra("title", this.getString(R.string.alarmbox_config_sound));
            intent.putStringArrayListExtra("item_titles", titleList);
            intent.putIntegerArrayListExtra("item_selected_ids", selectedList);
            // Event id 154 together with request code 118 is the pair onActivityResult checks
            // before acting on the chosen entry.
            intent.putExtra("eventId", 154);
            intent.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(intent, 118);
        } else {
            this.showToast(ErrorMessageUtils.getErrorMessage(error, this), 0);
        }
    }

    @Override
    public void onPeriodConfigResult(int error, NET_CFG_ARMSCHEDULE_INFO info) {
        // Hands the received schedule and the presenter's device to the period screen; it is
        // started without a request code, so no answer comes back here.
        if (error == 0) {
            Intent intent = new Intent();
            intent.setClass(this, AlarmBoxConfigPeriodActivity.class);
            intent.putExtra("time", info);
            intent.putExtra("device", ((DeviceDetailContract.DetailActions)this.presenter).getDevice());
            this.startActivity(intent);
        } else {
            this.showToast(ErrorMessageUtils.getErrorMessage(error, this), 0);
        }
    }

    @Override
    public void onDiskStateResult(int error, SDK_HARDDISK_STATE state) {
        // Progress is hidden before the finishing check, so the spinner is cleared even when the
        // screen is already closing; the check then stops a new screen from being launched out of
        // a closing one.
        this.hideProgress();
        if (!this.isFinishing()) {
            if (error != 0) {
                // Error -2147483623 is shown with its own mapped message; any other failure shows
                // the message for code 20003 instead of its own.
                if (error == -2147483623) {
                    this.showToast(ErrorMessageUtils.getErrorMessage(error, this), 0);
                } else {
                    this.showToast(ErrorMessageUtils.getErrorMessage(20003, this), 0);
                }
            } else if (state.dwDiskNum <= 0) {
                this.showErrorToast(R.string.hdd_report_no_disk, 0);
            } else if (((DeviceDetailContract.DetailActions)this.presenter).getDevice() != null) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", ((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId());
                intent.putExtra("disk_info", state);
                intent.setClass(this, DiskStateActivity.class);
                // The disk state object travels in the Intent together with the device id; request
                // 104 is not acted on in this class's onActivityResult and goes straight to super.
                this.startActivityForResult(intent, 104);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }

        }
    }

    @Override
    public void onCapabilityResult(int error, boolean usb, boolean cameraUsb) {
        Log.i("info", usb + "-" + cameraUsb);
        if (usb || cameraUsb) {
            this.gatewayInfoButton.setVisibility(View.VISIBLE);
            this.usbCapable = usb;
            this.cameraCapable = cameraUsb;
        }
    }

    @Override
    public void onAlarmOutResult(int error, ALARM_CONTROL[] states) {
        // Opens the alarm-output screen with the device's output states. Error -2147483623 shows
        // the no-permission text joined with the 20003 message; other errors show only the 20003
        // message.
        this.hideProgress();
        if (!this.isFinishing()) {
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(this.getString(R.string.common_msg_no_permission) + "," + ErrorMessageUtils.getErrorMessage(20003, this), 0);
                } else {
                    this.showToast(ErrorMessageUtils.getErrorMessage(20003, this), 0);
                }
            } else if (states == null || states.length > 0) {
                if (((DeviceDetailContract.DetailActions)this.presenter).getDevice() != null) {
                    List<AlarmOutItem> items = null;
                    if (states != null) {
                        items = new ArrayList();

                        // Each control's index and state become one AlarmOutItem, keeping the
                        // array order.
                        for(int i = 0; i < states.length; ++i) {
                            AlarmOutItem item = new AlarmOutItem();
                            item.setIndex(states[i].index);
                            item.setValue(states[i].state);
                            items.add(item);
                        }

                        // The items are stored in ChannelManager under the device id with the
                        // alarm-out label and then read back, so the screen receives the list as
                        // ChannelManager holds it rather than the freshly built one.
                        ChannelManager.getInstance().setAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId(), items, this.getString(R.string.remote_alarm_out));
                        items = ChannelManager.getInstance().getAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId());
                    }

                    Intent intent = new Intent();
                    intent.putExtra("deviceId", ((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId());
                    intent.putExtra("alarmout_channel", (Serializable)items);
                    // The "alarmstate" value here versus "alarmmode" in onAlarmModeResult is the
                    // marker that tells the two kinds of list apart in the Intent sent to
                    // AlarmOutActivity.
                    intent.putExtra("alarmstate", "alarmstate");
                    intent.setClass(this, AlarmOutActivity.class);
                    this.startActivityForResult(intent, 101);
                }
            } else {
                this.showToast(this.getString(R.string.remote_no_alarm_out), 0);
            }

        }
    }

    @Override
    public void onAlarmModeResult(int error, TRIGGER_MODE_CONTROL[] modes) {
        this.hideProgress();
        if (!this.isFinishing()) {
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(this.getString(R.string.common_msg_no_permission) + "," + ErrorMessageUtils.getErrorMessage(20003, this), 0);
                } else {
                    this.showToast(ErrorMessageUtils.getErrorMessage(20003, this), 0);
                }
            } else if (modes == null || modes.length > 0) {
                if (((DeviceDetailContract.DetailActions)this.presenter).getDevice() != null) {
                    List<AlarmOutItem> items = null;
                    if (modes != null) {
                        items = new ArrayList();

                        for(int i = 0; i < modes.length; ++i) {
                            AlarmOutItem item = new AlarmOutItem();
                            item.setIndex(modes[i].index);
                            item.setValue(modes[i].mode);
                            items.add(item);
                        }

                        ChannelManager.getInstance().setAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId(), items, this.getString(R.string.remote_alarm_out));
                        items = ChannelManager.getInstance().getAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId());
                    }

                    Intent intent = new Intent();
                    intent.putExtra("deviceId", ((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId());
                    intent.putExtra("alarmout_channel", (Serializable)items);
                    intent.putExtra("alarmstate", "alarmmode");
                    intent.setClass(this, AlarmOutActivity.class);
                    this.startActivityForResult(intent, 101);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
            } else {
                this.showToast(this.getString(R.string.remote_no_alarm_out), 0);
            }

        }
    }

    @Override
    public void onAlarmOutStatus(AlarmStatus status) {
        this.hideProgress();
        boolean valid = false;
        // Each of the four clauses holds when its flag is off or its paired number is non-zero;
        // the failure toast needs all four to hold. For example all flags off gives the toast,
        // while isQueried true with channel 0 makes the third clause false and goes on to build
        // the Intent.
        if ((!status.isChanged() || status.getBoxIndex() != 0) && (!status.isSupported() || status.getInputCount() != 0) && (!status.isQueried() || status.getChannel() != 0) && (!status.isApplied() || status.getOutputCount() != 0)) {
            this.showToast(R.string.common_msg_get_cfg_failed);
        } else {
            Intent intent = new Intent();
            List items;
            // Control states and trigger modes are exclusive: states win when both are present,
            // and each fills the same "alarmout_channel" extra through ChannelManager with its own
            // "alarmstate" marker.
            if (status.isQueried() && status.getAlarmControls().length > 0) {
                valid = true;
                items = new ArrayList();

                for(int i = 0; i < status.getAlarmControls().length; ++i) {
                    AlarmOutItem item = new AlarmOutItem();
                    item.setIndex(status.getAlarmControls()[i].index);
                    item.setValue(status.getAlarmControls()[i].state);
                    items.add(item);
                }

                ChannelManager.getInstance().setAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId(), items, this.getString(R.string.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable)ChannelManager.getInstance().getAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId()));
                intent.putExtra("alarmstate", "alarmstate");
            } else if (status.isApplied() && status.getTriggerModes().length > 0) {
                valid = true;
                items = new ArrayList();

                for(int i = 0; i < status.getTriggerModes().length; ++i) {
                    AlarmOutItem item = new AlarmOutItem();
                    item.setIndex(status.getTriggerModes()[i].index);
                    item.setValue(status.getTriggerModes()[i].mode);
                    items.add(item);
                }

                ChannelManager.getInstance().setAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId(), items, this.getString(R.string.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable)ChannelManager.getInstance().getAlarmOutputs(((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId()));
                intent.putExtra("alarmstate", "alarmmode");
            }

            // Alarm-box outputs and sensor lists are added independently of the branch above, each
            // under its own extra and marker key, so one Intent can carry several sections.
            if (status.isSupported() && status.getAlarmOutputs().size() > 0) {
                valid = true;
                intent.putExtra("alarmboxalarmout_channel", status.getAlarmOutputs());
                intent.putExtra("alarmstate_and", "alarmboxmode");
            }

            if (status.isChanged() && status.getSensors().size() > 0) {
                valid = true;
                intent.putExtra("alarmlightout_channel", status.getSensors());
                intent.putExtra("alarmstate_light", "alarmlightmode");
            }

            // valid is set only by sections that actually had entries, so flags with empty lists
            // end in the no-alarm-output toast rather than an empty screen.
            if (!valid) {
                this.showToast(this.getString(R.string.remote_no_alarm_out));
            } else {
                intent.putExtra("deviceId", ((DeviceDetailContract.DetailActions)this.presenter).getDevice().getId());
                intent.setClass(this, AlarmOutActivity.class);
                this.startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void onVersionResult(String status,String softBuild,DeviceVersion version) {
        if (!this.isFinishing()) {
            if (version.getSoftBuild().compareTo(version.getUpgradeBuild()) >= 0) {
                cloudUpgradeValueText.setText(R.string.device_function_upgrade_no_new);
            } else {
                cloudUpgradeValueText.setText(R.string.device_function_upgrade_has_new);
            }
        }
    }

    @Override
    public void onShareListResult(List<SharedAccountEntity> list) {
        // Any entry in the list shows the has-share text and an empty list clears it, the same
        // rule onActivityResult applies to the share-list screen's count.
        if (list.size() > 0) {
            shareValueText.setText(R.string.device_function_share_has_share);
        } else {
            shareValueText.setText("");
        }
    }

    @Override
    public void onShareStateResult(boolean share) {
        // Only a true value writes text; false leaves whatever onShareListResult or an earlier
        // result put there.
        if (share) {
            shareValueText.setText(R.string.device_function_share_be_shared);
        }
    }

    @Override
    protected void initView() {
        ImageView backBtn = (ImageView)this.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        this.titleText = (TextView)this.findViewById(R.id.title_center);
        this.editButton = this.findViewById(R.id.device_function_edit);
        this.editButton.setOnClickListener(this);
        this.volumeButton = this.findViewById(R.id.device_function_volume);
        this.volumeButton.setOnClickListener(this);
        this.ringSoundButton = this.findViewById(R.id.device_function_ring_sound);
        this.ringSoundButton.setOnClickListener(this);
        this.aboutVtoButton = this.findViewById(R.id.device_function_about_vto);
        this.aboutVtoButton.setOnClickListener(this);
        this.shareButton = this.findViewById(R.id.device_function_share);
        this.shareButton.setOnClickListener(this);
        this.cloudUpgradeButton = this.findViewById(R.id.device_function_cloud_upgrade);
        this.cloudUpgradeButton.setOnClickListener(this);
        this.aboutRingButton = this.findViewById(R.id.device_function_about_ring);
        this.aboutRingButton.setOnClickListener(this);
        this.cloudTimeZoneButton = this.findViewById(R.id.device_function_cloud_time_zone);
        this.cloudTimeZoneButton.setOnClickListener(this);
        this.cloudPirButton = this.findViewById(R.id.device_function_cloud_pir);
        this.cloudPirButton.setOnClickListener(this);
        this.cloudRemoteConfigButton = this.findViewById(R.id.device_function_cloud_remote_config);
        this.cloudRemoteConfigButton.setOnClickListener(this);
        this.gatewayInfoButton = this.findViewById(R.id.device_function_cloud_gateway_info);
        this.gatewayInfoButton.setOnClickListener(this);
        this.xvrProtectLayout = this.findViewById(R.id.device_function_xvr_protect);
        this.xvrProtectSwitch = (ImageView)this.findViewById(R.id.xvr_protect_switch);
        this.xvrProtectSwitch.setOnClickListener(this);
        this.cloudAlarmOutButton = this.findViewById(R.id.device_function_cloud_alarm_out);
        this.cloudAlarmOutButton.setOnClickListener(this);
        this.cloudSdManagerButton = this.findViewById(R.id.device_function_cloud_sd_manager);
        this.cloudSdManagerButton.setOnClickListener(this);
        this.alarmBoxTimeSetButton = this.findViewById(R.id.device_function_alarmbox_time_set);
        this.alarmBoxTimeSetButton.setOnClickListener(this);
        this.alarmBoxSoundSetButton = this.findViewById(R.id.device_function_alarmbox_sound_set);
        this.alarmBoxSoundSetButton.setOnClickListener(this);
        this.startPreviewButton = this.findViewById(R.id.device_function_start_preview);
        this.startPreviewButton.setOnClickListener(this);
        // The delete row is not kept in a field; onClick recognises it only by its id.
        findViewById(R.id.device_function_delete).setOnClickListener(this);
        shareValueText=findViewById(R.id.device_function_share_value);
        cloudUpgradeValueText=findViewById(R.id.device_function_cloud_upgrade_value);
    }

    @Override
    public void onXvrProtectResult(int error) {
        this.hideProgress();
        if (error == 0) {
            this.xvrProtectSwitch.setSelected(!this.xvrProtectSwitch.isSelected());
        }
    }

    /**
     * Logs in to a local device off the UI thread and, on success, prepares a result for the
     * calling screen with code 101 and finishes. A non-cancelable progress dialog covers the
     * blocking login.
     */
    protected void loginDevice(final DeviceInfo2 device) {
        showProgress(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            public void run() {
                final LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
                // A zero handle means the login failed; all error UI is posted back to the UI
                // thread and the method returns without setting a result.
                if (handle.handle == 0) {
                    DeviceFunctionActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            DeviceFunctionActivity.this.hideProgress();
                            // The first group of codes shows a remaining-attempts dialog when the
                            // device reports 1 to 5 attempts left, otherwise the mapped error in a
                            // dialog; the second group shows the lock message; any other code
                            // becomes a toast.
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                        // The remaining count is supplied for both format
                                        // arguments of the string resource.
                                        String errMsgTimes = String.format(DeviceFunctionActivity.this.getResources().getString(R.string.device_add_login_error_count),
                                                handle.leftLogTimes, handle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceFunctionActivity.this)
                                                .setMessage(errMsgTimes)
                                                .setCancelButtonRes(R.string.device_add_kown_tag, new CommonAlertDialog.ClickListener() {
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setCancelable2(false)
                                                .show();
                                        // Returning here keeps the generic error dialog below from
                                        // opening on top of the attempts dialog.
                                        return;
                                    }
                                    new CommonAlertDialog.Builder(DeviceFunctionActivity.this).setMessage(ErrorMessageUtils.getErrorMessage(handle.errorCode, DeviceFunctionActivity.this)).setCancelButtonRes(R.string.device_add_kown_tag, new CommonAlertDialog.ClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable2(false).show();
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DeviceFunctionActivity.this).setMessageRes(R.string.device_add_lock_tag).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable2(false).show();
                                    break;
                                default:
                                    DeviceFunctionActivity.this.showToast(ErrorMessageUtils.getErrorMessage(handle.errorCode, DeviceFunctionActivity.this), 0);
                                    break;
                            }
                        }
                    });
                    return;
                }
                List arrayList;
                // Alarm boxes (net state 2) need to be DeviceInfo instances for part loading;
                // parts are saved only when the list is non-empty, and the result names the box by
                // id with DeviceType "AlarmBox".
                if (device.getNetState() == 2 && (device instanceof DeviceInfo)) {
                    arrayList = AlarmBoxHelper.loadAlarmParts(DeviceFunctionActivity.this, handle, (DeviceInfo) device);
                    if (arrayList != null && arrayList.size() > 0) {
                        AlarmPartStore.getInstance().savePartList(arrayList);
                    }
                    EventBus.getDefault().post(new EventMessage(""));
                    Intent data = new Intent();
                    data.putExtra("box_id", device.getId());
                    data.putExtra("DeviceType", "AlarmBox");
                    DeviceFunctionActivity.this.setResult(101, data);
                }else if (device.getNetState() == 1 ) {
                    Intent data = new Intent();
                    Bundle bun = new Bundle();
                    bun.putInt("gIds", device.getId());
                    data.putExtra("DeviceType", "Door");
                    data.putExtras(bun);
                    DeviceFunctionActivity.this.setResult(101, data);
                }else {
                    // For net state 0 the channel names are written to ChannelDao2 only when
                    // loadChannelNames returns 0; the preview channel ids are then collected and
                    // returned as an integer list under "gIds".
                    if (device.getNetState() == 0) {
                        arrayList = new ArrayList();
                        if (ChannelNameManager.getInstance().loadChannelNames(handle, -1, arrayList) == 0) {
                            ChannelDao2.getInstance().syncChannelNames(device.getId(), (String[]) arrayList.toArray(new String[arrayList.size()]));
                        }
                        List<Integer> previewChannels = new ArrayList();
                        for (Channel channel : ChannelDao2.getInstance().getPreviewChannels(device.getId())) {
                            previewChannels.add(Integer.valueOf(channel.getId()));
                        }
                        Intent data = new Intent();
                        Bundle bun = new Bundle();
                        bun.putIntegerArrayList("gIds", (ArrayList) previewChannels);
                        data.putExtras(bun);
                        DeviceFunctionActivity.this.setResult(101, data);
                    }
                }
                // Reached after every successful login, including an alarm box that is not a
                // DeviceInfo or any other net state, in which case the screen closes without a
                // result having been set here.
                DeviceFunctionActivity.this.hideProgress();
                DeviceFunctionActivity.this.finish();
            }
        }).start();
    }

    @Override
    protected void initListener() {
        // Creates the presenter with this activity as its view; initOther and all click handlers
        // depend on this assignment having happened.
        presenter=(T) new DeviceDetailPresenter<>(this);
    }

    /**
     * Cloud devices are previewed without a login: the result carries previewType "cloud" and the
     * username as deviceSN, and device type 5 also adds DeviceType "Door" before the screen
     * finishes with code 101.
     */
    protected void previewCloudDevice(DeviceInfo2 device) {
        Intent data = new Intent();
        if (device.getEntity().getDeviceType() == 5) {
            data.putExtra("DeviceType", "Door");
        }
        data.putExtra("previewType", "cloud");
        data.putExtra("deviceSN", device.getUsername());
        setResult(101, data);
        finish();
    }

    /**
     * Runs after the presenter exists: it first passes the launching Intent to the presenter, and
     * only then can refreshButtons read a device from it.
     */
    @Override
    protected void initOther() {
        ((DeviceDetailContract.DetailActions)this.presenter).setIntent(this.getIntent());
        // Rows are set up before the state load, upgrade check and password save are started, so
        // their callbacks update views that already have their final visibility.
        refreshButtons();
        ((DeviceDetailContract.DetailActions)this.presenter).loadDeviceState();
        ((DeviceDetailContract.DetailActions)this.presenter).checkCloudUpgrade();
        ((DeviceDetailContract.DetailActions)this.presenter).saveDevicePassword();
    }

    /**
     * Asks for confirmation before removing a local device. When the device's delay flag is 1, the
     * OEM module needs synchronisation and a session exists, the device is first deleted at the
     * P2P provider on a worker thread with a 15000 timeout; local deletion follows only on a true
     * result.
     */
    protected void confirmDeleteDevice(final DeviceInfo2 device) {
        new CommonAlertDialog
                .Builder(this)
                .setMessageRes(R.string.device_delete_push_cancel)
                .setCancelable2(false)
                .setConfirmButtonRes(R.string.common_title_del, new CommonAlertDialog.ClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        String session = ProviderFactory.getAccountProvider().getSessionId();
                        if (device.getDelay() == 1 && OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(session)) {
                            DeviceFunctionActivity.this.showProgress(R.string.common_msg_wait, false);
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // A false result and an ErrorCodeException both end in the
                                        // same failure toast, and progress is hidden on the UI
                                        // thread in each path.
                                        final boolean result = ProviderFactory.getP2PProvider().deleteDevice(DeviceFunctionActivity.this.buildDeviceKey(device),15000);
                                        LogHelper.d("blue", " delete result = " + result, null);
                                        DeviceFunctionActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (result) {
                                                    DeviceFunctionActivity.this.deleteDevice(device);
                                                } else {
                                                    DeviceFunctionActivity.this.showErrorToast(R.string.play_module_delete_failed, 0);
                                                }
                                                DeviceFunctionActivity.this.hideProgress();
                                            }
                                        });
                                    } catch (ErrorCodeException e) {
                                        e.printStackTrace();
                                        DeviceFunctionActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                DeviceFunctionActivity.this.showErrorToast(R.string.play_module_delete_failed, 0);
                                                DeviceFunctionActivity.this.hideProgress();
                                            }
                                        });
                                    }
                                }
                            }).start();
                            // Returning here keeps the direct local deletion below from running
                            // alongside the remote one.
                            return;
                        }
                        // Without the remote step the local records are removed at once.
                        DeviceFunctionActivity.this.deleteDevice(device);
                    }
                })
                .setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Decides which rows are visible and enabled from the presenter's device, in two branches by
     * id. Later steps in the cloud branch overwrite earlier ones, so the order of the blocks
     * matters.
     */
    protected void refreshButtons() {
        DeviceInfo2 device = ((DeviceDetailContract.DetailActions)this.presenter).getDevice();
        if (device != null) {
            // ids from 1000000 up belong to cloud devices
            if (device.getId() >= 1000000) {
                this.titleText.setText(device.getEntity().getDeviceName());
                // Platform 2 with type 5 shows share, PIR and about-ring rows; platform 2 with
                // type 6 shows volume and about-VTO rows instead; other cloud devices show only
                // the share row of this group.
                if (device.getEntity().getDevPlatform() == 2 && device.getEntity().getDeviceType() == 5) {
                    shareButton.setVisibility(View.VISIBLE);
                    cloudPirButton.setVisibility(View.VISIBLE);
                    aboutRingButton.setVisibility(View.VISIBLE);
                    volumeButton.setVisibility(View.GONE);
                    aboutVtoButton.setVisibility(View.GONE);
                } else if (device.getEntity().getDevPlatform() == 2 && device.getEntity().getDeviceType() == 6) {
                    cloudPirButton.setVisibility(View.GONE);
                    aboutRingButton.setVisibility(View.GONE);
                    volumeButton.setVisibility(View.VISIBLE);
                    aboutVtoButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.GONE);
                } else {
                    shareButton.setVisibility(View.VISIBLE);
                    cloudPirButton.setVisibility(View.GONE);
                    aboutRingButton.setVisibility(View.GONE);
                    volumeButton.setVisibility(View.GONE);
                    aboutVtoButton.setVisibility(View.GONE);
                }
                // Type 6 hides the time-zone and preview rows, but the platform check right after
                // sets time-zone visibility again: platform 2 with type 6 ends with the time-zone
                // row visible, while the preview row stays hidden.
                if (device.getEntity().getDeviceType()==6){
                    cloudTimeZoneButton.setVisibility(View.GONE);
                    startPreviewButton.setVisibility(View.GONE);
                }else {
                    cloudTimeZoneButton.setVisibility(View.VISIBLE);
                    startPreviewButton.setVisibility(View.VISIBLE);
                }
                // Platform 0 hides both upgrade and time zone; any other platform shows both,
                // overriding the type check above for time zone.
                if (device.getEntity().getDevPlatform() == 0) {
                    cloudUpgradeButton.setVisibility(View.GONE);
                    cloudTimeZoneButton.setVisibility(View.GONE);
                } else {
                    cloudUpgradeButton.setVisibility(View.VISIBLE);
                    cloudTimeZoneButton.setVisibility(View.VISIBLE);
                }
                // Local-only rows are hidden for cloud devices; the alarm-box and gateway rows are
                // not touched in this branch and keep their current visibility.
                cloudRemoteConfigButton.setVisibility(View.GONE);
                cloudAlarmOutButton.setVisibility(View.GONE);
                cloudSdManagerButton.setVisibility(View.GONE);
                // Shared devices get their cloud rows disabled and dimmed to half opacity; this
                // branch does not undo it when the flag is not 1.
                if (device.getEntity().getIsShared() == 1) {
                    editButton.setEnabled(false);
                    editButton.setAlpha(0.5f);
                    volumeButton.setEnabled(false);
                    volumeButton.setAlpha(0.5f);
                    aboutVtoButton.setEnabled(false);
                    aboutVtoButton.setAlpha(0.5f);
                    shareButton.setEnabled(false);
                    shareButton.setAlpha(0.5f);
                    cloudUpgradeButton.setEnabled(false);
                    cloudUpgradeButton.setAlpha(0.5f);
                    aboutRingButton.setEnabled(false);
                    aboutRingButton.setAlpha(0.5f);
                    cloudTimeZoneButton.setEnabled(false);
                    cloudTimeZoneButton.setAlpha(0.5f);
                    cloudPirButton.setEnabled(false);
                    cloudPirButton.setAlpha(0.5f);
                }
            } else {
                // Local devices always show the preview row and hide every cloud-only row.
                this.startPreviewButton.setVisibility(View.VISIBLE);
                this.titleText.setText(device.getDeviceNameAlias());
                this.volumeButton.setVisibility(View.GONE);
                this.aboutVtoButton.setVisibility(View.GONE);
                this.shareButton.setVisibility(View.GONE);
                this.cloudUpgradeButton.setVisibility(View.GONE);
                this.cloudTimeZoneButton.setVisibility(View.GONE);
                this.cloudPirButton.setVisibility(View.GONE);
                this.aboutRingButton.setVisibility(View.GONE);
                // Remote config, alarm out and SD manager are shown for net states other than 1
                // and 2.
                if (device.getNetState() != 1 && device.getNetState() != 2) {
                    this.cloudRemoteConfigButton.setVisibility(View.VISIBLE);
                    this.cloudAlarmOutButton.setVisibility(View.VISIBLE);
                    this.cloudSdManagerButton.setVisibility(View.VISIBLE);
                } else {
                    this.cloudRemoteConfigButton.setVisibility(View.GONE);
                    this.cloudAlarmOutButton.setVisibility(View.GONE);
                    this.cloudSdManagerButton.setVisibility(View.GONE);
                }

                // Only alarm boxes (net state 2) show the time and sound rows.
                if (device.getNetState() == 2) {
                    this.alarmBoxTimeSetButton.setVisibility(View.VISIBLE);
                    this.alarmBoxSoundSetButton.setVisibility(View.VISIBLE);
                } else {
                    this.alarmBoxTimeSetButton.setVisibility(View.GONE);
                    this.alarmBoxSoundSetButton.setVisibility(View.GONE);
                }
            }
            // The ringtone row goes with the ring volume row.
            ringSoundButton.setVisibility(volumeButton.getVisibility());
            // The copy runs after both branches, so the ring-sound row picks up the volume row's
            // final visibility, enabled state and opacity.
            ringSoundButton.setEnabled(volumeButton.isEnabled());
            ringSoundButton.setAlpha(volumeButton.getAlpha());
        } else {
            LogHelper.d("blue", "presenter get device is null", null);
        }

    }

    /**
     * Removes a local device's stored data on a background thread and finishes at once without
     * waiting for it. The path depends on whether push entries exist for the device.
     */
    protected void deleteDevice(final DeviceInfo2 device) {
        if (PushDao.getInstance().hasPushes(device.getId())) {
            (new Thread() {
                public void run() {
                    // With pushes, the device record is deleted first, then the device is logged
                    // in so a push request can be sent with the current Firebase token before the
                    // remaining records go.
                    DeviceDao2.getInstance().deleteDevice(device.getId());
                    String token = FirebaseInstanceId.getInstance().getToken();
                    LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
                    if (device.getNetState() == 2) {
                        // Alarm boxes re-register through PushRequestManager with a name built
                        // from the package, e.g. package "a.b.c" gives "a_b_c_alarmbox", plus the
                        // 1000 interval, an empty map, the location and alias; other devices send
                        // a PushRequest whose only field set here is the token.
                        PushRequestManager.getInstance().registerPush(handle.handle, token, DeviceFunctionActivity.this.getPackageName().replace(".", "_") + "_alarmbox", 1000L, new HashMap(), device.getLocation(), device.getDeviceNameAlias(), 2);
                    } else {
                        PushRequest request = new PushRequest();
                        request.token = token;
                        PushRegistrar.getInstance().register(handle.handle, request);
                    }

                    // Channels and push rows are removed for every net state; the message store
                    // cleared after them depends on the net state (0 push messages, 1 door events,
                    // 2 alarm parts and messages by username).
                    ChannelDao2.getInstance().deleteDeviceChannels(device.getId());
                    PushDao.getInstance().deleteByDevice(device.getId());
                    if (device.getNetState() == 0) {
                        PushMessageManager.getInstance(DeviceFunctionActivity.this).deleteByDevice(device.getId());
                    } else if (device.getNetState() == 1) {
                        EventMessageManager.getInstance().removeEvents(DeviceFunctionActivity.this, device.getId());
                    } else if (device.getNetState() == 2) {
                        AlarmPartStore.getInstance().removeParts(device.getUsername());
                        AlarmMessageDao.getInstance().deleteMessagesBySn(device.getUsername());
                    }

                    // The login manager entry is removed last in this path because the login
                    // handle was needed above.
                    DeviceLoginManager.getInstance().removeDevice(device.getId());
                }
            }).start();
        } else {
            (new Thread() {
                public void run() {
                    // Without pushes no login is needed, so the login manager and pre-login
                    // entries are dropped first, then the same records as in the push path.
                    DeviceLoginManager.getInstance().removeDevice(device.getId());
                    INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                    DeviceDao2.getInstance().deleteDevice(device.getId());
                    ChannelDao2.getInstance().deleteDeviceChannels(device.getId());
                    PushDao.getInstance().deleteByDevice(device.getId());
                    if (device.getNetState() == 0) {
                        PushMessageManager.getInstance(DeviceFunctionActivity.this).deleteByDevice(device.getId());
                    } else if (device.getNetState() == 1) {
                        EventMessageManager.getInstance().removeEvents(DeviceFunctionActivity.this, device.getId());
                    } else if (device.getNetState() == 2) {
                        AlarmPartStore.getInstance().removeParts(device.getUsername());
                        AlarmMessageDao.getInstance().deleteMessagesBySn(device.getUsername());
                    }

                }
            }).start();
        }

        // Runs while the worker threads may still be deleting, so the calling screen can return
        // before the records are gone.
        this.finish();
    }

    /**
     * Starts the unshare task for this one entity under the API account's username; its outcome
     * arrives in onShareConfigResult, which hides the progress shown here.
     */
    protected void unshareDevice(DeviceInfo2 device) {
        this.showProgress(R.string.common_msg_wait, false);
        List<DeviceEntity> deletedList = new ArrayList();
        deletedList.add(device.getEntity());
        (new UnShareConfigTask(ProviderFactory.getApiAccountCustomProvider().getUsername(3), deletedList, this)).execute(new Integer[0]);
    }

    /**
     * Asks for confirmation, then unbinds the cloud device by its serial number through
     * UnBindDeviceTask; status 20000 is treated as success and anything else shows the
     * delete-failed toast.
     */
    protected void unbindCloudDevice(DeviceInfo2 device) {
        new CommonAlertDialog
                .Builder(this)
                .setMessageRes(R.string.device_delete_push_cancel)
                .setCancelable2(false)
                .setCancelButtonRes(R.string.common_cancel, null)
                .setConfirmButtonRes(R.string.common_title_del, new CommonAlertDialog.ClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        DeviceFunctionActivity.this.showProgress(R.string.common_msg_wait, false);
                        (new UnBindDeviceTask(device.getEntity().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {
                            public void onUnBindDeviceResult(int status) {
                                if (status == 20000) {
                                    // Local cleanup happens only while a session id exists; the
                                    // screen finishes on status 20000 either way.
                                    if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getSessionId())) {
                                        String currentUser = ProviderFactory.getApiAccountCustomProvider().getUsername(3);
                                        // The device row is deleted by entity id and channels by
                                        // serial number, both under the current API username,
                                        // followed by the push messages for the device id.
                                        DeviceDao.getInstance(DeviceFunctionActivity.this, currentUser).deleteById(device.getEntity().getId());
                                        ChannelDao.getInstance(DeviceFunctionActivity.this, currentUser).deleteBySn(device.getEntity().getSN());
                                        PushMessageManager.getInstance(DeviceFunctionActivity.this).deleteByDevice(device.getId());
                                        // When push entries exist they are removed, and a worker
                                        // thread logs in with the device, sends a token-only push
                                        // request and then removes the device from the login
                                        // manager.
                                        if (PushDao.getInstance().hasPushes(device.getId())) {
                                            PushDao.getInstance().deleteByDevice(device.getId());
                                            (new Thread() {
                                                public void run() {
                                                    String token = FirebaseInstanceId.getInstance().getToken();
                                                    LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
                                                    PushRequest request = new PushRequest();
                                                    request.token = token;
                                                    PushRegistrar.getInstance().register(handle.handle, request);
                                                    DeviceLoginManager.getInstance().removeDevice(device.getId());
                                                }
                                            }).start();
                                        }
                                    }

                                    DeviceFunctionActivity.this.hideProgress();
                                    DeviceFunctionActivity.this.finish();
                                } else {
                                    DeviceFunctionActivity.this.hideProgress();
                                    DeviceFunctionActivity.this.showErrorToast(R.string.cloud_delete_device_error, 0);
                                }

                            }
                        })).execute("");
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 || requestCode == 204) {
            // Refreshing the presenter's device before refreshButtons lets edits made on the other
            // screen show in the title and rows.
            if (presenter != null){
                ((DeviceDetailContract.DetailActions)presenter).refreshDevice();
                refreshButtons();
            }
        }
        if (requestCode == 201 && data != null) {
            // A missing count defaults to 0, which clears the share text.
            if (data.getIntExtra("CurrentShareNum", 0) > 0) {
                shareValueText.setText(R.string.device_function_share_has_share);
            } else {
                shareValueText.setText("");
            }
        }
        // Only RESULT_OK (-1) is handled; the first selected index from the spinner is the chosen
        // volume level.
        if (requestCode == 118 && resultCode == -1) {
            int id = data.getIntExtra("eventId", 0);
            int choice = ((List<Integer>)data.getIntegerArrayListExtra("item_selected_ids")).get(0);
            switch (id) {
                // Only event 154 reaches runSyncTask; the following default does nothing, so the
                // missing break has no effect.
                case 154:
                    ((DeviceDetailContract.DetailActions)presenter).runSyncTask(choice);
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        switch(id) {
            case R.id.title_left_image:
                this.finish();
                break;
            case R.id.device_function_edit:
                if (((DeviceDetailContract.DetailActions)presenter).getDevice() != null) {
                    // Cloud devices go to the cloud edit screen; local ones go to a detail screen
                    // chosen by net state 0, 1 or 2. All edit screens use request 200 so
                    // onActivityResult refreshes the rows afterwards.
                    if (((DeviceDetailContract.DetailActions)presenter).getDevice().getId() >= 1000000) {
                        intent.putExtra("device", ((DeviceDetailContract.DetailActions)presenter).getDevice().getEntity());
                        intent.setClass(this, CloudDeviceEditActivity.class);
                        this.startActivityForResult(intent, 200);
                        return;
                    }

                    if (((DeviceDetailContract.DetailActions)presenter).getDevice().getNetState() == 0) {
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", ((DeviceDetailContract.DetailActions)presenter).getDevice().getId());
                        intent.putExtra("name", ((DeviceDetailContract.DetailActions)presenter).getDevice().getDeviceNameAlias());
                        intent.setClass(this, DeviceDetailActivity.class);
                        this.startActivityForResult(intent, 200);
                    } else if (((DeviceDetailContract.DetailActions)presenter).getDevice().getNetState() == 1) {
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", ((DeviceDetailContract.DetailActions)presenter).getDevice().getId());
                        intent.putExtra("name", ((DeviceDetailContract.DetailActions)presenter).getDevice().getDeviceNameAlias());
                        intent.setClass(this, DoorDeviceDetailActivity.class);
                        this.startActivityForResult(intent, 200);
                    } else if (((DeviceDetailContract.DetailActions)presenter).getDevice().getNetState() == 2) {
                        intent.setClass(this, AlarmBoxDetailActivity.class);
                        intent.putExtra("name", ((DeviceDetailContract.DetailActions)presenter).getDevice().getDeviceNameAlias());
                        intent.putExtra("sn", ((DeviceDetailContract.DetailActions)presenter).getDevice().getUsername());
                        intent.putExtra("id", ((DeviceDetailContract.DetailActions)presenter).getDevice().getId());
                        // The alarm-box screen receives the device status under "type" and action
                        // 0, unlike the other local edit screens, which get the "edit" marker.
                        intent.putExtra("type", ((DeviceDetailContract.DetailActions)presenter).getDevice().getStatus());
                        intent.putExtra("action", 0);
                        this.startActivityForResult(intent, 200);
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
               break;
            case R.id.device_function_cloud_time_zone:
                if (((DeviceDetailContract.DetailActions)presenter).getDevice() != null) {
                    intent.putExtra("deviceEntity", ((DeviceDetailContract.DetailActions)presenter).getDevice().getEntity());
                    intent.putExtra("type", 1);
                    intent.setClass(this, CloudDeviceTimeZoneActivity.class);
                    this.startActivity(intent);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            case R.id.device_function_volume:
                // The device's IP field is what goes in the "devSN" extra for the volume,
                // ring-sound and about-VTO screens.
                intent.putExtra("devSN",((DeviceDetailContract.DetailActions)presenter).getDevice().getIp());
                intent.setClass(this, DeviceRingVolumeConfigActivity.class);
                this.startActivity(intent);
                break;
            case R.id.device_function_ring_sound:
                intent.putExtra("devSN",((DeviceDetailContract.DetailActions)presenter).getDevice().getIp());
                intent.setClass(this, DeviceRingSoundConfigActivity.class);
                this.startActivity(intent);
                break;
            case R.id.device_function_about_vto:
                intent.putExtra("devSN",((DeviceDetailContract.DetailActions)presenter).getDevice().getIp());
                intent.setClass(this, DeviceAboutDoorBellActivity.class);
                this.startActivity(intent);
                break;
            case R.id.device_function_about_ring:
                intent.setClass(this, DeviceAboutRingActivity.class);
                intent.putExtra("deviceEntity", ((DeviceDetailContract.DetailActions)presenter).getDevice().getEntity());
                this.startActivity(intent);
                break;
            case R.id.device_function_cloud_pir:
                if (((DeviceDetailContract.DetailActions)presenter).getDevice() != null) {
                    intent.putExtra("sn", ((DeviceDetailContract.DetailActions)presenter).getDevice().getIp());
                    intent.setClass(this, VTOMotionActivity.class);
                    this.startActivity(intent);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
               break;
            case R.id.device_function_share:
                if (((DeviceDetailContract.DetailActions)presenter).getDevice() != null) {
                    intent.setClass(this, DeviceShareListActivity.class);
                    intent.putExtra("shareDevice", ((DeviceDetailContract.DetailActions)presenter).getDevice());
                    this.startActivityForResult(intent, 201);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            case R.id.device_function_cloud_upgrade:
                // The presenter receives the upgrade Intent and this activity, and decides how to
                // fill and start it.
                Intent upgradeIntent = new Intent(this, CloudUpgradeActivity.class);
                ((DeviceDetailContract.DetailActions)presenter).startUpgradeActivity(upgradeIntent, this);
                break;
            case R.id.device_function_cloud_gateway_info:
                Intent gatewayIntent = new Intent(this, GatewayActivity.class);
                gatewayIntent.putExtra("dev", ((DeviceDetailContract.DetailActions)presenter).getDevice());
                // The capability flags come from onCapabilityResult; before that callback both are
                // false.
                gatewayIntent.putExtra("usbCap", this.usbCapable);
                gatewayIntent.putExtra("cameraCap", this.cameraCapable);
                this.startActivity(gatewayIntent);
                break;
            case R.id.device_function_cloud_remote_config:
                if (((DeviceDetailContract.DetailActions)presenter).getDevice() != null) {
                    // Demo devices are refused with a no-permission toast; others open the remote
                    // config list with request 204, which triggers a refresh on return.
                    if (DeviceDao2.getInstance().isDemoDevice(((DeviceDetailContract.DetailActions)presenter).getDevice())) {
                        this.showErrorToast(R.string.common_msg_no_permission, 0);
                        return;
                    }

                    intent.putExtra("id", ((DeviceDetailContract.DetailActions)presenter).getDevice().getId());
                    intent.setClass(this, TeleConfigListActivity.class);
                    this.startActivityForResult(intent, 204);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
             break;
            case R.id.xvr_protect_switch:
                // Sends the inverse of the switch's selected state; the switch itself changes only
                // in onXvrProtectResult, which also hides this progress.
                this.showProgress(R.string.common_msg_wait, false);
                ((DeviceDetailContract.DetailActions)presenter).setDisableLinkage(!view.isSelected());
                break;
            // These four rows only start presenter queries; the screen reacts in the DetailView
            // callbacks when the answers arrive.
            case R.id.device_function_cloud_alarm_out:
                ((DeviceDetailContract.DetailActions)presenter).loadAlarmOutInfo();
                break;
            case R.id.device_function_cloud_sd_manager:
                ((DeviceDetailContract.DetailActions)presenter).loadLightInfo();
                break;
            case R.id.device_function_alarmbox_time_set:
                ((DeviceDetailContract.DetailActions)presenter).queryAlarmState();
               break;
            case R.id.device_function_alarmbox_sound_set:
                ((DeviceDetailContract.DetailActions)presenter).queryAlarmOut();
                break;
            // Cloud devices are previewed directly; local ones are logged in first, and both paths
            // finish with result code 101.
            case R.id.device_function_start_preview:
                if (((DeviceDetailContract.DetailActions)presenter).getDevice() != null) {
                    if (((DeviceDetailContract.DetailActions)presenter).getDevice().getId() >= 1000000) {
                        this.previewCloudDevice(((DeviceDetailContract.DetailActions)presenter).getDevice());
                    } else {
                        this.loginDevice(((DeviceDetailContract.DetailActions)presenter).getDevice());
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                    }
                break;
            case R.id.device_function_delete:
                DeviceInfo2 device = ((DeviceDetailContract.DetailActions)presenter).getDevice();
                if (device != null) {
                    // Cloud devices shared to this account are unshared, owned cloud devices are
                    // unbound, and local devices go through the delete confirmation.
                    if (device.getId() >= 1000000) {
                        if (device.getEntity().getIsShared() == 1) {
                            this.unshareDevice(device);
                        } else {
                            this.unbindCloudDevice(device);
                        }
                    } else {
                        this.confirmDeleteDevice(device);
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                    }
               break;
        }

    }

    /**
     * The presenter's alarm task is stopped before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        ((DeviceDetailContract.DetailActions)presenter).stopAlarmTask();
        super.onDestroy();
    }

    @Override
    public void onShareConfigResult(int status) {
        this.hideProgress();
        if (status == 20000) {//删除设备
            String currentUser = ProviderFactory.getLogicAccountCustomProvider().getUsername(3);
            DeviceDao.getInstance(this, currentUser).deleteById(((DeviceDetailContract.DetailActions)presenter).getDevice().getEntity().getId());
            this.finish();
        } else {
            this.showErrorToast(R.string.play_module_delete_failed, 0);
        }
    }
}
