/*
 * groups and children are parallel lists: index g in groups is a device, and index g in children
 * holds its channels. Devices without channels are left out of both. onCreate builds the lists
 * once, finds the group and child of the channel passed in, and hands both lists and that position
 * to ChannelGroupAdapter. Tapping a channel marks it, puts its id and name with "from" into the
 * result and finishes with RESULT_OK. The back button finishes with no result.
 */
package com.mm.android.direct.alarm.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联动设备: camera devices with their channels; a tapped channel is returned as "channelID"
 * and "channelName" with RESULT_OK. The channel passed in "channelID" is shown checked. "from" is
 * 1 for a wired zone and 2 for an alarm box part (both pick the same way).
 */
public class LinkDeviceListActivity extends BaseActivity implements View.OnClickListener {

    private final List<DeviceInfo2> groups = new ArrayList<>();
    private final List<List<Channel>> children = new ArrayList<>();
    private ChannelGroupAdapter adapter;
    private ExpandableListView listView;
    /**
     * Returned unchanged in the result; it is 2 when the caller gives none.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_device_list);
        from = getIntent().getIntExtra("from", 2);
        // 0 when none is given. The selection then stays at -1 unless some channel has id 0.
        int selectedChannelId = getIntent().getIntExtra("channelID", 0);

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.part_detail_select_link_device);

        // -1 means no channel is checked and no group is expanded.
        int selectedGroup = -1;
        int selectedChild = -1;
        // Only devices of type 0 are listed.
        List<DeviceInfo2> devices = DeviceDao2.getInstance().getDevicesByType(0);
        for (DeviceInfo2 device : devices) {
            List<Channel> channels = ChannelDao2.getInstance().getChannels(device.getId());
            // Skipped before being added, so group indexes count only devices that have channels.
            if (channels == null || channels.isEmpty()) {
                continue;
            }
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getId() == selectedChannelId) {
                    // groups.size() is read before this device is added, so it equals the index
                    // the device is about to get: with two groups already added, the match lands
                    // in group 2. A later match replaces an earlier one.
                    selectedGroup = groups.size();
                    selectedChild = i;
                }
            }
            groups.add(device);
            children.add(channels);
        }

        listView = (ExpandableListView) findViewById(R.id.link_device_list);
        // No built-in expand arrow is drawn.
        listView.setGroupIndicator(null);
        adapter = new ChannelGroupAdapter(this, R.layout.link_device_group_item, R.layout.link_device_child_item,
                groups, children, selectedGroup, selectedChild);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.no_linked_ipc));
        // Opens the checked channel's device so its mark is visible.
        if (selectedGroup >= 0) {
            listView.expandGroup(selectedGroup);
        }
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Marks the tapped channel and redraws before the result is set and the screen
                // finishes.
                adapter.setSelected(groupPosition, childPosition);
                adapter.notifyDataSetChanged();
                Channel channel = children.get(groupPosition).get(childPosition);
                Intent data = new Intent();
                data.putExtra("channelID", channel.getId());
                data.putExtra("channelName", channel.getName());
                data.putExtra("from", from);
                setResult(RESULT_OK, data);
                finish();
                // Returning true tells the list the click was handled.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
