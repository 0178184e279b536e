/*
 * Shows one list of devices, picked once in onCreate by the "type" extra, and lets each row's icon
 * switch push for that device. A tap on an icon goes to togglePush, which runs the device call on
 * a worker thread and then updates the icon on the UI thread, but only when the call succeeded. A
 * local camera's state is its subscribed flag in DeviceDao2 plus per-channel rules in PushDao. A
 * cloud device's state is a boolean in private preferences keyed by its serial number. Every list
 * method branches on type, so both lists must not be used at once.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceDao2;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.PushDao;
import com.mm.device.PushItem;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message subscription of the message centre. Without extras: the local cameras, each with a
 * switch that writes (or clears) this phone's push registration on the device, for motion, alarm
 * input, video loss and tampering on every channel. With "type" 1: the cloud devices, each with a
 * switch for the cloud's alarm message push of that device.
 */
public class DevicePushActivity extends BaseActivity implements View.OnClickListener {

    /** How long a device keeps pushing after a subscription: 500654080 s, as the other push pages. */
    private static final long PUSH_PERIOD = 500654080L;
    /** The period written when push is switched off. */
    private static final long PUSH_OFF_PERIOD = 1000L;
    /**
     * Each of these events gets its own list of channel indexes in buildCameraEvents.
     */
    private static final String[] CAMERA_EVENTS = {"VideoMotion", "AlarmLocal", "VideoLoss", "VideoBlind"};
    /**
     * Holds one boolean per cloud device serial number, written only after the cloud accepted the
     * switch.
     */
    private static final String CLOUD_PREFS = "cloud_message_push";

