/*
 * Shows one list that merges two stores of pushes: camera pushes held as preference payloads, and
 * rows of the alarm messages table. onCreateView picks the starting filter, either the saved one
 * or the box filter when a notification payload is passed in. onResume then calls loadMessages,
 * which shows a child page in place of the list for filters 2 and 3. For the other filters it
 * rebuilds `messages` and `cameraSlots` together, and the adapter draws straight from `messages`.
 * Tap and long-tap handlers check `cameraSlots` to decide whether to write the read flag or the
 * delete to PushMessageManager or to AlarmMessageDao.
 */
package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.alarm.eventmanager.EventMessageFragment;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.device.AlarmMessageDao;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.MessageRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The push messages the local devices sent to this phone, newest first, filtered by the kind of
 * device: 0 all, 1 cameras, 2 door stations, 3 alarm boxes and alarm devices. Camera pushes are
 * the ones CctvPushManager stored in the "pushMessage" preferences; the others come from the local
 * messages table. A tap marks a message read, a long tap deletes it. The alarm box filter shows the
 * alarm box event page (EventMessageFragment: events, clear alarm, push subscription) instead of
 * the list; an alarm box push opened from its notification ("source" 10, "msg") goes there too.
 * The door station filter likewise shows the door events (DoorMessageFragment, with its push
 * settings).
 * With "hidden_title" the host shows the title.
 */
public class PushFragment extends BaseFragment implements View.OnClickListener {

    public static final int FILTER_ALL = 0;
    public static final int FILTER_CAMERA = 1;
    public static final int FILTER_VTO = 2;
    public static final int FILTER_BOX = 3;

