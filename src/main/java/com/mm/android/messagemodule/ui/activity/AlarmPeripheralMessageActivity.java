/*
 * Shows one peripheral alarm message (its text, time and a device icon chosen from the device
 * type) together with the linkage messages tied to that alarm, and offers a button that turns off
 * the device's alarm audio. On create or on a new intent the message is read from the extras, then
 * loadDeviceInfo takes the device from the local lookup or queries it remotely. Both paths end in
 * the device-info handler, which stores deviceInfo, sets the ignore button's visibility and posts
 * MSG_LOAD_LINKAGE so the linkage list is fetched next. The three result handlers are built once
 * and reused. Tapping a row opens playback of all rows; the adapter's channel callback opens live
 * preview instead.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageCoverUtils;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.ui.adapter.AlarmPeripheralMessageAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.ChannelInfo;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.message.AlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.LinkageMessageInfo;
import com.mm.android.mobilecommon.error.ErrorCodeUtil;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.app.ProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmPeripheralMessageActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AlarmPeripheralMessageAdapter.OnChannelClickListener, CommonTitle.TitleClickListener{
    /**
     * The msg.what that starts linkage loading; the switch in handler matches it by the literal 1,
     * so both must change together.
     */
    private final int MSG_LOAD_LINKAGE = 1;
    private AlarmMessageInfo messageInfo;
    private String deviceType;
    private DeviceInfo deviceInfo;
    private TextView ignoreView;
    private ScrollListView linkageListView;
    private AlarmPeripheralMessageAdapter adapter;
    private BaseMessageHandler deviceInfoHandler;
    private BaseMessageHandler linkageHandler;
    private BaseMessageHandler alarmAudioHandler;
    /**
     * Created during construction on the main thread, so loadLinkageMessages and its loading
     * dialog run on the UI thread even though the device handler only posts here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadLinkageMessages();
                    break;
            }
        }
    };

    /**
     * initData must run first: initView fills the header from messageInfo, and loadDeviceInfo
     * needs messageInfo and the cached handlers.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);
        initData();
        initView();
        loadDeviceInfo();
    }

    /**
     * setIntent comes before initData so the new extras are read. The list view and cached
     * handlers are kept; the fresh device lookup ends by reloading the linkage list for the new
     * message.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        initTitle();
        initMessageView();
        loadDeviceInfo();
    }

    private void initData() {
        messageInfo = (AlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        deviceType = getIntent().getStringExtra("deviceType");
        // These getters are called only for their side effect of creating each handler once; later
        // calls return the same instance.
        getLinkageHandler();
        getAlarmAudioHandler();
        getDeviceInfoHandler();
    }

    private BaseMessageHandler getDeviceInfoHandler() {
        if (deviceInfoHandler != null) {
            return deviceInfoHandler;
        }
        // msg.what 1 means success with a DeviceInfo in obj; any other value clears deviceInfo,
        // which makes turnOffAlarmAudio a no-op.
        deviceInfoHandler = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    deviceInfo = (DeviceInfo) msg.obj;
                } else {
                    deviceInfo = null;
                }

                // the ignore button is only shown while the device's alarm audio can be turned off
                if (deviceInfo != null && ignoreView != null) {
                    ignoreView.setVisibility(ProviderFactory.getDeviceBusinessProvider().isAlarmAudioOn(deviceInfo)? View.VISIBLE : View.GONE);
                }
                // Linkage loading is requested on failure as well, so the list still loads when
                // the device lookup fails; the loading dialog stays up until the linkage handler
                // hides it.
                handler.sendEmptyMessage(MSG_LOAD_LINKAGE);
            }
        };
        return deviceInfoHandler;
    }

    private BaseMessageHandler getLinkageHandler() {
        if (linkageHandler != null) {
            return linkageHandler;
        }
        // Ignored once the activity is finishing. On success a new adapter is built over the
        // returned list each time, replacing any earlier one; on failure arg1 carries the error
        // code for the toast.
        linkageHandler = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    hideLoading();
                    if (msg.what == 1) {
                        adapter = new AlarmPeripheralMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, (List<LinkageMessageInfo>)msg.obj, AlarmPeripheralMessageActivity.this, AlarmPeripheralMessageActivity.this);
                        linkageListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else {
                        showToast(ErrorCodeUtil.getErrorMessage(msg.arg1, AlarmPeripheralMessageActivity.this));
                    }
                }
            }
        };
        return linkageHandler;
    }

    private BaseMessageHandler getAlarmAudioHandler() {
        if (alarmAudioHandler != null) {
            return alarmAudioHandler;
        }
        // Success is silent. Failures with arg1 12 or 11 show the mapped error text; any other
        // failure shows the generic turn-off-failed string.
        alarmAudioHandler = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    hideLoading();
                    if (msg.what != 1) {
                        if (msg.arg1 == 12 || msg.arg1 == 11) {
                            showToast(ErrorCodeUtil.getErrorMessage(msg.arg1, AlarmPeripheralMessageActivity.this));
                        } else {
                            showToastById(R.string.message_linkage_turinoffalarmaudiofailed);
                        }
                    }
                }
            }
        };
        return alarmAudioHandler;
    }

    private void initView() {
        initTitle();
        initMessageView();
        initLinkageList();
    }

    /**
     * The title starts with the default header string and is replaced by the message's own title
     * when a message was passed; onNewIntent calls this again for the new message.
     */
    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.message_linkage_titleforheader);
        title.setOnTitleClickListener(this);
        if (messageInfo != null) {
            title.setTitleTextCenter(messageInfo.getTitle());
        }
    }

    private void initMessageView() {
        TextView messageTitle = (TextView) findViewById(R.id.message_title_tv);
        TextView messageTime = (TextView) findViewById(R.id.message_time_tv);
        ImageView icon_img = (ImageView) findViewById(R.id.icon_view);
        // ignoreView is found even without a message so the device handler can still toggle its
        // visibility; the click listener is attached only when a message exists.
        ignoreView = (TextView) findViewById(R.id.ignore_tv);
        if (messageInfo != null) {
            messageTitle.setText(MessageCoverUtils.getMessageText(this,messageInfo));
            messageTime.setText(TimeUtils.formatTime(messageInfo.getTime(), "yy/MM/dd HH:mm:ss"));
            ignoreView.setOnClickListener(this);
            icon_img.setBackgroundResource(getDeviceIcon(deviceType));
        }
    }

    private void initLinkageList() {
        // The list sits inside a ScrollView, so scrolling to 0,0 keeps the message header in view
        // on open.
        linkageListView = (ScrollListView) findViewById(R.id.linkage_camera_list);
        linkageListView.setOnItemClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.linkage_scrollview);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Only reached through the device handler, which runs only after loadDeviceInfo saw a non-null
     * messageInfo. The query is keyed by the message's serial, channel id and alarm id.
     */
    private void loadLinkageMessages() {
        showLoading(R.layout.message_module_common_progressdialog_layout);
        ProviderFactory.getMessageProvider().getLinkageMessages(messageInfo.getDeviceSnCode(), messageInfo.getChannelId(), messageInfo.getAlarmId(), getLinkageHandler());
    }

    private void goBack() {
        finish();
    }

    private void turnOffAlarmAudio() {
        // Does nothing until a device lookup has succeeded.
        if (deviceInfo != null) {
            showLoading(R.layout.message_module_common_progressdialog_layout);
            ProviderFactory.getDeviceBusinessProvider().setAlarmAudio(deviceInfo.getSnCode(), false, getAlarmAudioHandler());
        }
    }

    /**
     * A local hit is posted as a what-1 message to the same handler the remote query uses, so both
     * paths continue the same way. With no message nothing loads and no dialog is shown.
     */
    private void loadDeviceInfo() {
        if (messageInfo != null) {
            showLoading(R.layout.message_module_common_progressdialog_layout);
            DeviceInfo device = getDeviceInfo(messageInfo.getDeviceSnCode());
            if (device != null) {
                getDeviceInfoHandler().obtainMessage(1, device).sendToTarget();
            } else {
                queryDeviceInfo(messageInfo.getDeviceSnCode());
            }
        }
    }

    /**
     * Every failure returns null with a toast: a lookup error shows the mapped error while online
     * or the cloud-query-failed text otherwise, and a missing device or channel shows
     * device-not-found. channelId must parse as an integer.
     */
    private ChannelInfo getChannelInfo(String deviceSnCode, String channelId) {
        ChannelInfo channelInfo = null;
        try {
            DeviceInfo device;
            device = (DeviceInfo) ProviderFactory.getDeviceInfoProvider().getDeviceInfoBySnCode(deviceSnCode);
            if (device != null) {
                channelInfo = ProviderFactory.getChannelProvider().getChannel(device.getDeviceId(), Integer.valueOf(channelId));
            }
        } catch (ErrorCodeException exception) {
            exception.printStackTrace();
            try {
                if (ProviderFactory.getDeviceBusinessProvider().isOnline()) {
                    showToast(ErrorCodeUtil.getErrorMessage(exception.errorCode, this));
                    return channelInfo;
                }
                showToastById(R.string.message_linkage_cloudqueryfailed);
                return channelInfo;
            } catch (ErrorCodeException queryException) {
                queryException.printStackTrace();
            }
        }
        if (channelInfo == null) {
            showToastById(R.string.message_linkage_devicenotfound);
        }
        return channelInfo;
    }

    private DeviceInfo getDeviceInfo(String deviceSnCode) {
        DeviceInfo device = null;
        try {
            // Lookup errors are swallowed, so callers see a failure and a missing device alike as
            // null.
            device = (DeviceInfo) ProviderFactory.getDeviceInfoProvider().getDeviceInfoBySnCode(deviceSnCode);
        } catch (ErrorCodeException ignored) {
        }
        return device;
    }

    private void queryDeviceInfo(String DeviceSn) {
        ProviderFactory.getDeviceBusinessProvider().queryDeviceInfo(DeviceSn, true, getDeviceInfoHandler());
    }

    /**
     * Each branch matches either the short model string exactly or the category string ignoring
     * case. An unknown or null type keeps the default square cover.
     */
    private int getDeviceIcon(String mType) {
        int resid = R.drawable.message_module_common_defaultcover_square_small;
        if (DeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon_wd1;
        } else if (DeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon_wm1;
        } else if (DeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon_wp2;
        } else if (DeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon_wp3;
        } else if (DeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon__we1;
        } else if (Arrays.asList(DeviceInfo.DeviceType.LOCK.getDeviceTypeStr().split(",")).contains(mType)
                || DeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon__lock_silvery;
        } else if (DeviceInfo.DeviceType.WS1.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon__ws1;
        } else if (DeviceInfo.DeviceType.WL1.getDeviceTypeStr().equals(mType)
                || DeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(mType)) {
            resid = R.drawable.message_module_home_icon__wl1;
        }
        return resid;
    }

    /**
     * The channel's UUID goes under CHANNEL_UUID with the video marked online, so the player opens
     * live view instead of playback.
     */
    private void goToLivePreview(String snCode) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", snCode);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support",true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    /**
     * The whole list is passed with the tapped entry so the player can switch between the linkage
     * recordings.
     */
    private void goToPlayback(ArrayList<AlarmMessageInfo> alarmMessages, AlarmMessageInfo currentAlarmMessage) {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withSerializable("MESSAGE_INFO", currentAlarmMessage)
                .withSerializable("ALARM_MESSAGE_LIST",  alarmMessages).withBoolean("IS_MESSAGE_PLAY_BACK", true).withBoolean("is_message_switch_support",true).navigation();
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            // An id of 0 closes the screen; all other ids are ignored.
            case 0:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds every row as an AlarmMessageInfo in adapter order, so list.get(i) is the tapped
     * row. The serial travels in mediaUrl, the channel id in thumbnailUrl and the time in
     * duration. A row whose channel cannot be resolved may raise a toast during this loop.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        ArrayList<AlarmMessageInfo> list = new ArrayList();
        List<LinkageMessageInfo> msgs = adapter.getItems();
        for (LinkageMessageInfo alarmMessage : msgs) {
            AlarmMessageInfo cloudEventAlarmMessage = new AlarmMessageInfo();
            cloudEventAlarmMessage.setMediaUrl(alarmMessage.getDeviceSnCode());
            cloudEventAlarmMessage.setThumbnailUrl(alarmMessage.getChannelId());
            cloudEventAlarmMessage.setDuration(alarmMessage.getTime());
            cloudEventAlarmMessage.setChannelName(alarmMessage.getName());
            DeviceInfo cloudEventAlarmMessageDevice = getDeviceInfo(alarmMessage.getDeviceSnCode());
            ChannelInfo cloudEventAlarmMessageChannel = getChannelInfo(alarmMessage.getDeviceSnCode(), alarmMessage.getChannelId());
            String channelName = "";
            // The channel's own name is preferred; when the device or channel is missing, or the
            // name is empty, the name stored in the linkage message is used.
            if (cloudEventAlarmMessageDevice != null && cloudEventAlarmMessageChannel != null) {
                channelName = cloudEventAlarmMessageChannel.getName();
            }

            if (TextUtils.isEmpty(channelName)) {
                channelName = alarmMessage.getChannelName();
            }
            cloudEventAlarmMessage.setChannelName(channelName);
            cloudEventAlarmMessage.setSummary(alarmMessage.getSummary());
            cloudEventAlarmMessage.setRead(alarmMessage.isRead());
            list.add(cloudEventAlarmMessage);
        }
        goToPlayback(list, list.get(i));
    }

    @Override
    public void onItemClick2(int i) {
        // Opens live preview for the tapped row's channel; when the channel cannot be resolved,
        // getChannelInfo has already shown a toast and nothing opens.
        LinkageMessageInfo msg = adapter.getItem(i);
        ChannelInfo channelMsg;
        channelMsg = getChannelInfo(msg.getDeviceSnCode(), msg.getChannelId());
        if (channelMsg != null) {
            goToLivePreview(channelMsg.getUuid());
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ignore_tv) {
            turnOffAlarmAudio();
        }
    }

    protected void onResume() {
        // Redraws the rows on return, such as from the player, without fetching the list again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