    /**
     * 1 selects the cloud list; any other value, including the default 0, selects the local
     * cameras.
     */
    private int type;
    private final List<DeviceInfo2> localDevices = new ArrayList<>();
    private final List<DeviceEntity> cloudDevices = new ArrayList<>();
    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_device_push);
        type = getIntent().getIntExtra("type", 0);
        // Runs before the adapter is created, so the first getCount already sees the filled list;
        // the lists are filled only here.
        loadDevices();
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_push_title);
        adapter = new DeviceAdapter();
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.device_listview);
        listView.setAdapter(adapter);
    }

    private void loadDevices() {
        if (type == 1) {
            cloudDevices.addAll(DeviceDao.getInstance(this,
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceList());
        } else {
            localDevices.addAll(DeviceDao2.getInstance().getDevicesByType(0));
        }
    }

    /** Every camera event on every channel of the device. */
    static HashMap<String, ArrayList<Integer>> buildCameraEvents(int channelCount) {
        HashMap<String, ArrayList<Integer>> events = new HashMap<>();
        ArrayList<Integer> channels = new ArrayList<>();
        // A count below 1 still yields channel 0. For example, 3 gives [0, 1, 2], while 0 or -2
        // gives [0].
        for (int i = 0; i < Math.max(channelCount, 1); i++) {
            channels.add(i);
        }
        for (String event : CAMERA_EVENTS) {
            // Each event gets a copy, so the four lists are separate objects.
            events.put(event, new ArrayList<>(channels));
        }
        return events;
    }

    private boolean isCloudPushOn(DeviceEntity device) {
        // A device never switched here reads as off.
        return getSharedPreferences(CLOUD_PREFS, Context.MODE_PRIVATE).getBoolean(device.getSN(), false);
    }

    /**
     * Position indexes the list chosen by type; the lists are not changed after loading, so it
     * stays valid while the thread runs.
     */
    private void togglePush(final int position, final boolean enable, final ImageView icon) {
        showProgressDialog(R.string.common_msg_connecting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, because both branches make blocking device or network
                // calls.
                final boolean success = type == 1
                        ? setCloudPush(cloudDevices.get(position), enable)
                        : setLocalPush(localDevices.get(position), enable);
                // Dialog, icon and toast must be touched on the UI thread. On failure the icon
                // keeps its old state, so it keeps matching the stored state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (success) {
                            icon.setSelected(enable);
                            showToast(enable ? R.string.push_push_success : R.string.push_cancel_push, 20000);
                        } else {
                            showToast(enable ? R.string.push_push_failed : R.string.push_cancel_push_failed, 0);
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes the registration to the camera over a login of its own; runs off the UI thread. */
    private boolean setLocalPush(DeviceInfo2 device, boolean enable) {
        String token = PushManager.getInstance().getToken(this);
        // Without a push token the device is not contacted at all, and the caller shows the
        // failure toast.
        if (token == null) {
            return false;
        }
        LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(device);
        // A zero handle means the login failed. Its error message is toasted here, and togglePush
        // then also shows its own failure toast.
        if (loginHandle.handle == 0) {
            final String message = ErrorMessageUtils.getErrorMessage(loginHandle.errorCode, this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
            return false;
        }
        // getUserId() is passed as the channel count. Switching off sends an empty event map with
        // PUSH_OFF_PERIOD.
        HashMap<String, ArrayList<Integer>> events = enable ? buildCameraEvents(device.getUserId())
                : new HashMap<String, ArrayList<Integer>>();
        boolean result = PushManager.getInstance().subscribe(loginHandle.handle, token, getPackageName(),
                enable ? PUSH_PERIOD : PUSH_OFF_PERIOD, events, device.getUid(), device.getDeviceNameAlias(),
                PushManager.TYPE_CCTV);
        // The device login is released after the subscribe call, whatever its result.
        LoginManager.instance().release(String.valueOf(device.getId()));
        // The stored flag and rules change only after the device accepted, so the list keeps
        // showing what the device has.
        if (result) {
            device.setSubscribed(enable);
            DeviceDao2.getInstance().updateDevice(device);
            saveRules(device, events, enable ? PUSH_PERIOD : PUSH_OFF_PERIOD);
        }
        return result;
    }

    /**
     * Keeps the subscribed events per channel in the push table, where CctvPushManager looks up
     * whether an incoming push is wanted (type 2: shown as a message); none after switching off.
     */
    private static void saveRules(DeviceInfo2 device, HashMap<String, ArrayList<Integer>> events, long period) {
        // Old rules of the device are deleted first. Switching off then leaves none, and switching
        // on twice does not duplicate rows.
        PushDao.getInstance().deleteByDevice(device.getId());
        for (Map.Entry<String, ArrayList<Integer>> event : events.entrySet()) {
            for (Integer num : event.getValue()) {
                Channel channel = ChannelDao2.getInstance().getChannel(device.getId(), num);
                // Channels without a saved row get no rule.
                if (channel != null) {
                    PushDao.getInstance().insert2(new PushItem(channel.getId(), device.getId(), device.getUid(),
                            event.getKey(), 2, period));
                }
            }
        }
    }

    /** Switches the cloud's message push of the device; runs off the UI thread. */
    private boolean setCloudPush(DeviceEntity device, boolean enable) {
        JSONObject body = new JSONObject();
        try {
            body.put("ability", "AlarmMessagePush");
            body.put("status", enable ? "on" : "off");
        } catch (JSONException e) {
            // A JSON error counts as a failed switch; nothing is sent.
            return false;
        }
        String answer = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(device.getSN(), body.toString());
        // The switch counts as done only when the parsed result code equals 20000. Any other
        // answer leaves the stored state alone.
        boolean result = JsonUtil.parseJSONToResult(answer) == 20000;
        if (result) {
            SharedPreferences.Editor editor = getSharedPreferences(CLOUD_PREFS, Context.MODE_PRIVATE).edit();
            // apply writes to disk in the background, but the new value is already visible to
            // isCloudPushOn when the row is redrawn.
            editor.putBoolean(device.getSN(), enable).apply();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private class DeviceAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // Same type branch as loadDevices, so the count always matches the list that getView
            // reads.
            return type == 1 ? cloudDevices.size() : localDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return type == 1 ? cloudDevices.get(position) : localDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, so every field below is set again for each position.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.door_device_push_item, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.device_push_icon);
            TextView desc = (TextView) convertView.findViewById(R.id.device_push_desc);
            // The divider is hidden only under the last row.
            convertView.findViewById(R.id.line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            if (type == 1) {
                DeviceEntity device = cloudDevices.get(position);
                desc.setText(device.getDeviceName());
                icon.setSelected(isCloudPushOn(device));
            } else {
                DeviceInfo2 device = localDevices.get(position);
                desc.setText(device.getDeviceNameAlias());
                icon.setSelected(device.isSubscribed());
            }
            // The tag tells the one shared click listener which row the icon belongs to.
            icon.setTag(position);
            icon.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The icon's selected state mirrors the stored push state, so a tap asks for the
            // opposite of it.
            togglePush((Integer) v.getTag(), !v.isSelected(), (ImageView) v);
        }
    }
}
