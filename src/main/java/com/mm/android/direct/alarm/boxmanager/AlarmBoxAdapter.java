/*
 * Backs the alarm box list. It loads type 2 devices from DeviceDao2 into items, either all of them
 * or those matching a name search, and builds one row per device with a header and a foldable
 * panel of edit, config and delete buttons. foldStates, keyed by row index, records which panels
 * are open and is read on every getView. selectedPosition remembers the last opened row so that
 * opening another row closes it. Taps go to the OnBoxActionListener; with no listener, a header
 * tap opens AlarmActivity for that box instead and the fold arrow is hidden.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmBoxAdapter extends BaseAdapter {

	Context context;
	ArrayList<DeviceInfo> items;
	private LayoutInflater inflater;
	int backgroundRes;
	/**
	 * Row index of the most recently expanded panel, or -1 before any row has been expanded; it is
	 * not cleared when that row is folded again.
	 */
	int selectedPosition = -1;
	OnBoxActionListener listener;
	/**
	 * Keyed by row index, not by device, so a state stays with its position across reloads;
	 * entries are only ever added as false, and only for indexes that have none.
	 */
	HashMap<Integer, Boolean> foldStates;
	ListView listView;

	public interface OnBoxActionListener {
		public void onEditItem(int position);

		public void onConfigItem(int position);

		public void onDeleteItem(int position);

		public void onItemExpanding();
	}

	public AlarmBoxAdapter(Context context, OnBoxActionListener listener, ListView listView) {
		this.context = context;
		this.items = new ArrayList<DeviceInfo>();
		inflater = LayoutInflater.from(context);
		backgroundRes=R.drawable.alarmboxmanager_bg;
		this.listener = listener;
		this.listView = listView;
		foldStates = new HashMap<Integer,Boolean>();
	}


	/**
	 * Starts AlarmActivity in a new task with the device id under "box_id"; reached only when no
	 * listener is set.
	 */
	private void openAlarmBox(int deviceId){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putInt("box_id", deviceId);
		intent.putExtras(bundle);
		intent.setClass(context, AlarmActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Replaces items with all type 2 devices and gives each index a fold flag, so getView can
	 * unbox foldStates.get(position) without a missing key. Existing flags are kept, so an open
	 * row 0 stays open after a reload.
	 */
	protected void reloadItems(){
		items.clear();

		List<DeviceInfo2> deviceInfos = DeviceDao2.getInstance().getDevicesByType(2);
		if (deviceInfos != null) {
			int k = 0;
			for (DeviceInfo2 temp : deviceInfos) {
				items.add((DeviceInfo)temp);
				if(!foldStates.containsKey(k)){
					foldStates.put(k, false);
				}
				k++;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Works like reloadItems but keeps only the type 2 devices whose name matches text, as
	 * DeviceDao2 decides. Flags are reused by index, so the match shown at row 0 takes row 0's
	 * earlier state.
	 */
	public void searchItems(String text){
		items.clear();
		List<DeviceInfo2> deviceInfos = DeviceDao2.getInstance().searchDevicesByName(text, 2);
		if (deviceInfos != null) {
			int k = 0;
			for (DeviceInfo2 temp : deviceInfos) {
				items.add((DeviceInfo)temp);
				if(!foldStates.containsKey(k)){
					foldStates.put(k, false);
				}
				k++;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers identify rows by position instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are inflated and cached only for a new row. Recycled rows reuse the
		// ViewHolder kept in the tag, so every per-position value and listener below must be set
		// again on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.alarmbox_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.alarmbox_icon);
			holder.descView= (TextView) convertView.findViewById(R.id.alarmbox_item_desc);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.alarmbox_arrow);

			holder.topContent = convertView.findViewById(R.id.top_content);
			holder.actionContent = convertView.findViewById(R.id.action_content);
			holder.editButton = convertView.findViewById(R.id.alarmbox_edit);
			holder.configButton = convertView.findViewById(R.id.alarmbox_config);
			holder.deleteButton = convertView.findViewById(R.id.alarmbox_delete);
			convertView.setBackgroundResource(R.color.colour_title_background_n);
			holder.divider = convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.descView.setText(items.get(position).getDeviceNameAlias());

		holder.icon.setImageResource(backgroundRes);
		if(!foldStates.get(position).booleanValue()){
			holder.actionContent.setVisibility(View.GONE);
			holder.arrowView.setImageResource(R.drawable.cameralist_body_dividefold_h);
		}else{
			holder.actionContent.setVisibility(View.VISIBLE);
			holder.arrowView.setImageResource(R.drawable.cameralist_body_divideunfold_h);
		}

		// The last row gets no divider; every other row shows one again, which matters for
		// recycled views.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		final View rowRef = convertView;
		final ViewHolder holderRef = holder;
		holder.topContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					// The panel's current visibility, not foldStates, decides whether this tap
					// opens or closes the row.
					if (holderRef.actionContent.getVisibility() == View.GONE) {
						listener.onItemExpanding();
						holderRef.actionContent.setVisibility(View.VISIBLE);
						holderRef.arrowView.setImageResource(R.drawable.cameralist_body_divideunfold_h);
						// Clearing the previous row's flag and calling notifyDataSetChanged makes
						// the list redraw its rows. The earlier panel is then drawn folded, while
						// this position is marked open just below.
						if (selectedPosition != -1) {
							foldStates.put(selectedPosition, false);
							notifyDataSetChanged();
						}
						selectedPosition = position;
						foldStates.put(position, true);
						// scroll so the expanded actions become visible
						holderRef.actionContent
								.post(new Runnable() {
									@Override
									public void run() {
										// Posted so the action panel is laid out and its height is
										// known. Example: row bottom 900, list height 800, panel
										// 120 scrolls by 220 over 50 ms.
										int top = rowRef.getBottom();
										int screenHeight = listView.getHeight();
										if (top > screenHeight) {
											int height = holderRef.actionContent
													.getHeight();
											int move = top - screenHeight + height;
											listView.smoothScrollBy(move, 50);
										}
									}
								});
					} else {
						holderRef.actionContent.setVisibility(View.GONE);
						holderRef.arrowView.setImageResource(R.drawable.cameralist_body_dividefold_h);
						// Folding leaves selectedPosition unchanged, so a later expand elsewhere
						// clears this index's flag again, which is already false.
						foldStates.put(position, false);
					}
				} else {
					openAlarmBox(items.get(position).getId());
				}
			}
		});

		if (listener != null) {
			holder.deleteButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onDeleteItem(position);
							// Drops the flag for this index; the next reloadItems adds a false
							// flag back for any index that lacks one.
							foldStates.remove(position);
						}
					});
			holder.editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onEditItem(position);
				}
			});
			holder.configButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					listener.onConfigItem(position);
				}
			});
		} else {
			// Without a listener the header only opens the box, so the fold arrow is hidden.
			holder.arrowView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView descView;
		ImageView arrowView;
		View topContent;
		View actionContent;
		View editButton;
		View configButton;
		View deleteButton;
		View divider;
	}

}
