/*
 * Adapts a private copy of a door-station list to list rows, showing each station's alias and
 * address and tinting the selected row. setDevices and setSelectedPosition both redraw the list,
 * and getView reads the copy and the highlight position they leave.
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
 * Rows of door stations (name and address); the row whose menu is open is highlighted.
 */
public class DoorDeviceAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * The adapter copies the list it is given, so later changes to the caller's list are not shown
     * until setDevices is called again.
     */
    private final List<DeviceInfo2> devices = new ArrayList<>();
    /**
     * -1 means no row is highlighted; getView compares each position against this value.
     */
    private int selectedPosition = -1;

    public DoorDeviceAdapter(List<DeviceInfo2> devices, Context context) {
        this.inflater = LayoutInflater.from(context);
        setDevices(devices);
    }

    public void setDevices(List<DeviceInfo2> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        // A new list can shift rows, so the old highlight is dropped rather than left on whatever
        // station now sits at that position.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** -1 clears the highlight. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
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
        // The row id is the station's stored id, not its position in the list.
        return devices.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation; every field below is set again, so a row never keeps
        // values from another station.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.door_device_item, parent, false);
        }
        DeviceInfo2 device = devices.get(position);
        ((ImageView) convertView.findViewById(R.id.door_device_icon)).setImageResource(R.drawable.door_device_icon);
        ((TextView) convertView.findViewById(R.id.door_device_name)).setText(device.getDeviceNameAlias());
        ((TextView) convertView.findViewById(R.id.door_device_address)).setText(device.getIp());
        // The background is set on every call, not only when highlighted; otherwise a recycled
        // highlighted row would keep its tint.
        convertView.setBackgroundResource(position == selectedPosition ? R.color.door_device_selected : R.color.door_device_normal);
        return convertView;
    }
}
