/*
 * Adapts a list of WiredAlarmConfig areas to a two-level ExpandableListView. Each group row shows
 * an area's name, open-zone count and arming mode, and each child row shows one of that area's
 * zones. Every row is inflated fresh and convertView is ignored, while the shared view fields are
 * overwritten on each bind, so they refer only to the most recently bound row. Tapping a group's
 * arming label or a child's arrow opens an edit screen, with the alarm box and the tapped item
 * passed as serializable extras.
 */
package com.mm.android.direct.alarm.wired.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.alarm.wired.activity.ModifyAreaConfigActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyZoneConfigActivity;
import com.mm.android.direct.alarm.wired.model.WiredAlarmConfig;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmAreaAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<WiredAlarmConfig> areas = new ArrayList<WiredAlarmConfig>();

    /**
     * Shared by group and child rows; holds whichever row was inflated last.
     */
    private View itemView;

    /**
     * Group-row views, reassigned on every bindGroup call; listeners capture locals, not these
     * fields.
     */
    private RelativeLayout container;
    private RelativeLayout expandLayout;
    private ImageView expandIcon;
    private View dashedView;
    private TextView areaName;
    private TextView areaInfo;
    private TextView armingState;


    /**
     * Child-row views, reassigned on every bindChild call.
     */
    private TextView childZoneName;
    private TextView childZoneState;
    private TextView childZoneBypass;
    private TextView childZoneIpc;
    private ImageView pageArrow;
    private ExpandableListView listView;
    private DeviceInfo2 alarmBoxInfo;

    /**
     * The list is kept by reference, so later changes the caller makes to it show on the next
     * redraw.
     */
    public AlarmAreaAdapter(Context context, List<WiredAlarmConfig> data, ExpandableListView listView, DeviceInfo2 device) {
        this.context = context;
        this.areas = data;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        alarmBoxInfo = device;
    }

    /**
     * Maps mode codes to labels: 6 is disarmed, 1 and 5 both show total arming, and 2, 3 and 4
     * show the partial labels. Any other code yields an empty string, leaving the label blank.
     */
    private String armingModeText(int armMode) {
        String str = "";
        switch (armMode) {
            case 6:
                str = context.getString(R.string.arming_disarm);
                break;
            case 1:
            case 5:
                str = context.getString(R.string.arming_total);
                break;
            case 2:
                str = context.getString(R.string.arming_P1);
                break;
            case 3:
                str = context.getString(R.string.arming_P2);
                break;
            case 4:
                str = context.getString(R.string.arming_P);
                break;
        }
        return str;
    }

    public List<WiredAlarmConfig> getAreas() {
        return areas;
    }

    public void bindGroup(View itemView, final WiredAlarmConfig zone, boolean isExpanded, final int groupPosition) {
        container = (RelativeLayout) itemView.findViewById(R.id.container);
        expandLayout = (RelativeLayout) itemView.findViewById(R.id.expand_rl);
        expandIcon = (ImageView) itemView.findViewById(R.id.expand);
        dashedView = itemView.findViewById(R.id.parent_dashed_view);

        areaName = (TextView) itemView.findViewById(R.id.area_name);
        areaInfo = (TextView) itemView.findViewById(R.id.area_info);
        armingState = (TextView) itemView.findViewById(R.id.arming_state);

        // The layout params are read and set back unchanged.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) expandIcon.getLayoutParams();
        expandIcon.setLayoutParams(lp);

        areaName.setText(zone.getName());
        // getStatus is shown as the open-zone count; for example, 2 gives "2 zone open".
        areaInfo.setText((zone.getStatus()) + " zone open");
        // The arming label comes from getCount; for example, 5 shows the same text as 1.
        armingState.setText(armingModeText(zone.getCount()));
        armingState.setOnClickListener(new View.OnClickListener() {
            // zone is final, so each label opens the editor for its own area.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyAreaConfigActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", alarmBoxInfo);
                bundle.putSerializable("dataBean", zone);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Expanded rows rotate the icon 180 degrees with the open drawable; collapsed rows use 0
        // degrees and the indicator drawable.
        if (isExpanded) {
            expandIcon.setRotation(180);
            expandIcon.setImageResource(R.drawable.cameralist_downopen_select);
        } else {
            expandIcon.setRotation(0);
            expandIcon.setImageResource(R.drawable.listitem_indector);

        }
    }


    public void bindChild(View itemView, final List<WiredAlarmConfig.WiredZone> zones, final int childPosition) {
        childZoneName = (TextView) itemView.findViewById(R.id.child_zone_name);
        childZoneState = (TextView) itemView.findViewById(R.id.child_zone_state);
        childZoneBypass = (TextView) itemView.findViewById(R.id.child_zone_bypass_state);
        childZoneIpc = (TextView) itemView.findViewById(R.id.child_zone_ipc);
        pageArrow = (ImageView) itemView.findViewById(R.id.page_arrow);
        if (zones != null) {
            // WiredZone fields map to the row as follows: code is the name, title the state,
            // startTime the bypass text and endTime the linked IPC.
            childZoneName.setText(zones.get(childPosition).getCode());
            childZoneState.setText(zones.get(childPosition).getTitle());
            childZoneBypass.setText(zones.get(childPosition).getStartTime());

            // A null or empty endTime shows the "no linked IPC" string instead.
            if(zones.get(childPosition).getEndTime() == null || zones.get(childPosition).getEndTime().equals("")) {
                childZoneIpc.setText(context.getResources().getText(R.string.no_linked_ipc));
            } else {
                childZoneIpc.setText((zones.get(childPosition).getEndTime()));
            }
        }

        pageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyZoneConfigActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", (Serializable) zones.get(childPosition));
                bundle.putSerializable("alarmBoxInfo", alarmBoxInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    public void setData(List<WiredAlarmConfig> areas, DeviceInfo2 device) {
        this.areas = areas;
        alarmBoxInfo = device;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the area list is null.
        return this.areas == null || this.areas.get(groupPosition).getZones().get(childPosition) == null ? null : this.areas.get(groupPosition).getZones().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions; hasStableIds returns false, so the list does not expect them to
        // survive data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on each call. Passing parent with attachToRoot false lets the row
        // take the parent's layout params without being attached yet.
        final List<WiredAlarmConfig.WiredZone> zones = this.areas.get(groupPosition).getZones();
        itemView = inflater.inflate(R.layout.recycleview_item_child, parent, false);
        bindChild(itemView, zones, childPosition);
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports 0 children when the list or an area's zone list is null, so such an area expands
        // to nothing.
        return this.areas == null || this.areas.get(groupPosition).getZones() == null ? 0 : this.areas.get(groupPosition).getZones().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.areas == null || this.areas.get(groupPosition) == null ? null : this.areas.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list gives 0 groups, so the list asks for no group or child views.
        return this.areas == null ? 0 : this.areas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WiredAlarmConfig zone = this.areas.get(groupPosition);
        itemView = inflater.inflate(R.layout.recycleview_item_parent, parent, false);
        bindGroup(itemView, zone, isExpanded, groupPosition);
        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive selection and click events.
        return true;
    }

}
