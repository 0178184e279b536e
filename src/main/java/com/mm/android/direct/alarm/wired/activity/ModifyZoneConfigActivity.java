/*
 * Lets the user edit one wired alarm zone: rename it, switch its bypass on or off on the device,
 * link a camera channel to it and open a preview of that channel. onCreate reads the zone and the
 * alarm device from the intent, then initViews wires the widgets and refreshViews fills them. The
 * zone name and the linked camera's serial, channel id and name are kept in a SharedPreferences
 * file per alarm device, keyed by the zone's mode value. Bypass changes run on a worker thread,
 * which reports back through the handler so that only the UI thread touches the switch and shows
 * toasts.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.mm.android.direct.alarm.box.LinkDeviceListActivity;
import com.mm.android.direct.alarm.wired.WiredAlarmManager;
import com.mm.android.direct.alarm.wired.model.WiredAlarmConfig.WiredZone;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.widget.SwitchButton;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;

/*
 *
 * 修改/绑定 防区信息
 *
 */
public class ModifyZoneConfigActivity extends Activity implements View.OnClickListener {
    private ImageView titleLeftImage;                  // 顶部左侧返回操作
    private EditText nameEdit;                         // 防区别名编辑
    private TextView sensorStateText;                  // 防区类型： 紧急防区、门锁...
    private TextView relatedIpcText;                   // 关联ipc显示
    private RelativeLayout relatedIpcLayout;           // 关联ipc区域
    private SwitchButton bypassButton;                 // 旁路开关
    private TextView startPreviewText;                 // 多画面预览
    private final int MSG_BYPASS_STATE = 222;          // 更新旁路状态
    private DeviceInfo alarmBox;                       // 报警设备
    private WiredZone zoneData;                        // 防区数据
    private final int MSG_TOAST = 123232;              // 提示消息
    /**
     * -1 means no camera channel is linked. onClick refuses to open the preview in that case, and
     * onActivityResult resets it to -1 whenever the picker returns without a result.
     */
    private int channelId = -1;                        // 通道号
    private final int maxZoneCount = 5;
    private final int maxZoneNameLength = 6;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BYPASS_STATE:
                boolean state = (Boolean) msg.obj;
                if (state) {
                    bypassButton.setOpened(true);
                } else {
                    bypassButton.setOpened(false);
                }
                break;
            case MSG_TOAST:
                int toastId = (Integer) msg.obj;
                Toast.makeText(ModifyZoneConfigActivity.this, toastId, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Caps an EditText's content by its UTF-8 byte length rather than by its character count, and
     * passes every callback on to an optional delegate. A maxBytes of zero or less is stored as 0,
     * which turns the cap off.
     */
    public class ByteLimitTextWatcher implements TextWatcher{
        private EditText editText;
        private TextWatcher delegateWatcher;
        private int maxBytes;

        public ByteLimitTextWatcher(EditText editText, TextWatcher delegateWatcher, int maxBytes) {
            super();
            this.editText = editText;
            this.delegateWatcher = delegateWatcher;
            this.maxBytes = maxBytes <= 0 ? 0 : maxBytes;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (delegateWatcher != null) {
                delegateWatcher.afterTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (delegateWatcher != null) {
                delegateWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                String str = s.toString();
                if(count > 0) {
                    try {
                        if (maxBytes > 0) {
                            // 逐个去掉新输入的字符，直到字节数小于上限
                            int i = count;
                            // The kept text must be strictly under maxBytes. With maxBytes 64,
                            // take 62 ASCII bytes already present and "abc" pasted at start 62
                            // (count 3): i=3 gives 65 bytes, i=2 gives 64 and i=1 gives 63, which
                            // stops the loop, so only "a" is kept. A CJK character takes 3 bytes
                            // in UTF-8, so the cap is reached after fewer characters.
                            while (true) {
                                str = s.toString().substring(0, start + i) + s.toString().substring(start + count);
                                if(str.getBytes("utf-8").length < maxBytes) {
                                    break;
                                }
                                i--;
                                // If the text is still at or over the limit at i = 0, with every
                                // newly typed character dropped, the loop ends and str keeps that
                                // i = 0 version.
                                if (i < 0) {
                                    break;
                                }
                            }
                            // setText fires onTextChanged again with the shortened text. When that
                            // text is under the limit, the nested call keeps all of it on its
                            // first pass, so this comparison stops it from calling setText again.
                            if(!str.equals(s.toString())) {
                                editText.setText(str);
                                // Places the cursor right after the last new character that was
                                // kept.
                                editText.setSelection(start + i);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (delegateWatcher != null) {
                if(TextUtils.isEmpty(s)) {
                    s = "";
                }
                delegateWatcher.onTextChanged(s, start, before, count);
            }
        }
    }
    /*
      *
      * 使能旁路功能
      *
      */
    private void setBypassMode(final boolean isBypass) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_SET_BYPASSMODE outbypassmode = new NET_IN_SET_BYPASSMODE();
                if (isBypass) {
                    outbypassmode.emType = 3;
                } else {
                    outbypassmode.emType = 2;
                }
                // Only one zone is sent: nZoneNum is 1 and the zone's mode value is the single
                // entry of arrZones.
                outbypassmode.nZoneNum = 1;
                String sDeviceKey = DeviceDao2.getInstance().getPasswordById(alarmBox.getId());
                // The password is looked up in the device store by the alarm device's id. It is
                // copied as bytes in the platform default charset into the start of szPwd, and the
                // rest of szPwd is left as it was.
                System.arraycopy(sDeviceKey.getBytes(), 0, outbypassmode.szPwd, 0, sDeviceKey.getBytes().length);
                outbypassmode.arrZones[0] = zoneData.getMode();
                // The switch is forced to the requested state only after the set call and the
                // config re-query both succeed. Each failure shows its own toast; a failed set
                // also turns the switch back.
                if (WiredAlarmManager.getInstance().setBypassMode(outbypassmode)) {
                    if (WiredAlarmManager.getInstance().queryZoneConfig()) {
                        sendBypassState(isBypass);
                    } else {
                        sendToastMessage(R.string.getzoneconfig_failed);
                    }
                } else {
                    sendBypassState(!isBypass);
                    sendToastMessage(R.string.setzoneconfig_failed);
                }
            }
        }).start();
    }

    /*
      *
      * 页面控件初始化
      *
      */
    private void refreshViews() {
        // Fills the form from zoneData. When there is no zone or no zone code, the name, type and
        // switch keep their layout defaults.
        if (zoneData != null && zoneData.getCode() != null) {
            nameEdit.setText(zoneData.getCode());
            sensorStateText.setText(zoneData.getTitle());
            // The zone's getStartTime value is compared with the bypass_state_bypassed string
            // resource; any other value leaves the switch off.
            if (zoneData.getStartTime().equals(getResources().getString(R.string.bypass_state_bypassed))) {
                bypassButton.setOpened(true);
            } else {
                bypassButton.setOpened(false);
            }
        }
        // Names are capped at 64 UTF-8 bytes. Because ByteLimitTextWatcher uses a strict
        // comparison, at most 63 bytes are kept.
        nameEdit.addTextChangedListener(new ByteLimitTextWatcher(nameEdit, null, 64));
        if (zoneData != null && !getChannelName(zoneData.getMode()).equals("")) {
            relatedIpcText.setText(getChannelName(zoneData.getMode()));
        }
        // channelId falls back to -1 when no camera channel id was stored for this zone.
        if (zoneData != null) channelId = getChannelId(zoneData.getMode());
        // The preview entry is disabled and dimmed only when a zone exists but has no stored
        // camera name. When there is no zone, it stays enabled.
        if (zoneData != null && getChannelName(zoneData.getMode()).equals("")) {
            startPreviewText.setSelected(false);
            startPreviewText.setEnabled(false);
            startPreviewText.setAlpha(0.5f);
        } else {
            startPreviewText.setSelected(true);
            startPreviewText.setEnabled(true);
            startPreviewText.setAlpha(1f);
        }
    }

    /**
     * Hands the switch state to the handler so that UI-thread code applies it; the boolean is
     * autoboxed into msg.obj.
     */
    private void sendBypassState(boolean isBypass) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_BYPASS_STATE;
        msg.obj = isBypass;
        handler.sendMessage(msg);
    }

    /**
     * Makes the back arrow a validating save. An empty trimmed name shows error_name_is_null, and
     * a name that AppUtils.isValidName rejects shows common_name_invalid and puts focus back on
     * the field. Only a valid name is saved before RESULT_OK and finish. nameEdit is read only
     * when the arrow is clicked, so initViews has already assigned it even though this method runs
     * first.
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        // 实现点击事件
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (!nameEdit.getText().toString().trim().equals("")) {
                        if (!AppUtils.isValidName(nameEdit.getText().toString().trim())) {
                            showToast(R.string.common_name_invalid);
                            nameEdit.requestFocus();
                        } else {
                            saveZoneName();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }else {
                        Toast.makeText(ModifyZoneConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
                    }

            }
        });
        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setVisibility(View.INVISIBLE);
        // 中间
        TextView center = (TextView) findViewById(R.id.title_center);
        // The title shows the zone code, or the layout's default text when there is none.
        if (zoneData != null && zoneData.getCode() != null) {
            center.setText(zoneData.getCode());
        }
    }

    /**
     * Posts a string resource id for the handler to show as a short toast, which lets worker
     * threads report errors.
     */
    private void sendToastMessage(int toastId) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_TOAST;
        msg.obj = toastId;
        handler.sendMessage(msg);
    }

    /*
      *
      * 保存防区别名
      *
      */
    private void saveZoneName() {
        // Stores the name as typed, untrimmed, under a key built from the zone's mode value, in
        // the file named after the alarm device's username. commit writes it synchronously before
        // returning.
        SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getUsername(),
                                                                   Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + String.valueOf(zoneData.getMode()),
                         nameEdit.getText().toString());
        editor.commit();
    }