    private ListView listView;
    private TextView emptyView;
    private MessageAdapter adapter;
    private int filterType = FILTER_ALL;
    /**
     * Backing list of the adapter and of both list listeners, so a callback position indexes it
     * directly; only loadMessages and addCameraPushes fill it, after loadMessages clears it.
     */
    private final List<MessageRecord> messages = new ArrayList<>();
    /** The preference slot of each row's camera push, or null for a row of the messages table. */
    private final Map<MessageRecord, Integer> cameraSlots = new java.util.IdentityHashMap<>();
    /**
     * Containers for the child pages; loadMessages toggles them through showBoxEvents and
     * showDoorEvents.
     */
    private View boxView;
    private View doorView;
    /** An alarm box push to open in the box event page (its notification payload), or null. */
    private String boxPush;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_message_fragment, container, false);
        View title = view.findViewById(R.id.title_area);
        // Missing arguments or a missing flag count as false, so the title stays visible.
        boolean hiddenTitle = getArguments() != null && getArguments().getBoolean("hidden_title", false);
        title.setVisibility(hiddenTitle ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.push_message_title);
        listView = (ListView) view.findViewById(R.id.push_message_list);
        emptyView = (TextView) view.findViewById(R.id.push_message_empty);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MessageRecord message = messages.get(position);
                // A row already read does nothing, so the stored flag is written at most once per
                // tap sequence.
                if (!message.isChecked()) {
                    message.setChecked(true);
                    // The map compares keys by reference, so only the record objects built in
                    // addCameraPushes take the preference path; every other row is updated in the
                    // messages table.
                    if (cameraSlots.containsKey(message)) {
                        PushMessageManager.getInstance(getActivity()).markCameraPushRead(cameraSlots.get(message));
                    } else {
                        AlarmMessageDao.getInstance().updateChecked(message);
                    }
                    // Redraws so the unread marker of this row disappears.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                confirmDelete(messages.get(position));
                // Returning true consumes the long press, so the tap handler does not also mark
                // the row read.
                return true;
            }
        });
        boxView = view.findViewById(R.id.push_message_box);
        doorView = view.findViewById(R.id.push_message_door);
        // The saved filter is the default; a notification launch below overrides it.
        filterType = ConfigAccessor.getInstance(getActivity()).getPushFilterType();
        Bundle args = getArguments();
        // A launch from an alarm box notification (source 10 with a "msg" payload) forces the box
        // filter and keeps the payload for the box page.
        if (args != null && args.getInt("source", 0) == 10 && args.getString("msg") != null) {
            filterType = FILTER_BOX;
            boxPush = args.getString("msg");
            // Removed from the arguments so a later onCreateView falls back to the saved filter
            // instead of opening the same push again.
            args.remove("msg");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so reads and deletions made on other screens show up.
        loadMessages();
    }

    /** Shows only the messages of this kind of device (FILTER_*). */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
        // Before onCreateView there is no adapter; the value is only stored, and the load in
        // onResume applies it.
        if (adapter != null) {
            loadMessages();
        }
    }

    public int getFilterType() {
        return filterType;
    }

    /**
     * Maps filters to device types: filter 1 takes type 0, filter 2 type 1, and filter 3 types 2
     * and 3; any other filter, such as 0, accepts every device.
     */
    private static boolean matches(DeviceInfo2 device, int filterType) {
        int type = device.getType();
        switch (filterType) {
            case FILTER_CAMERA:
                return type == 0;
            case FILTER_VTO:
                return type == 1;
            case FILTER_BOX:
                return type == 2 || type == 3;
            default:
                return true;
        }
    }

    /** The alarm box event page in place of the list (filter 3), or the list back. */
    private void showBoxEvents(boolean show) {
        Fragment events = getChildFragmentManager().findFragmentById(R.id.push_message_box);
        boxView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        // A new page is made when none is attached yet, or when a pending push must reach it
        // through fresh arguments; otherwise the attached page is kept.
        if (show && (events == null || boxPush != null)) {
            events = new EventMessageFragment();
            if (boxPush != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isPushEvent", true);
                bundle.putString("msg", boxPush);
                events.setArguments(bundle);
                // Cleared once handed over, so later calls reuse the attached page instead of
                // replacing it.
                boxPush = null;
            }
            // commitNow runs the transaction at once, so the next findFragmentById sees the
            // result; the state-loss variant lets it run after state was saved.
            getChildFragmentManager().beginTransaction().replace(R.id.push_message_box, events).commitNowAllowingStateLoss();
        } else if (!show && events != null) {
            getChildFragmentManager().beginTransaction().remove(events).commitNowAllowingStateLoss();
        }
    }

    /** The door events page in place of the list (filter 2), or the list back. */
    private void showDoorEvents(boolean show) {
        Fragment events = getChildFragmentManager().findFragmentById(R.id.push_message_door_list);
        doorView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The door page is created once and kept for as long as filter 2 stays selected.
        if (show && events == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.push_message_door_list, new DoorMessageFragment()).commitNowAllowingStateLoss();
        } else if (!show && events != null) {
            getChildFragmentManager().beginTransaction().remove(events).commitNowAllowingStateLoss();
        }
    }

    /** Reads the messages of every device of the filter's kind, newest first. */
    public void loadMessages() {
        // Runs first on every path, so switching away from filter 2 removes the door page.
        showDoorEvents(filterType == FILTER_VTO);
        // Filters 2 and 3 hide the list and leave `messages` as it was; for filter 2,
        // showBoxEvents(false) removes a box page left from before.
        if (filterType == FILTER_BOX || filterType == FILTER_VTO) {
            emptyView.setVisibility(View.GONE);
            showBoxEvents(filterType == FILTER_BOX);
            listView.setVisibility(View.GONE);
            return;
        }
        showBoxEvents(false);
        // Both are cleared together, so `cameraSlots` never holds records that are no longer
        // listed.
        messages.clear();
        cameraSlots.clear();
        if (filterType == FILTER_ALL || filterType == FILTER_CAMERA) {
            addCameraPushes();
        }
        List<DeviceInfo2> devices = new ArrayList<>();
        // Devices of types 0 to 3 are gathered, and matches() then keeps those of the filter's
        // kind.
        for (int type = 0; type <= 3; type++) {
            devices.addAll(DeviceDao2.getInstance().getDevicesByType(type));
        }
        // Serials already read are skipped, so a serial listed under two types is not listed
        // twice; devices without a serial are skipped too.
        List<String> seen = new ArrayList<>();
        for (DeviceInfo2 device : devices) {
            String sn = device.getUsername();
            if (sn == null || seen.contains(sn) || !matches(device, filterType)) {
                continue;
            }
            seen.add(sn);
            messages.addAll(AlarmMessageDao.getInstance().getMessagesBySn(sn));
        }
        Collections.sort(messages, new Comparator<MessageRecord>() {
            @Override
            public int compare(MessageRecord a, MessageRecord b) {
                // Times compare as plain text in descending order, and a missing time becomes "",
                // which sorts after every other time. Equal times put the higher id first: for ids
                // 4 and 7, compare(4, 7) returns 3, so 7 comes first.
                String ta = a.getAlarmTime() == null ? "" : a.getAlarmTime();
                String tb = b.getAlarmTime() == null ? "" : b.getAlarmTime();
                int byTime = tb.compareTo(ta);
                return byTime != 0 ? byTime : b.getId() - a.getId();
            }
        });
        adapter.notifyDataSetChanged();
        // Shows the empty text when no device or camera push gave a row.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The camera pushes CctvPushManager stored: "name::deviceId::channel::event::time::rule::type::
     * slot::read..." per slot.
     */
    private void addCameraPushes() {
        for (Map.Entry<Integer, String> push : PushMessageManager.getInstance(getActivity()).getCameraPushes().entrySet()) {
            // split drops trailing empty fields; payloads with fewer than five fields (name,
            // device id, channel, event, time) are skipped.
            String[] fields = push.getValue().split("::");
            if (fields.length < 5) {
                continue;
            }
            MessageRecord record = new MessageRecord();
            record.setDeviceName(fields[0]);
            try {
                // The channel is parsed first; when it is not numeric, the device lookup in the
                // same try block is skipped too, and the serial stays unset.
                record.setChannelNum(Integer.parseInt(fields[2]));
                DeviceInfo2 device = DeviceDao2.getInstance().getDeviceById(Integer.parseInt(fields[1]));
                if (device != null) {
                    record.setDeviceSN(device.getUsername());
                }
            } catch (NumberFormatException e) {
                // a payload without numeric device and channel fields keeps the defaults
            }
            record.setAlarmType(fields[3]);
            record.setAlarmTime(fields[4]);
            // Read when field 8 of the payload is "1".
            record.setChecked(PushMessageManager.isRead(push.getValue()));
            // Remembers the preference slot, so read and delete write back to that same entry.
            cameraSlots.put(record, push.getKey());
            messages.add(record);
        }
    }

    private void confirmDelete(final MessageRecord message) {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_confirm)
                .setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // Same routing as the tap: a camera push is removed from preferences, and
                        // any other row is removed from the table by its id.
                        if (cameraSlots.containsKey(message)) {
                            PushMessageManager.getInstance(getActivity()).deleteCameraPush(cameraSlots.get(message));
                        } else {
                            AlarmMessageDao.getInstance().deleteMessageById(message.getId());
                        }
                        // Rebuilds the list, so the deleted row disappears along with any change
                        // made elsewhere.
                        loadMessages();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            AppUtils.goBack(this);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public MessageRecord getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The record's id doubles as the row id.
            return messages.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_message_item, parent, false);
            }
            MessageRecord message = messages.get(position);
            TextView typeView = (TextView) convertView.findViewById(R.id.push_message_item_type);
            TextView deviceView = (TextView) convertView.findViewById(R.id.push_message_item_device);
            TextView timeView = (TextView) convertView.findViewById(R.id.push_message_item_time);
            View unreadView = convertView.findViewById(R.id.push_message_item_unread);
            typeView.setText(MessageUtils.getAlarmTypeName(parent.getContext(), message.getAlarmType()));
            // Falls back to the serial when the push carries no device name.
            String device = message.getDeviceName() == null ? message.getDeviceSN() : message.getDeviceName();
            // Channels are stored from 0 and shown from 1: channel 0 displays as 1.
            deviceView.setText(device + " - " + getString(R.string.push_message_channel, message.getChannelNum() + 1));
            timeView.setText(message.getAlarmTime());
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line
            // up.
            unreadView.setVisibility(message.isChecked() ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }
}
