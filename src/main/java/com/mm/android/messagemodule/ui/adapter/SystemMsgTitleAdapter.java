/*
 * Binds link messages to rows that show a title and a yy/MM/dd HH:mm:ss time, with swiping turned
 * off for every row.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.mobilecommon.viewholder.ViewHolder;

import java.util.List;

public class SystemMsgTitleAdapter extends SwipeItemAdapter<LinkMessage> {

    public SystemMsgTitleAdapter(int layoutResId, List<LinkMessage> data, Context context) {
        super(layoutResId, data, context);
    }


    @Override
    public int mapPosition(int position) {
        return R.id.swipe;
    }

    @Override
    public void convert(ViewHolder helper, LinkMessage message, int position, ViewGroup parent) {
        // The title comes from the item looked up by position, while the time comes from the
        // message argument.
        LinkMessage item = getItem(position);
        TextView tvTitle = (TextView) helper.findView(R.id.system_msg_title_tv);
        TextView tvTime = (TextView) helper.findView(R.id.system_msg_time_tv);

        String titleStr = item.getLinkTitle();
        // TextUtils.isEmpty covers both null and "", so for example a message whose title is ""
        // shows its link URL instead.
        tvTitle.setText(TextUtils.isEmpty(titleStr) ? item.getLinkUrl() : titleStr);
        tvTime.setText(DateUtil.format(message.getTime(), "yy/MM/dd HH:mm:ss"));
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swiping is off for all link rows.
        return false;
    }

}
