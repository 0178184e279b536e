/*
 * Lists stored door-station push messages inside the main activity, borrowing its title bar for a
 * clear-all button. The messages list object is shared with DoorMessageAdapter, so reloads clear
 * and refill it in place instead of replacing it. The fragment is registered with
 * PushMessageDispatcher from onCreate to onDestroy, and onPushChanged reloads the list on the UI
 * thread while the fragment is visible. Taps mark non-call messages read, long presses delete
 * after confirmation, and the push_config button opens DoorDevicePushActivity.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.c2dm.PushMessageDispatcher;
import com.mm.android.direct.commonmodule.c2dm.PushMessageListener;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import java.util.List;

/**
 * 门口机推送消息列表页面
 */
public class DoorMessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PushMessageListener {

	/**
	 * The fragment's own title layout is hidden; the clear-all button and title are set on the
	 * main activity's title bar.
	 */
	private void initViews(View view) {
		View titleLayout = view.findViewById(R.id.title_layout);
		titleLayout.setVisibility(View.GONE);

		View titleView = AppUtils.getMainActivity(getActivity()).findViewById(R.id.title);
		ImageView ivClearAll = (ImageView) titleView.findViewById(R.id.title_right_image);
		ivClearAll.setVisibility(View.VISIBLE);
		ivClearAll.setBackgroundResource(R.drawable.title_btn_clearall);
		ivClearAll.setOnClickListener(this);

		titleView.findViewById(R.id.door_tag).setVisibility(View.GONE);
		titleView.findViewById(R.id.title_center).setVisibility(View.VISIBLE);
		((TextView) titleView.findViewById(R.id.title_center)).setText(R.string.fun_event_list);

		emptyView = view.findViewById(R.id.empty_message_lv);
		listView = (ListView) view.findViewById(R.id.list);
		// The adapter keeps this same list object, which is why reloadMessages must refill it
		// rather than reassign it.
		adapter = new DoorMessageAdapter(getActivity(), messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		View btnPushConfigView = view.findViewById(R.id.push_config);
		btnPushConfigView.setVisibility(View.VISIBLE);
		btnPushConfigView.setOnClickListener(this);
	}

	/**
	 * Must run before initViews, since the adapter captures the list reference at construction.
	 */
	private void loadMessages() {
		messages = DoorMessageManager.getInstance().getAll(getActivity());
	}

	/**
	 * Shows the empty placeholder instead of the list when there are no messages.
	 */
	private void updateEmptyState() {
		if (messages.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refilling in place keeps the adapter reading the same list object.
	 */
	private void reloadMessages() {
		messages.clear();
		messages.addAll(DoorMessageManager.getInstance().getAll(getActivity()));
		adapter.notifyDataSetChanged();
	}

	/**
	 * With no messages only a toast is shown and no dialog opens.
	 */
	public void confirmClearAll() {
		if (messages == null || messages.size() == 0) {
			showToast(R.string.push_no_data, 0);
			return;
		}
		new CommonAlertDialog.Builder(getActivity()).setMessageRes(R.string.common_msg_del_allpush_confirm)
				.setCancelable2(false)
				.setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
					@Override public void onClick(CommonAlertDialog arg0, int arg1) {
						DoorMessageManager.getInstance().clearAll(getActivity());
						reloadMessages();
						updateEmptyState();

					}
				})
				.setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
					@Override public void onClick(CommonAlertDialog arg0, int arg1) {
						arg0.cancel();
					}
				})
				.show();
	}

	private ListView listView;
	private DoorMessageAdapter adapter;
	private View emptyView;
	private List<DoorMessage> messages;

	/**
	 * No action; list updates arrive through onPushChanged.
	 */
	@Override public void onMessageReceived(Message message) {
	}

	@Override public void onPushChanged() {
		// The callback may come from another thread, so the reload is posted to the UI thread, and
		// is skipped while hidden or before the adapter exists.
		if (isVisible() && adapter != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					reloadMessages();
					updateEmptyState();
				}
			});
		}
	}

	///////////////////////////////////////////////////////////////////click listener

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_right_image:
			confirmClearAll();
			break;
		case R.id.push_config:
			Intent intent = new Intent();
			intent.setClass(getActivity(), DoorDevicePushActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitleEnabled(false);

		// Paired with the unregister in onDestroy so the dispatcher stops calling this fragment
		// once it is destroyed.
		PushMessageDispatcher.getInstance().registerListener(this);
	}

	@Override public void onDestroy() {
		PushMessageDispatcher.getInstance().unregisterListener(this);
		super.onDestroy();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list, container, false);
		loadMessages();
		initViews(view);
		return view;
	}

	/**
	 * Call messages are ignored. Other unread messages are marked read in memory and storage, then
	 * the list is reloaded; already read ones cause nothing.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoorMessage message = messages.get(position);
		if ("call".equals(message.eventType)) {
			return;
		}
		//更新消息已读为true
		if (!message.read) {
			message.read = true;
			DoorMessageManager.getInstance().markRead(getActivity(), message.id);
			reloadMessages();
			updateEmptyState();
		}
	}

	@Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final DoorMessage target = messages.get(position);
		new CommonAlertDialog.Builder(getActivity()).setMessageRes(R.string.common_msg_del_confirm)
				.setCancelable2(false)
				.setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
					@Override public void onClick(CommonAlertDialog arg0, int arg1) {
						// The message is taken when the long press happens, so later list
						// reloads do not change which one is deleted.
						DoorMessageManager.getInstance().delete(getActivity(), target.id);
						reloadMessages();
						updateEmptyState();

					}
				})
				.setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
					@Override public void onClick(CommonAlertDialog arg0, int arg1) {
						arg0.cancel();
					}
				})
				.show();
		// Returning true consumes the long press, so an item click does not fire as well.
		return true;
	}

	@Override public void onResume() {
		super.onResume();
		// Reloading here picks up messages stored or removed while the fragment was not resumed.
		reloadMessages();
		updateEmptyState();
	}

	///////////////////////////////////////////////////////////////////list view adapter
	static class DoorMessageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * The same list object as the fragment's messages field.
		 */
		private List<DoorMessage> items;

		public DoorMessageAdapter(Context context, List<DoorMessage> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override public int getCount() {
			return items.size();
		}

		/**
		 * Click handlers index the fragment's messages list directly, so these two are not relied
		 * on.
		 */
		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		/**
		 * The separator is hidden on the last row only. Call messages show a fixed label and call
		 * status icons; others show their raw eventType text. The status icon reflects the read
		 * flag.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			DoorMessageViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.door_massage_item, null);
				holder = new DoorMessageViewHolder();
				holder.eventIcon = (ImageView) convertView.findViewById(R.id.event_icon);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.statue_icon);
				holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
				holder.eventType = (TextView) convertView.findViewById(R.id.event_type);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (DoorMessageViewHolder) convertView.getTag();
			}


			DoorMessage message = items.get(position);
			holder.eventIcon.setVisibility(View.GONE);
			if (position == getCount() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			if ("call".equals(message.eventType)) {
				holder.eventIcon.setBackgroundResource(R.drawable.door_event_body_call_n);
				if (message.read) {
					holder.statusIcon.setBackgroundResource(R.drawable.door_event_body_call_ok_n);
				} else {
					holder.statusIcon.setBackgroundResource(R.drawable.door_event_body_call_no_n);
				}
				holder.eventType.setText(R.string.push_door_call);
			} else {
				holder.eventIcon.setBackgroundResource(R.drawable.door_event_body_arm_n);
				if (message.read) {
					holder.statusIcon.setBackgroundResource(R.drawable.door_event_body_news_ok_n);
				} else {
					holder.statusIcon.setBackgroundResource(R.drawable.door_event_body_news_no_n);
				}
				holder.eventType.setText(message.eventType);
			}
			holder.deviceName.setText(message.deviceName);
			holder.time.setText(message.time);
			return convertView;
		}

		static class DoorMessageViewHolder {
			ImageView eventIcon;
			ImageView statusIcon;
			TextView deviceName;
			TextView eventType;
			TextView time;
			View line;
		}
	}
}
