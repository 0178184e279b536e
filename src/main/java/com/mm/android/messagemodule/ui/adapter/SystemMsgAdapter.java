/*
 * Binds each channel message to a row that shows the channel alias and the time formatted as
 * yy/MM/dd HH:mm:ss, in white text over a fixed title background, and turns off swiping for every
 * row.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.mobilecommon.viewholder.ViewHolder;

import java.util.List;

public class SystemMsgAdapter extends SwipeItemAdapter<ChannelMessage> {
    public SystemMsgAdapter(int layoutResId, List<ChannelMessage> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    public int mapPosition(int position) {
        // Returns the same swipe view id whatever the position is.
        return R.id.swipe;
    }

    @Override
    public void convert(ViewHolder helper, ChannelMessage item, int position, ViewGroup parent) {
        TextView tvCamera = (TextView) helper.findView(R.id.system_msg_title_tv);
        TextView tvTime = (TextView) helper.findView(R.id.system_msg_time_tv);
        // Both the swipe container and the item view get this background on every bind, so a
        // recycled row picks it up again.
        helper.findView(R.id.swipe).setBackgroundResource(R.drawable.mobile_title_background_n);
        helper.findView(R.id.swipe_item).setBackgroundResource(R.drawable.mobile_title_background_n);
        tvCamera.setTextColor(Color.parseColor("#ffffff"));
        tvTime.setTextColor(Color.parseColor("#ffffff"));
        tvCamera.setText(item.getChannelAlias());
        tvTime.setText(DateUtil.format(item.getTime(), "yy/MM/dd HH:mm:ss"));
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Returning false for every position keeps rows from being swiped open.
        return false;
    }
}
