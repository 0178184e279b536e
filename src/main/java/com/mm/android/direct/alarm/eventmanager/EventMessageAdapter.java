/*
 * List adapter for alarm events. refresh copies the given event items and message records into its
 * own lists and keeps a fallback device name and an extra suffix. getView binds one message per
 * row and takes the name from the item at the same index. The row count and ids come from the
 * messages list alone.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.MessageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the alarm events of one box: part name, alarm type and time, with an unread mark
 * until the event was opened. items and messages go side by side (same index, same record).
 */
public class EventMessageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Own copies, so later changes to the lists passed to refresh do not change the rows; refresh
     * does not call notifyDataSetChanged, so callers must.
     */
    private final List<EventItem> items = new ArrayList<>();
    private final List<MessageRecord> messages = new ArrayList<>();
    private String deviceName;
    private String extra;

    public EventMessageAdapter(Context context, List<EventItem> items, List<MessageRecord> messages,
                               String deviceName, String extra) {
        this.inflater = LayoutInflater.from(context);
        refresh(items, messages, deviceName, extra);
    }

    public void refresh(List<EventItem> items, List<MessageRecord> messages, String deviceName, String extra) {
        // A null list leaves the matching copy empty; with null messages the list shows no rows.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
        this.deviceName = deviceName;
        this.extra = extra;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alarm_event_item, parent, false);
        }
        MessageRecord record = messages.get(position);
        // items may be shorter than messages; rows past its end, or with an empty part name, show
        // deviceName instead.
        String partName = position < items.size() ? items.get(position).getName() : null;
        ((TextView) convertView.findViewById(R.id.alarm_event_name)).setText(
                partName != null && partName.length() > 0 ? partName : deviceName);
        // A null alarm type counts as empty text, so with a non-empty extra the row shows just a
        // space and the extra, e.g. type "A" and extra "B" give "A B".
        String type = record.getAlarmType() == null ? "" : record.getAlarmType();
        ((TextView) convertView.findViewById(R.id.alarm_event_type)).setText(
                extra != null && extra.length() > 0 ? type + " " + extra : type);
        ((TextView) convertView.findViewById(R.id.alarm_event_time)).setText(record.getAlarmTime());
        ((ImageView) convertView.findViewById(R.id.alarm_event_state)).setImageResource(
                record.isChecked() ? R.drawable.door_event_body_news_ok_n : R.drawable.door_event_body_news_no_n);
        return convertView;
    }
}
