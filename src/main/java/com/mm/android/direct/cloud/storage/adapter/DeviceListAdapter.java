/*
 * Backs an expandable list with a list of DeviceChannels. Each entry is a group row showing the
 * device name and an open or closed arrow, and each of its channels is a child row showing the
 * channel name. Counts and rows are read from the current list on every call, so a list replaced
 * through setDeviceList shows once the owner refreshes the view.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.ChannelEntity;
import com.mm.android.direct.cloud.storage.model.DeviceChannels;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud devices as groups, their channels as children, for choosing the channel whose cloud
 * storage page opens.
 */
public class DeviceListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    /**
     * Never null, because setDeviceList turns null into an empty list. The given list is kept as
     * is, so changes the caller makes to it show on the next redraw.
     */
    private List<DeviceChannels> deviceList;

    public DeviceListAdapter(Context context, List<DeviceChannels> deviceList) {
        this.inflater = LayoutInflater.from(context);
        setDeviceList(deviceList);
    }

    /**
     * Does not notify observers; the owner calls notifyDataSetChanged after a swap.
     */
    public void setDeviceList(List<DeviceChannels> deviceList) {
        this.deviceList = deviceList == null ? new ArrayList<DeviceChannels>() : deviceList;
    }

    public List<DeviceChannels> getDeviceList() {
        return deviceList;
    }

    @Override
    public int getGroupCount() {
        return deviceList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChannelEntity> channels = deviceList.get(groupPosition).getChannels();
        // A device with no channel list has no children, so it expands to nothing.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public DeviceChannels getGroup(int groupPosition) {
        return deviceList.get(groupPosition);
    }

    @Override
    public ChannelEntity getChild(int groupPosition, int childPosition) {
        List<ChannelEntity> channels = deviceList.get(groupPosition).getChannels();
        // An out-of-range position or a missing channel list gives null rather than an exception;
        // getChildView then shows an empty name.
        if (channels == null || childPosition < 0 || childPosition >= channels.size()) {
            return null;
        }
        return channels.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds says so, so they change whenever the list order
        // does.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled: a reused view gets its text and arrow overwritten each time.
            convertView = inflater.inflate(R.layout.cloud_storage_device_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.cloud_storage_device_name);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.cloud_storage_device_arrow);
        name.setText(getGroup(groupPosition).getDevice().getDeviceName());
        arrow.setImageResource(isExpanded ? R.drawable.cameralist_downopen_select : R.drawable.cameralist_rightopen_select);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_storage_channel_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.cloud_storage_channel_name);
        ChannelEntity channel = getChild(groupPosition, childPosition);
        name.setText(channel == null ? "" : channel.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
