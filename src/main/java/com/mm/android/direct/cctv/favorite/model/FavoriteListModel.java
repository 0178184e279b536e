/*
 * Supplies the list screen with every stored favorite group for the current username.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;

import com.mm.android.app.ProviderFactory;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;

import java.util.List;

public class FavoriteListModel implements ListModelContract {

    private Context context;

    public FavoriteListModel(Context context) {
        this.context = context;
    }

    @Override
    public List<ChannelGroup> loadGroups() {
        // Returns whatever the DAO holds for that username, with no filtering or sorting here.
        return ChannelGroupDao.getInstance().getAllGroups(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
    }

}
