/*
 * Binds favorite-channel rows by resolving each stored channel id to a device name and a channel
 * name every time a row is drawn. Ids at or above 1000000 are cloud channels and are looked up in
 * the account's cloud tables; lower ids go to the local stores. The same threshold also decides
 * whether the cloud badge shows, so both checks must change together.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.favorite.bean.FavoriteChannel;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.base.adapter.ItemViewHolder;
import com.mm.android.mobilecommon.base.adapter.ListAdapter2;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

public class FavoriteChannelAdapter extends ListAdapter2<FavoriteChannel> {
    protected Context context;

    public FavoriteChannelAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    // Returns {device name, channel name}; ids from 1000000 up are cloud channels
    private String[] loadNames(int channelId) {
        // Any slot whose lookup finds nothing stays null.
        String[] names = new String[2];
        if (channelId >= 1000000) {
            // Id 1000007 is looked up as cloud channel 7 under the current account. The device
            // name then comes from that channel's serial number, so a missing channel leaves both
            // names null.
            ChannelEntity channelEntity = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
            if (channelEntity != null) {
                names[1] = channelEntity.getName();
                DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                if (deviceEntity != null) {
                    names[0] = deviceEntity.getDeviceName();
                }
            }
        } else {
            // Channel and device are fetched independently, so either name can be set without the
            // other.
            Channel channel = ChannelDao2.getInstance().getChannelById(channelId);
            DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceByChannelId(channelId);
            if (deviceInfo2 != null) {
                names[0] = deviceInfo2.getDeviceNameAlias();
            }
            if (channel != null) {
                names[1] = channel.getName();
            }
        }

        return names;
    }

    @Override
    public void convert(final ItemViewHolder helper, FavoriteChannel item, int position, ViewGroup parent) {
        final TextView channelName = (TextView) helper.getView(R.id.channel_name);
        final TextView devName = (TextView) helper.getView(R.id.dev_name);
        ImageView cloudIcon = (ImageView) helper.getView(R.id.cloud_icon);
        helper.getView(R.id.line).setVisibility(View.VISIBLE);
        // Names are read from the stores on every bind, without caching.
        String[] strArr = loadNames(getItem(position).getChannelId());
        devName.setText(strArr[0]);
        channelName.setText(strArr[1]);
        // Setting visibility in both branches keeps recycled row views from showing a stale badge.
        if (getItem(position).getChannelId() >= 1000000) {
            cloudIcon.setVisibility(View.VISIBLE);
        } else {
            cloudIcon.setVisibility(View.GONE);
        }
    }
}
