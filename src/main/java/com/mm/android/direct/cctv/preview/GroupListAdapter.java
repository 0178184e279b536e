/*
 * Binds channel groups to list rows that show the group name and, as "(n)", how many of its
 * channels count as playable. Cloud channels, with ids of 1000000 or more, count only when an
 * account key is set. That key is read in the constructor and can be replaced through
 * setAccountKey. A nonzero mode draws rows on a transparent background with white text.
 */
package com.mm.android.direct.cctv.preview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.ChannelGroup;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ChannelGroup> groups;
	private GroupListener listener;
	private String accountKey;
	private int mode;

	public interface GroupListener {
	}

	public GroupListAdapter(Context context, List<ChannelGroup> groups,int mode) {
		super();
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(this.context);
		this.accountKey = ProviderFactory.getAccountProvider().getAccountKey();
		this.mode = mode;
	}

	public void setListener(GroupListener listener) {
		this.listener = listener;
	}

	/**
	 * The new key affects only rows bound after this call; counts already on screen stay until
	 * getView runs for them again.
	 */
	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, not group ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int playNum = 0;
		final GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.favorite_group_item, null);
			holder = new GroupViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
			holder.playText = (TextView) convertView.findViewById(R.id.group_play_text);
			holder.playButton = convertView.findViewById(R.id.group_play);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// The nonzero-mode styling is applied on every bind and never undone; mode is fixed per
		// adapter, so recycled rows always share it.
		if(this.mode!=0){
			convertView.setBackgroundResource(android.R.color.transparent);
			holder.nameView.setTextColor(Color.WHITE);
			holder.playText.setTextColor(Color.WHITE);
		}

		holder.nameView.setText(groups.get(position).getName());

		List<Integer> channelIds = groups.get(position).getChannelIds();

		// cloud channels (id >= 1000000) only count when an account is logged in
		for (int i = 0; i < channelIds.size(); i++) {
			// For channel ids [3, 1000005] the count is 1 with no account key and 2 with one.
			if (channelIds.get(i) >= 1000000) {
				if (!TextUtils.isEmpty(accountKey)) {
					playNum++;
				}
			} else {
				playNum++;
			}
		}

		holder.playText.setText("(" + playNum + ")");

		return convertView;
	}

	static class GroupViewHolder {
		TextView nameView;
		View playButton;
		TextView playText;
	}
}