    private void showToast(int resId) {
        Toast.makeText(ModifyZoneConfigActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the linked camera's name stored for a zone. An empty string means no camera is linked,
     * which refreshViews uses to decide whether preview is offered.
     */
    public String getChannelName(int zoneChannel) {
        SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getUsername(),
                                                                   Activity.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneChannel, "");
    }

    /**
     * Writes the camera serial, channel id and name for a zone in one commit, then returns the
     * name read back from the same file.
     */
    public String saveIpcInfo(int zoneChannel, String IpcUid, int channelId, String channelName) {
        SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getUsername(),
                                                                   Activity.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + zoneChannel, IpcUid);
        editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneChannel, channelId);
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneChannel, channelName);
        editor.commit();
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneChannel, "");
    }

    /**
     * Finds the widgets and attaches their listeners. The bypass switch's open and close callbacks
     * each start a device request through setBypassMode.
     */
    public void initViews() {
        initTitleBar();
        nameEdit = (EditText) findViewById(R.id.zone_name_et);
        sensorStateText = (TextView) findViewById(R.id.sensor_state_tv);
        relatedIpcText = (TextView) findViewById(R.id.related_ipc_tv);
        relatedIpcLayout = (RelativeLayout) findViewById(R.id.related_ipc_rl);
        relatedIpcLayout.setOnClickListener(this);
        bypassButton = (SwitchButton) findViewById(R.id.bypass_btn);
        bypassButton.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void onOpened(SwitchButton arg0) {
                setBypassMode(true);
            }

            @Override
            public void onClosed(SwitchButton arg0) {
                setBypassMode(false);
            }
        });
        startPreviewText = (TextView) findViewById(R.id.start_preview_tv);
        startPreviewText.setOnClickListener(this);
    }

    /**
     * Returns the camera channel id stored for a zone, or -1 when none was stored.
     */
    public int getChannelId(int zoneChannel) {
        SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getUsername(),
                                                                   Activity.MODE_PRIVATE);
        int channelId = -1;
        if (sharedPreferences != null) {
            channelId = sharedPreferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneChannel, -1);
        }
        return channelId;
    }

    /*
      * 保存关联设备的Sn,通道号与名称
      */
    public String storeIpcInfo(int zoneChannel, String IpcId, int channelId, String channelName) {
        // Writes the same three keys as saveIpcInfo. onActivityResult calls it with an empty
        // serial, -1 and an empty name to clear a zone's link.
        SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getUsername(),
                                                                   Activity.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + zoneChannel, IpcId);
        editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneChannel, channelId);
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneChannel, channelName);
        editor.commit();
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneChannel, "");
    }

    /**
     * Handles the camera picker's reply without checking requestCode. A RESULT_OK with data shows
     * the returned channel name and takes its channel id, but stores the link only when DeviceDao2
     * finds a device for that id. Any other reply clears the link in the view, in channelId and in
     * preferences, and dims the preview entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super                          .onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String name = data.getStringExtra("channelName");
            relatedIpcText.setText(name);
            channelId = data.getIntExtra("channelID", -1);
            DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceByChannelId(channelId);

            if (deviceInfo2 != null) {
                // The found device's username is stored as the camera serial.
                saveIpcInfo(zoneData.getMode(), deviceInfo2.getUsername(), channelId, name);
            }
        } else {
            relatedIpcText.setText(R.string.link_ipc_select_tip);
            channelId = -1;
            storeIpcInfo(zoneData.getMode(), "", channelId, "");
        }

        if (resultCode == RESULT_OK && data != null) {
            startPreviewText.setSelected(true);
            startPreviewText.setAlpha(1f);
            startPreviewText.setEnabled(true);
        } else {
            startPreviewText.setSelected(false);
            startPreviewText.setAlpha(0.5f);
            startPreviewText.setEnabled(false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the typed name without the checks the title bar's back arrow makes.
     * super.onBackPressed finishes the activity, but this method still runs to the end, so the
     * save happens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveZoneName();
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
        case R.id.related_ipc_rl:
            // Opens the camera picker with from = 1 and the currently linked channel id. Its reply
            // arrives in onActivityResult with request code 1.
            Intent intent = new Intent(this, LinkDeviceListActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("channelID", channelId);
            startActivityForResult(intent, 1);
            break;
        case R.id.start_preview_tv:
            if (channelId != -1) {
                DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceByChannelId(channelId);
                if(deviceInfo2 != null && deviceInfo2.getNetState() == 1) {

                }
                // WiredPreviewActivity reads this bundle from the preview_key extra, taking the
                // alarm device from device and the channel from ChannelID.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWiredAlarmDevice", true);
                bundle.putInt("ChannelID", channelId);
                bundle.putSerializable("device", alarmBox);
                Intent gotoPreview = new Intent(ModifyZoneConfigActivity.this, WiredPreviewActivity.class);
                gotoPreview.putExtra("preview_key", bundle);
                startActivity(gotoPreview);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            } else {
                showToast(R.string.part_detail_select_link_device);
            }
            break;
        default:
            break;
        }
    }

    /**
     * zoneData and alarmBox come from the dataBean and alarmBoxInfo extras. The preference helpers
     * use alarmBox's username and refreshViews uses zoneData, so both extras are expected.
     * initViews must run before refreshViews, which fills the widgets that initViews finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super                   .onCreate(savedInstanceState);
        setContentView(R.layout.fragment_modify_zone_config);
        if (getIntent().getExtras() != null) {
            zoneData = (WiredZone) getIntent().getExtras().getSerializable("dataBean");
            alarmBox = (DeviceInfo) getIntent().getExtras().getSerializable("alarmBoxInfo");
        }
        initViews();
        refreshViews();
    }
}
