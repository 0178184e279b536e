/*
 * Fills the rows of a non-swipeable list of linked camera clips: each row shows the channel name
 * (or the message name when the channel has none), the clip's time of day and a snapshot.
 * Snapshots go through the universal image loader, with a decode listener keyed by the device
 * password or, failing that, the device serial. The row's live button reports its position to the
 * OnChannelClickListener given at construction.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.LinkageMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.mobilecommon.viewholder.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The camera clips linked to an accessory alarm: snapshot, channel name and time per row. A tap on
 * the row plays the clip (the list's item click); the live button of a row opens the channel's
 * live view through OnChannelClickListener.
 */
public class AlarmPeripheralMessageAdapter extends SwipeItemAdapter<LinkageMessageInfo> {

    /**
     * The position passed is the one the row was bound with, captured when convert last ran for
     * that view.
     */
    public interface OnChannelClickListener {
        /** The live button of the row at position was tapped. */
        void onItemClick2(int position);
    }

    /**
     * May be null; the live button then does nothing when tapped.
     */
    private final OnChannelClickListener channelClickListener;
    /**
     * One options object shared by every row, so the same small default cover shows while loading,
     * for an empty URI and on failure, and decoded images are kept in memory between rows.
     */
    private final DisplayImageOptions imageOptions;

    /**
     * The layout behind layoutId must contain channel_name_tv, time_tv, icon_view and live_btn,
     * since convert looks up all four on each bind.
     */
    public AlarmPeripheralMessageAdapter(int layoutId, List<LinkageMessageInfo> items, Context context,
                                         OnChannelClickListener channelClickListener) {
        super(layoutId, items, context);
        this.channelClickListener = channelClickListener;
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.message_module_common_defaultcover_small)
                .showImageOnFail(R.drawable.message_module_common_defaultcover_small)
                .cacheInMemory(true).build();
    }

    @Override
    public void convert(ViewHolder holder, LinkageMessageInfo item, final int position, ViewGroup parent) {
        // The row's data is read by position through getItem, not taken from the item argument.
        LinkageMessageInfo message = getItem(position);
        TextView nameView = (TextView) holder.findView(R.id.channel_name_tv);
        TextView timeView = (TextView) holder.findView(R.id.time_tv);
        ImageView iconView = (ImageView) holder.findView(R.id.icon_view);
        View liveView = holder.findView(R.id.live_btn);

        // A null or empty channel name falls back to the message's own name, so a row always shows
        // one of the two.
        String name = message.getChannelName();
        if (TextUtils.isEmpty(name)) {
            name = message.getName();
        }
        nameView.setText(name);
        // A 24-hour clock with seconds, for example a clip at 2:05:09 in the afternoon shows as
        // 14:05:09.
        timeView.setText(DateUtil.format(message.getTime(), "HH:mm:ss"));
        String thumbUrl = message.getThumbnailUrl();
        // With no thumbnail URL the default cover is set directly, so a reused row view does not
        // keep the snapshot it showed for an earlier row.
        if (TextUtils.isEmpty(thumbUrl)) {
            iconView.setImageResource(R.drawable.message_module_common_defaultcover_small);
        } else {
            // Snapshots are decoded with the device password, or its serial when none is stored.
            String key = ProviderFactory.getDeviceProvider().getDevicePassword(message.getDeviceSnCode());
            if (TextUtils.isEmpty(key)) {
                key = message.getDeviceSnCode();
            }
            // The serial is passed beside the key so the decode listener gets both the key and the
            // device it belongs to.
            ImageLoader.getInstance().displayImage(thumbUrl, iconView, imageOptions,
                    ProviderFactory.getDecodeProvider().getImageLoadingListener(key, message.getDeviceSnCode()));
        }
        // A fresh listener is set on every bind, replacing the one from the row this view showed
        // before, so a tap reports the current position.
        liveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelClickListener != null) {
                    channelClickListener.onItemClick2(position);
                }
            }
        });
    }

    /**
     * Swiping is turned off for every row, so no swipe actions of the base adapter open in this
     * list.
     */
    @Override
    public boolean isSwipeEnabled(int position) {
        return false;
    }
}
