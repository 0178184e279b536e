/*
 * Declares the single call the group list needs: fetch all favorite groups.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.device.ChannelGroup;

import java.util.List;

public interface ListModelContract {

    List<ChannelGroup> loadGroups();

}
