/*
 * Gathers the cloud alarm messages of the last DAYS days for every device of the chosen kind. It
 * asks the SaaS provider once per channel on a background thread, fills in missing device and
 * channel ids and channel names, sorts newest first, and posts the list to the main thread. There
 * it replaces messages only if no later load has started, which loadGeneration checks. The loader
 * builds its own list and never touches the fragment's fields. resetView does nothing until
 * onCreateView has made the adapter, and onCreateView calls it itself so that data loaded earlier
 * still shows. A tap opens AlarmMessageActivity for the channel of that message.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.AppConstant;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cloud tab of the message centre: the alarm messages of the last days of every cloud device
 * of one kind (fromType: 0 all, 1 cameras, 2 door stations and their chimes, 3 hubs), newest
 * first. Loading runs off the UI thread and may start before the view exists; the list shows what
 * was loaded once it is there. A tap opens the alarm messages of the message's channel.
 */
public class MessageCenterFragment extends Fragment {

    /**
     * Values of fromType and of the "from" argument; matches() maps each one to device types, and
     * any other value counts as FROM_ALL.
     */
    public static final int FROM_ALL = 0;
    public static final int FROM_CAMERA = 1;
    public static final int FROM_VTO = 2;
    public static final int FROM_BOX = 3;

    /** How many days back the list goes. */
    private static final int DAYS = 7;
    /**
     * Passed with TIMEOUT to each getAlarmMessages call; each channel is asked only once, with no
     * request for further pages.
     */
    private static final int PAGE_SIZE = 100;
    private static final int TIMEOUT = 15 * 1000;

    /** The kind of device shown; set by the host before loadMessages. */
    public int fromType = FROM_ALL;

