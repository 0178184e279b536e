/*
 * Declares what the group-channel screen needs from its model: load a group's channels by id,
 * remove one, and reload using the stored id.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.device.ChannelGroup;
import com.mm.android.direct.cctv.favorite.bean.FavoriteChannel;

import java.util.List;

public interface GroupChannelModelContract {

    List<FavoriteChannel> loadChannels(int groupId);

    ChannelGroup getGroup();

    int getGroupId();

    void removeChannel(int id);

    List<FavoriteChannel> reloadChannels();
}
