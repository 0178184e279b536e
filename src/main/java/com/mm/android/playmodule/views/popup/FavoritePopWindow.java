package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.view.View;

import com.mm.device.ChannelGroup;

import java.util.List;

/**
 * The favourite-groups popup of the preview screen: the list of groups (tapping one posts
 * favItemClickAction with its index) with an add entry. setData/updateData refresh the list.
 */
public class FavoritePopWindow extends FavoritePopup {

	protected FavoritePopWindow(Activity activity, List<ChannelGroup> channelGroup, View contentView, int width, int height, int listMode) {
		super(activity, channelGroup, contentView, width, height, listMode);
	}

	/** Shows these groups. */
	public void setData(List<ChannelGroup> groups) {
		setFavorites(groups);
	}

	/** Shows these groups; with scrollToEnd the newest (last) group is scrolled into view. */
	public void updateData(List<ChannelGroup> groups, boolean scrollToEnd) {
		setFavoritesAndScroll(groups, scrollToEnd);
	}
}
