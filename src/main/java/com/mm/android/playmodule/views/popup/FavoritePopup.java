/*
 * Popup listing favourite channel groups through a FavoriteGroupAdapter built in the constructor;
 * it wires its views in onShow rather than setupContent, which is empty. Tapping a group starts
 * the player with favItemClickAction and the group index, the add button stops the player with
 * favAddAction, and cancel dismisses. setFavorites later swaps the adapter data and toggles
 * between the list and an empty-state image.
 */
package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.adapter.FavoriteGroupAdapter;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.app.ProviderFactory;
import com.mm.device.ChannelGroup;

import java.util.List;

public class FavoritePopup extends BasePopupWindow implements View.OnClickListener, FavoriteGroupAdapter.GroupClickListener {
	ListView favoriteList;
	private FavoriteGroupAdapter adapter;
	ImageView noFavImage;

	protected FavoritePopup(Activity activity, List<ChannelGroup> channelGroup, View contentView, int width, int height, int listMode) {
		super(contentView, width, height);
		this.adapter = new FavoriteGroupAdapter(activity, channelGroup, listMode);
		this.adapter.setListener(this);
	}

	@Override
	public void setupContent(Activity activity) {

	}

	public void onShow(Activity activity, boolean isPortrait) {
		super.onShow(activity, isPortrait);

		View contentView = this.getContentView();
		((LinearLayout) contentView.findViewById(PlayResource.id.add)).setOnClickListener(this);
		this.favoriteList = (ListView) contentView.findViewById(PlayResource.id.favorite_list);
		this.favoriteList.setHeaderDividersEnabled(false);
		if (!ProviderFactory.getCompatibleProvider().isPad()) {
			// On phones, portrait shows three 48dp rows, e.g. 3 × 96 px = 288 px if dip2px gives
			// 96; landscape uses -1, MATCH_PARENT, the full height.
			int height = isPortrait ? ClickThrottle.dip2px(activity, 48.0F) * 3 : -1;
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, height);
			this.favoriteList.setLayoutParams(params);
			// The empty header shifts every list position by one on phones, which the click
			// handler subtracts again.
			View view = new View(activity);
			this.favoriteList.addHeaderView(view);
		}

		this.favoriteList.setAdapter(this.adapter);
		this.favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the empty header view takes the first position when it was added
				int realIndex = !ProviderFactory.getCompatibleProvider().isPad() ? position - 1 : position;
				Bundle b = new Bundle();
				b.putInt("integer_param", realIndex);
				PlayCameraHelper.startPlayer(PlayControlEvent.favItemClickAction, b);
			}
		});
		// Not every layout has a cancel view, so it is wired only when found.
		View cancleView = contentView.findViewById(PlayResource.id.cancle);
		if (cancleView != null) {
			cancleView.setOnClickListener(this);
		}
		this.noFavImage = (ImageView) contentView.findViewById(PlayResource.id.no_fav_img);

		// An empty adapter hides the list and shows the no-favourites image instead.
		if (this.adapter.getCount() == 0) {
			this.favoriteList.setVisibility(View.GONE);
			this.noFavImage.setVisibility(View.VISIBLE);
		} else {
			this.favoriteList.setVisibility(View.VISIBLE);
			this.noFavImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs onShow to have run first, since only it assigns favoriteList and noFavImage.
	 */
	public void setFavorites(List<ChannelGroup> channelGroup) {
		this.adapter.setGroups(channelGroup);
		if (this.adapter.getCount() == 0) {
			this.favoriteList.setVisibility(View.GONE);
			this.noFavImage.setVisibility(View.VISIBLE);
		} else {
			this.favoriteList.setVisibility(View.VISIBLE);
			this.noFavImage.setVisibility(View.GONE);
		}
	}

	public void setFavoritesAndScroll(List<ChannelGroup> channelGroup, boolean shouldScroll) {
		setFavorites(channelGroup);
		// Scrolls to the adapter's last position only when asked and there is at least one group.
		if ((shouldScroll) && (this.adapter.getCount() > 0))
			this.favoriteList.setSelection(this.adapter.getCount() - 1);
	}

	public void onClick(View view) {
		int id = view.getId();

		if (PlayResource.id.add == id) {
			// Adding a favourite goes through stopPlayer with favAddAction; the popup itself stays
			// open.
			PlayCameraHelper.stopPlayer(PlayControlEvent.favAddAction);
		} else if (PlayResource.id.cancle == id)
			dismiss();
	}
}
