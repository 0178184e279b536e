/*
 * Feeds an expandable list with devices as groups and their channels as children, where the
 * channels of group i are the inner list at index i of the child lists. Rows of both kinds are
 * inflated or recycled through ViewHolder. Group rows show the device alias and an arrow that
 * follows the expanded state. Child rows show the channel name and a check icon. One channel is
 * marked by a group/child index pair, set in the constructor or in setSelected, and setSelected
 * does not refresh the views itself.
 */
package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.ViewHolder;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.Channel;
import com.mm.device.DeviceInfo2;

import java.util.List;

/**
 * 设备分组及其子通道列表
 */
public class ChannelGroupAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Parallel to groups: entry i holds the channels of groups.get(i), and a missing or null entry
     * counts as zero children.
     */
    private List<List<Channel>> childItems;
    private int groupLayoutId;

    private List<DeviceInfo2> groups;
    private int childLayoutId;

    /**
     * Positions are never negative, so -1 in either index means no row shows the check icon.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public ChannelGroupAdapter(Context context, int groupLayoutId, int childLayoutId, List<DeviceInfo2> groups, List<List<Channel>> childItems, int selectedGroup, int selectedChild) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
        this.groups = groups;
        this.childItems = childItems;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    /**
     * Only stores the pair; rows pick it up the next time getChildView runs, e.g. after the list
     * is notified of a change.
     */
    public void setSelected(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Has no null guard of its own and relies on the list asking only for positions below
        // getChildrenCount.
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.create(childLayoutId, convertView, context, parent);

        // 设置子项内容
        // 通道名称
        TextView name = (TextView) holder.findViewById(R.id.item_title);
        name.setText(((Channel) getChild(groupPosition, childPosition)).getName());
        // 左侧 标识通道的图片 目前通道图片只有一种
        ImageView imageLeft = (ImageView) holder.findViewById(R.id.item_left_icon);
        imageLeft.setBackgroundResource(R.drawable.common_list_channel_n);

        // 右侧已选项
        ImageView imageRight = (ImageView) holder.findViewById(R.id.item_right_icon);

        holder.findViewById(R.id.link_list_line).setBackgroundResource(R.drawable.list_item_divider_18dp);

        // 判断当前项是否已经被选中 ，并显示右侧的背景
        if (!(this.selectedGroup == groupPosition && this.selectedChild == childPosition)) {
            imageRight.setVisibility(View.GONE);
        } else {
            imageRight.setVisibility(View.VISIBLE);
        }

        return holder.getView();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing outer list, a group index past its end or a null inner list all give 0; e.g.
        // three groups with two child lists gives group 2 no children.
        if (childItems == null || groupPosition >= childItems.size() || childItems.get(groupPosition) == null) {
            return 0;
        }
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return null == groups ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    	ViewHolder holder = ViewHolder.create(groupLayoutId, convertView, context, parent);

        // 设置分组内容
        // 设备名称
        TextView name = (TextView) holder.findViewById(R.id.item_title);
        name.setText(((DeviceInfo2) getGroup(groupPosition)).getDeviceNameAlias());
        // 左侧
        ImageView imageLeft = (ImageView) holder.findViewById(R.id.item_left_icon);
        holder.findViewById(R.id.link_list_line).setBackgroundResource(R.color.colour_list_dividingline_n);
        // 判断是否是当前展开项，从而切换左侧箭头
        if (isExpanded) {
            imageLeft.setBackgroundResource(R.drawable.common_body_down_n);
        } else {
            imageLeft.setBackgroundResource(R.drawable.devicemanager_arrow_select);
        }

        return holder.getView();

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
