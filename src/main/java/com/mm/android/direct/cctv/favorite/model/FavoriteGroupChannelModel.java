/*
 * Loads one favorite group from ChannelGroupDao and turns its channel map into FavoriteChannel
 * rows for display, skipping the offset channel ids when no account user id is present.
 * loadChannels must be called first, because it stores the group id and the fetched group.
 * getGroup, getGroupId, removeChannel and reloadChannels all reuse those stored values.
 * removeChannel edits the stored group's map and writes the whole row back, and reloadChannels
 * then rereads the group by the stored id so the list reflects that write.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.app.ProviderFactory;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.android.direct.cctv.favorite.bean.FavoriteChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteGroupChannelModel implements GroupChannelModelContract {

    private Context context;
    /**
     * Set by each load. It is null if no group matched the id, and in that case the loads return
     * an empty list.
     */
    private ChannelGroup group;
    private int groupId;

    public  FavoriteGroupChannelModel(Context context) {
        this.context = context;
    }

    @Override
    public ChannelGroup getGroup() {
        return  group;
    }

    @Override
    public List<FavoriteChannel> loadChannels(int groupId) {
        this.groupId = groupId;
        String uid = ProviderFactory.getAccountProvider().getUserId();
        group = ChannelGroupDao.getInstance().getGroupById(groupId, context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));

        List<FavoriteChannel> results = new ArrayList<>();
        results.clear();

        FavoriteChannel channel;
        if (group != null) {
            // Each map entry maps a channel id to its stored label, and the rows come out in the
            // map's own iteration order.
            for (Map.Entry<Integer, String> cell : group.getChannelMap().entrySet()) {
                // cloud channels (offset ids) are only listed while a cloud account is logged in
                if (cell.getKey() >= 1000000 && TextUtils.isEmpty(uid)) {
                    continue;
                }
                channel = new FavoriteChannel(cell.getKey(), cell.getValue());
                results.add(channel);
            }
        }

        return results;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public void removeChannel(int id) {
        // Needs an earlier load that returned a non-null group. The removal changes only the
        // in-memory map until updateGroupRow persists the row.
        group.getChannelMap().remove(id);
        ChannelGroupDao.getInstance().updateGroupRow(group);
    }

    @Override
    public List<FavoriteChannel> reloadChannels() {
        String uid = ProviderFactory.getAccountProvider().getUserId();
        // Applies the same filtering as loadChannels, but with the id kept from that call. For
        // example, after removeChannel(5) the reread group no longer lists channel 5.
        group = ChannelGroupDao.getInstance().getGroupById(groupId, context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));

        List<FavoriteChannel> results = new ArrayList<>();
        results.clear();

        FavoriteChannel channel;
        if (group != null) {
            for (Map.Entry<Integer, String> cell :
                    group.getChannelMap().entrySet()) {
                if (cell.getKey() >= 1000000 && TextUtils.isEmpty(uid)) {
                    continue;
                }
                channel = new FavoriteChannel(cell.getKey(), cell.getValue());
                results.add(channel);
            }
        }

        return results;
    }

}
