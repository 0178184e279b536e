/*
 * Lists channel groups, each row showing the group's name and, in brackets, how many of its
 * channel ids count. Rows are recycled through a ViewHolder kept in the view's tag. The count rule
 * depends on the owner id, read once from the account provider when the adapter is built. A
 * non-zero darkMode switches rows to white text on a transparent background, and setGroups swaps
 * the whole list and asks the list to redraw.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource;
import com.mm.device.ChannelGroup;

import java.util.List;

public class FavoriteGroupAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<ChannelGroup> groups;

    private GroupClickListener listener;

    /**
     * Read once in the constructor, so a later change of account is not seen until a new adapter
     * is made.
     */
    private String ownerId;
    /**
     * Fixed for the adapter's lifetime, so the styling applied in getView never has to be undone
     * on recycled rows.
     */
    private int darkMode;

    public FavoriteGroupAdapter(Context context, List<ChannelGroup> groups, int darkMode) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.ownerId = ProviderFactory.getAccountProvider().getOwnerId();
        this.darkMode = darkMode;
    }

    public void setListener(GroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * The reference is stored as given; it must be non-null because getCount and getView read it
     * directly.
     */
    public void setGroups(List<ChannelGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a group when setGroups reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(PlayResource.layout.play_preview_favorite_group_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(PlayResource.id.group_name);
            holder.playCountText = (TextView) convertView.findViewById(PlayResource.id.group_play_text);
            holder.playView = convertView.findViewById(PlayResource.id.group_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        if (darkMode != 0) {
            convertView.setBackgroundResource(android.R.color.transparent);
            holder.nameText.setTextColor(Color.WHITE);
            holder.playCountText.setTextColor(Color.WHITE);
        }

        holder.nameText.setText(groups.get(position).getName());

        // id大于等于1000000的通道只在ownerId不为空时计数
        List<Integer> idList = groups.get(position).getChannelIds();
        // Example: ids [5, 1000001, 2000000] give (3) when an owner id is set and (1) when it is
        // empty.
        int channelCount = 0;
        for (int i = 0; i < idList.size(); i++) {
            if (idList.get(i) >= 1000000) {
                if (!TextUtils.isEmpty(ownerId)) {
                    channelCount++;
                }
            } else {
                channelCount++;
            }
        }
        holder.playCountText.setText("(" + channelCount + ")");

        return convertView;
    }

    public interface GroupClickListener {
    }

    static class ViewHolder {
        TextView nameText;
        TextView playCountText;
        View playView;
    }
}
