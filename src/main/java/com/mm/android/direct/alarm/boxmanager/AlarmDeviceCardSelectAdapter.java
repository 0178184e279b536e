package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the alarm boxes (type 2, stored order) with a check mark, for picking the boxes that
 * go into one device card QR code. Positions are indexes into that stored list.
 */
public class AlarmDeviceCardSelectAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DeviceInfo2> devices = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();

    public AlarmDeviceCardSelectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        List<DeviceInfo2> list = DeviceDao2.getInstance().getDevicesByType(2);
        if (list != null) {
            devices.addAll(list);
        }
        for (int i = 0; i < devices.size(); i++) {
            selected.add(false);
        }
    }

    /** Positions outside the list are ignored. */
    public void toggleSelection(int position) {
        if (position < 0 || position >= selected.size()) {
            return;
        }
        selected.set(position, !selected.get(position));
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean all) {
        for (int i = 0; i < selected.size(); i++) {
            selected.set(i, all);
        }
        notifyDataSetChanged();
    }

    /** True when there is at least one row and every row is checked. */
    public boolean isAllSelected() {
        if (selected.isEmpty()) {
            return false;
        }
        for (Boolean b : selected) {
            if (!b) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i)) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alarm_device_card_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.alarm_card_name);
        ImageView check = (ImageView) convertView.findViewById(R.id.alarm_card_check);
        name.setText(devices.get(position).getDeviceNameAlias());
        check.setSelected(selected.get(position));
        check.setImageResource(selected.get(position) ? R.drawable.common_nav_selectall_n : R.drawable.common_nav_cancelall_n);
        return convertView;
    }
}