    /**
     * Bound to the main looper, so the loader thread's result is applied on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the adapter, the item click and the loader's posted result; it is changed only in
     * code that runs on the main thread.
     */
    private final List<MediaMessage> messages = new ArrayList<>();
    /**
     * Raised by each loadMessages call. If load A gets 1 and load B then gets 2, A's result
     * arrives, sees 1 != 2 and is dropped. This check assumes loadMessages is also called on the
     * main thread.
     */
    private int loadGeneration;
    /**
     * Picks the loading text over the empty text in resetView; only the result of the latest load
     * clears it.
     */
    private boolean loading;
    private ListView listView;
    private TextView stateView;
    private MessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_center_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.message_center_list);
        stateView = (TextView) view.findViewById(R.id.message_center_state);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes messages directly, the same list the adapter draws from.
                openEvents(messages.get(position));
            }
        });
        // Shows any messages that finished loading before the view existed, because resetView
        // returned early while adapter was null.
        resetView();
        return view;
    }

    /**
     * FROM_CAMERA covers DVR, local IPC, IPC and NVR types; FROM_VTO covers VTO and ring types;
     * FROM_BOX covers hubs; any other fromType matches every device.
     */
    private static boolean matches(DeviceEntity device, int fromType) {
        int type = device.getDeviceType();
        switch (fromType) {
            case FROM_CAMERA:
                return type == AppConstant.DVR_TYPE || type == AppConstant.LOCAL_IPC_TYPE
                        || type == AppConstant.IPC_TYPE || type == AppConstant.NVR_TYPE;
            case FROM_VTO:
                return type == AppConstant.VTO_TYPE || type == AppConstant.RING_TYPE;
            case FROM_BOX:
                return type == AppConstant.HUB_TYPE;
            default:
                return true;
        }
    }

    /**
     * Loads the messages of the current kind in the background. The "from" argument, when the
     * host set one, picks the kind first.
     */
    public void loadMessages() {
        Bundle args = getArguments();
        // The argument is read once and then removed: with from=3, the first load shows hubs, and
        // later loads use whatever fromType the host set after that.
        if (args != null && args.containsKey("from")) {
            fromType = args.getInt("from", fromType);
            args.remove("from");
        }
        // Copied so the thread keeps the kind it started with even if fromType changes meanwhile.
        final int kind = fromType;
        final int generation = ++loadGeneration;
        loading = true;
        // With loading set, an empty list shows the loading text; messages already shown stay
        // until the new result replaces them.
        resetView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaMessage> loaded = queryMessages(kind);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later load (another kind) replaces this one.
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        messages.clear();
                        messages.addAll(loaded);
                        resetView();
                    }
                });
            }
        }, "message-center").start();
    }

    private static List<MediaMessage> queryMessages(int kind) {
        List<MediaMessage> result = new ArrayList<>();
        List<DeviceEntity> devices = DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(),
                ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceList();
        // The window is the last DAYS days up to now: 7 * 24 * 3600 * 1000 = 604,800,000 ms. The
        // 24L makes the product long, which an int product would overflow from 25 days on.
        long now = System.currentTimeMillis();
        String begin = DateUtil.toServerTime(now - DAYS * 24L * 3600 * 1000);
        String end = DateUtil.toServerTime(now);
        for (DeviceEntity device : devices) {
            if (!matches(device, kind)) {
                continue;
            }
            // A device reporting 0 or fewer channels is still asked for channel 0.
            int channels = Math.max(device.getChannelCount(), 1);
            for (int channel = 0; channel < channels; channel++) {
                // May be null; then the channel name is not filled in, and the list shows the
                // channel id.
                ChannelEntity channelEntity = ChannelDao.getInstance(ProviderFactory.getAppProvider().getAppContext(),
                        ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getSN(), channel);
                // The try wraps one channel: a failing request drops only that channel's page, and
                // the loop goes on to the next channel and device.
                try {
                    List<MediaMessage> page = ProviderFactory.getSaasProvider().getAlarmMessages(device.getSN(),
                            String.valueOf(channel), begin, end, -1, -1, PAGE_SIZE, TIMEOUT);
                    if (page != null) {
                        for (MediaMessage message : page) {
                            // Missing ids are filled from the device and channel index that were
                            // asked, so openEvents and the row text always have both.
                            if (message.getDeviceId() == null) {
                                message.setDeviceId(device.getSN());
                            }
                            if (message.getChannelId() == null) {
                                message.setChannelId(String.valueOf(channel));
                            }
                            if (message.getChannelName() == null && channelEntity != null) {
                                message.setChannelName(channelEntity.getName());
                            }
                            result.add(message);
                        }
                    }
                } catch (Exception e) {
                    // A device that does not answer leaves its messages out.
                }
            }
        }
        // Sorts by time descending; Long.compare avoids the overflow a subtraction of two long
        // times could give.
        Collections.sort(result, new Comparator<MediaMessage>() {
            @Override
            public int compare(MediaMessage a, MediaMessage b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return result;
    }

    /** Empties the list (before another kind is loaded). */
    public void clearMessages() {
        // Leaves loading and loadGeneration as they are, so a load already running still fills the
        // list when it finishes.
        messages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows the list or the loading / empty state as it stands. */
    public void resetView() {
        // Null until onCreateView runs, so calls before the view exists only change data.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (messages.isEmpty()) {
            stateView.setVisibility(View.VISIBLE);
            // An empty list shows "loading" while the latest load is running, and "empty" after it
            // returned nothing.
            stateView.setText(loading ? R.string.message_center_loading : R.string.message_center_empty);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the alarm messages of the tapped message's channel, a page per day (from there a
     * message opens its records and events).
     */
    private void openEvents(MediaMessage message) {
        // Falls back to the channel id when no name was found, the same fallback the list rows
        // use.
        String channelName = message.getChannelName() != null ? message.getChannelName() : message.getChannelId();
        startActivity(new Intent(getActivity(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, message.getChannelId())
                .putExtra(AlarmMessageFragment.deviceIdKey, message.getDeviceId())
                .putExtra("deviceType", message.getDeviceType())
                .putExtra("CHANNEL_NAME", channelName));
    }

    private class MessageAdapter extends BaseAdapter {

        /**
         * Used only in getView on the main thread; Locale.US keeps the digits ASCII, and the
         * device's default time zone applies.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public MediaMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the rows keep no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; each field is set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_center_item, parent, false);
            }
            MediaMessage message = messages.get(position);
            // Falls back to the message's general type when it has no alarm type, before the type
            // is turned into a display name.
            String type = message.getAlarmType() != null ? message.getAlarmType() : message.getType();
            ((TextView) convertView.findViewById(R.id.message_center_item_type))
                    .setText(MessageUtils.getAlarmTypeName(parent.getContext(), type));
            String channel = message.getChannelName() != null ? message.getChannelName() : message.getChannelId();
            ((TextView) convertView.findViewById(R.id.message_center_item_device))
                    .setText(ProviderFactory.getDeviceProvider().getDeviceName(message.getDeviceId()) + " - " + channel);
            ((TextView) convertView.findViewById(R.id.message_center_item_time))
                    .setText(format.format(new Date(message.getTime())));
            return convertView;
        }
    }
}
