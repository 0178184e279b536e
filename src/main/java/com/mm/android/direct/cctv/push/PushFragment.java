package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.data.prefs.ConfigAccessor;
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

/**
 * The push messages the local devices sent to this phone (the local messages table), newest first,
 * filtered by the kind of device: 0 all, 1 cameras, 2 door stations, 3 alarm boxes and alarm
 * devices. A tap marks a message read, a long tap deletes it. With "hidden_title" the host shows
 * the title.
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
    private final List<MessageRecord> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_message_fragment, container, false);
        View title = view.findViewById(R.id.title_area);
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
                if (!message.isChecked()) {
                    message.setChecked(true);
                    AlarmMessageDao.getInstance().updateChecked(message);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                confirmDelete(messages.get(position));
                return true;
            }
        });
        filterType = ConfigAccessor.getInstance(getActivity()).getPushFilterType();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    /** Shows only the messages of this kind of device (FILTER_*). */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
        if (adapter != null) {
            loadMessages();
        }
    }

    public int getFilterType() {
        return filterType;
    }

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

    /** Reads the messages of every device of the filter's kind, newest first. */
    public void loadMessages() {
        messages.clear();
        List<DeviceInfo2> devices = new ArrayList<>();
        for (int type = 0; type <= 3; type++) {
            devices.addAll(DeviceDao2.getInstance().getDevicesByType(type));
        }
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
                String ta = a.getAlarmTime() == null ? "" : a.getAlarmTime();
                String tb = b.getAlarmTime() == null ? "" : b.getAlarmTime();
                int byTime = tb.compareTo(ta);
                return byTime != 0 ? byTime : b.getId() - a.getId();
            }
        });
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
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
                        AlarmMessageDao.getInstance().deleteMessageById(message.getId());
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
            String device = message.getDeviceName() == null ? message.getDeviceSN() : message.getDeviceName();
            deviceView.setText(device + " - " + getString(R.string.push_message_channel, message.getChannelNum() + 1));
            timeView.setText(message.getAlarmTime());
            unreadView.setVisibility(message.isChecked() ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }
}
