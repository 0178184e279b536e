/*
 * Keeps its own copy of a door station list beside a parallel list of check flags, one per device
 * at the same index. setDevices rebuilds both lists, while toggleSelection and setAllSelected
 * change only the flags. Each change calls notifyDataSetChanged so that getView redraws the check
 * icons. getSelectedPositions hands back the checked indexes, which the caller maps to its own
 * list.
 */
package com.mm.android.direct.door.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Door stations with a check mark, for picking the ones that go into a device card QR code.
 * Positions are indexes into the list given to it. AlarmDeviceCardSelectAdapter does the same for
 * alarm boxes.
 */
public class DoorCardAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DeviceInfo2> devices = new ArrayList<>();
    /**
     * Always the same size as devices, because setDevices, the only method that changes devices,
     * rebuilds this list to match.
     */
    private final List<Boolean> selected = new ArrayList<>();

    public DoorCardAdapter(List<DeviceInfo2> devices, Context context) {
        this.inflater = LayoutInflater.from(context);
        setDevices(devices);
    }

    /** A new list clears every selection. */
    public void setDevices(List<DeviceInfo2> list) {
        devices.clear();
        selected.clear();
        if (list != null) {
            // Copies the list, so later changes to the caller's list don't show until setDevices
            // runs again.
            devices.addAll(list);
        }
        for (int i = 0; i < devices.size(); i++) {
            selected.add(false);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Positions outside the list are ignored instead of throwing.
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

    public boolean isAllSelected() {
        // An empty list counts as not all selected, so a select-all control stays off when there
        // is nothing to pick.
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

    /** Whether the row at the position is checked. */
    protected boolean isSelected(int position) {
        // Unlike toggleSelection, this does no range check, so a bad position throws
        // IndexOutOfBoundsException.
        return selected.get(position);
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        // Indexes come out in ascending order; flags false, true, true give [1, 2].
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
            // Rows reuse the alarm card item layout, and a recycled view only has its name and
            // check icon reset.
            convertView = inflater.inflate(R.layout.alarm_device_card_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.alarm_card_name)).setText(devices.get(position).getDeviceNameAlias());
        ImageView check = (ImageView) convertView.findViewById(R.id.alarm_card_check);
        check.setImageResource(selected.get(position) ? R.drawable.common_nav_selectall_n : R.drawable.common_nav_cancelall_n);
        return convertView;
    }
}
