/*
 * Binds favorite channel groups into list rows that show a fixed group icon and the group's name,
 * with the arrow and the divider hidden.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.base.adapter.ItemViewHolder;
import com.mm.android.mobilecommon.base.adapter.ListAdapter2;
import com.mm.device.ChannelGroup;

public class FavoriteGroupAdapter extends ListAdapter2<ChannelGroup> {
    protected Context context;

    public FavoriteGroupAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(final ItemViewHolder helper, ChannelGroup item, int position, ViewGroup parent) {
        ImageView icon = (ImageView) helper.getView(R.id.device_icon);
        TextView deviceDesc = (TextView) helper.getView(R.id.device_item_desc);
        ImageView arrow = (ImageView) helper.getView(R.id.device_arrow);
        View line = helper.getView(R.id.line);
        helper.getView(R.id.root);
        icon.setBackgroundResource(R.drawable.menu_favorite_group);
        arrow.setBackgroundResource(R.drawable.common_body_next_n);
        // Arrow and divider visibility are set on every bind, so a recycled row never keeps the
        // state of another row type. The arrow drawable is assigned even though the arrow stays
        // hidden.
        arrow.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        deviceDesc.setText(getItems().get(position).getName());
    }
}
