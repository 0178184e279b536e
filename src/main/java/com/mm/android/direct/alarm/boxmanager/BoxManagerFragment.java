/*
 * Runs the alarm box list screen: it fills an AlarmBoxAdapter in onResume and handles that
 * adapter's row actions by opening the edit, config or delete flows. A search bar switches between
 * a normal and an active view, and typed text reaches filterDevices through SearchTextWatcher. The
 * create-card button swaps the list to an AlarmDeviceCardSelectAdapter for multi-selection; a
 * second press encodes up to ten chosen devices with QrCodeEncoder and opens QRCodeActivity.
 * Deleting runs login release and database removal on a worker thread, then reloads the list on
 * the UI thread.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.cctv.push.PushHelper;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.qrcode.QrCodeEncoder;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.AlarmMessageDao;
import com.mm.device.AlarmPartStore;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxManagerFragment extends BaseFragment implements View.OnClickListener, AlarmBoxAdapter.OnBoxActionListener, SearchTextWatcher.SearchCallback {

	AlarmBoxAdapter adapter;
	Activity activity;
	DeviceInfo selectedDevice;
	PullToRefreshListView listView;
	LinearLayout emptyView;
	ImageView addButton;
	View createCardView;
	AlarmDeviceCardSelectAdapter cardAdapter;
	View cardTitleBar;
	ImageView leftTitleImage;
	ImageView rightTitleImage;
	private View rootView;
	private View searchNormalView;
	private View searchActiveView;
	private View searchCancelView;
	private EditText searchEdit;
	private SearchTextWatcher searchWatcher;
	/**
	 * True while the list shows the card selection adapter; it is checked together with
	 * cardTitleBar's visibility before card mode is entered or left.
	 */
	boolean cardMode = false;

	/**
	 * Called from onCreateView. It needs searchWatcher from onCreate and must run before onResume,
	 * which uses the adapter, list and search views set here.
	 */
	private void initViews(View view) {
		cardTitleBar = (View) view.findViewById(R.id.alarm_device_card_title);
		TextView titleCenter = (TextView) view.findViewById(R.id.title_center);
		titleCenter.setText(getString(R.string.dev_device_card_title));

		leftTitleImage = (ImageView) view.findViewById(R.id.title_left_image);
		leftTitleImage.setBackgroundResource(R.drawable.door_palyback_title_cancel);

		rightTitleImage = (ImageView) view.findViewById(R.id.title_right_image);
		rightTitleImage.setBackgroundResource(R.drawable.title_btn_selectall_selector);
		rightTitleImage.setVisibility(View.VISIBLE);

		// Cancel leaves card mode without encoding by undoing each step of entering it, which
		// restores the box adapter and the search entry; the same steps run when a QR code is
		// created.
		leftTitleImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((AlarmActivity)BoxManagerFragment.this.getActivity()).onCardModeExit();
				cardTitleBar.setVisibility(View.GONE);
				cardMode = false;
				listView.setAdapter(adapter);
				createCardView.setEnabled(true);
				createCardView.clearAnimation();
				searchNormalView.setClickable(true);
			}
		});

		rightTitleImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button's selected state mirrors whether every card is selected. Clearing all
				// disables and fades the create button, and selecting all enables it.
				if (rightTitleImage.isSelected()) {
					rightTitleImage.setSelected(false);
					rightTitleImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
					cardAdapter.setAllSelected(false);
					createCardView.setEnabled(false);
					createCardView.setAnimation(AppUtils.getFadeAnimation());
				} else {
					rightTitleImage.setSelected(true);
					rightTitleImage.setBackgroundResource(R.drawable.common_nav_selectall_n);
					cardAdapter.setAllSelected(true);
					createCardView.setEnabled(true);
					createCardView.clearAnimation();
				}
			}
		});


		activity = getActivity();
		listView = (PullToRefreshListView) view.findViewById(R.id.alarmBox_list);
		emptyView = (LinearLayout) view.findViewById(R.id.alarmbox_no_info);
		addButton = (ImageView) view.findViewById(R.id.add_btn);
		createCardView = view.findViewById(R.id.create_card);

		addButton.setOnClickListener(this);
		createCardView.setOnClickListener(this);

		adapter = new AlarmBoxAdapter(getActivity(), this, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only card mode reacts to row clicks. The click position is reduced by one before
				// it is used as the card index, so list position 3 toggles card 2.
				if (cardMode && cardAdapter != null) {
					cardAdapter.toggleSelection(arg2 - 1);
					boolean allSelected = cardAdapter.isAllSelected();
					rightTitleImage.setSelected(allSelected);
					if (allSelected)
						rightTitleImage.setBackgroundResource(R.drawable.common_nav_selectall_n);
					else
						rightTitleImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
					// The create button can be used only while at least one card is selected.
					ArrayList<Integer> seletedPositions = cardAdapter.getSelectedPositions();
					if(seletedPositions.size() > 0){
						createCardView.setEnabled(true);
						createCardView.clearAnimation();
					}else{
						createCardView.setEnabled(false);
						createCardView.setAnimation(AppUtils.getFadeAnimation());
					}
				}
			}
		});
		searchNormalView = view.findViewById(R.id.device_search_normal);
		searchNormalView.setOnClickListener(this);
		searchActiveView = view.findViewById(R.id.device_search_search);
		searchCancelView = view.findViewById(R.id.device_search_cancel);
		searchCancelView.setOnClickListener(this);
		searchEdit = (EditText) view.findViewById(R.id.device_search_search_edit);
		searchEdit.addTextChangedListener(searchWatcher);
	}

	/**
	 * Returns the search area to idle by clearing the query and showing the create button again;
	 * onResume calls it, so the screen always reopens out of search.
	 */
	private void resetSearchUi(){
		createCardView.setVisibility(View.VISIBLE);
		searchActiveView.setVisibility(View.GONE);
		searchNormalView.setVisibility(View.VISIBLE);
		searchCancelView.setVisibility(View.GONE);
		searchEdit.setText("");
		hideKeyboard();
	}

	/**
	 * Reads adapter.getCount(), so it is called after a reload; an empty adapter swaps the list
	 * for the empty view.
	 */
	private void refreshEmptyView() {
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemExpanding() {
		hideKeyboard();
	}

	@Override
	public void onDeleteItem(int position) {
		hideKeyboard();
		// Kept in selectedDevice, which the dialog callback and the worker thread read later.
		selectedDevice = (DeviceInfo) adapter.getItem(position);
		new CommonAlertDialog.Builder(activity)
				.setMessage(R.string.device_delete_push_cancel)
				.setPositiveButton(R.string.common_title_del,
						new com.mm.android.mobilecommon.dialog.CommonAlertDialog.ClickListener() {

							@Override
							public void onClick(CommonAlertDialog dialog,
												int which) {
								// The progress dialog stays up until the runOnUiThread block
								// dismisses it after the worker finishes.
								showProgressDialog(R.string.common_msg_connecting, false);
								new Thread(new Runnable() {
									public void run() {
										// Only subscribed devices are logged in and released
										// first. The device record, its parts and its messages are
										// deleted in every case, the last two by getUsername().
										if (selectedDevice.isSubscribed()) {
											LoginHandle loginHandle = DeviceLoginManager
													.getInstance()
													.loginDevice(
															selectedDevice);
											releaseDevice(selectedDevice,
													loginHandle.handle);
										}
										DeviceDao2 deviceDao2 = DeviceDao2
												.getInstance();
										deviceDao2.deleteDevice(selectedDevice
												.getId());
										AlarmPartStore.getInstance().deletePartsBySn(selectedDevice.getUsername());
										AlarmMessageDao.getInstance().deleteMessagesBySn(selectedDevice.getUsername());
										// UI work returns to the main thread. The activity is told
										// which id was removed, and the list is reloaded before
										// refreshEmptyView so the empty view matches the new
										// count.
										activity.runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														dismissProgressDialog();
														((AlarmActivity)activity).onBoxDeleted(selectedDevice.getId());
														adapter.reloadItems();
														refreshEmptyView();
														refreshDeviceList();
													}
												});
									}
								}).start();
							}
						}).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {

					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						// Reloading on cancel restores the fold flag for this index, which the
						// adapter's delete handler already removed.
						adapter.reloadItems();
						dialog.dismiss();
					}
				}).show();

	}

	@Override
	public void handleMessage(Message msg) {


	}

	/**
	 * The push config is updated only with a push token, and the login is released either way. The app
	 * name is the package with dots replaced by underscores plus "_alarmbox", e.g. "x.y.z" gives
	 * "x_y_z_alarmbox".
	 */
	public void releaseDevice(DeviceInfo info, long loginHandle) {
		String deviceToken = PushHelper.getInstance()
				.getPushToken(getActivity());
		if (deviceToken != null) {
			PushHelper.getInstance().updatePushConfig(loginHandle, deviceToken, getActivity().getPackageName().replace(".", "_")+ "_" + "alarmbox", 1000L,
					new HashMap<String, ArrayList<Integer>>(), info.getLocation(), info.getDeviceNameAlias(), 2);
		}
		LoginManager.instance().release(String.valueOf(info.getId()));
	}

	@Override
	public void filterDevices(String text) {
		// adapter is created in onCreateView, so text changes that arrive earlier are ignored.
		if(adapter != null) {
			adapter.searchItems(text);
		}
	}
	@Override
	public void onConfigItem(int position) {
		selectedDevice = (DeviceInfo) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), AlarmBoxConfigActivity.class);
		// The whole DeviceInfo goes in as an extra, so it uses the Serializable or Parcelable
		// putExtra overload.
		intent.putExtra("device", selectedDevice);
		startActivity(intent);
	}

	@Override
	public void onEditItem(int position) {
		hideKeyboard();
		selectedDevice = (DeviceInfo) adapter.getItem(position);
		Intent intent = new Intent(getActivity(),
				AlarmBoxDetailActivity.class);
		intent.putExtra("name", selectedDevice.getDeviceNameAlias());
		intent.putExtra("sn", selectedDevice.getUsername());
		intent.putExtra("id", selectedDevice.getId());
		intent.putExtra("type", selectedDevice.getStatus());
		intent.putExtra("action", 0);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 is the add-box screen. A successful add only refreshes the empty view here,
		// because onResume reloads the list.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			refreshEmptyView();
		}
		// Request 300 is the QR code screen; on any result, the select-all button returns to its
		// default unselected look.
		if(requestCode == 300){
			rightTitleImage.setSelected(false);
			rightTitleImage.setBackgroundResource(R.drawable.title_btn_selectall_selector);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			// Opening search hides the create-card button, so card mode cannot start during a
			// search.
			case R.id.device_search_normal:
				searchActiveView.setVisibility(View.VISIBLE);
				searchNormalView.setVisibility(View.GONE);
				searchCancelView.setVisibility(View.VISIBLE);
				searchEdit.requestFocus();
				createCardView.setVisibility(View.GONE);
				showKeyboard();
				break;
			case R.id.device_search_cancel:
				searchActiveView.setVisibility(View.GONE);
				searchNormalView.setVisibility(View.VISIBLE);
				searchCancelView.setVisibility(View.GONE);
				searchEdit.setText("");
				createCardView.setVisibility(View.VISIBLE);
				hideKeyboard();
				// Cancelling search reloads the full type 2 list rather than leaving the last
				// filtered results.
				adapter.reloadItems();
				break;
			case R.id.create_card:
				// cardMode and the title bar's visibility must agree. The first press enters card
				// mode only when both say it is off, and a press encodes only when both say it is
				// on.
				if (cardTitleBar.getVisibility() == View.GONE && !cardMode) {
					cardMode = true;
					((AlarmActivity)getActivity()).onCardModeEnter();
					cardTitleBar.setVisibility(View.VISIBLE);
					cardAdapter = new AlarmDeviceCardSelectAdapter(getActivity());
					listView.setAdapter(cardAdapter);
					createCardView.setEnabled(false);
					createCardView.setAnimation(AppUtils.getFadeAnimation());
					searchNormalView.setClickable(false);
				} else if (cardTitleBar.getVisibility() == View.VISIBLE && cardMode) {
					ArrayList<Integer> selectedPositions = cardAdapter
							.getSelectedPositions();
					// Selected positions are used directly as indexes into this freshly loaded
					// list of type 2 devices.
					List<DeviceInfo2> devices = DeviceDao2.getInstance().getDevicesByType(2);
					if (!selectedPositions.isEmpty()) {
						// An empty selection does nothing. More than ten shows a toast and stays
						// in card mode, so eleven selections are rejected while ten are encoded.
						if (selectedPositions.size() > 10) {
							showToast(R.string.dev_ouput_max, Toast.LENGTH_SHORT);
						} else {
							((AlarmActivity)getActivity()).onCardModeExit();
							cardTitleBar.setVisibility(View.GONE);
							cardMode = false;
							listView.setAdapter(adapter);
							createCardView.setEnabled(true);
							createCardView.clearAnimation();
							searchNormalView.setClickable(true);

							ArrayList devicesSelected = new ArrayList<>();
							for (int i = 0; i < selectedPositions.size(); i++) {
								int pos = selectedPositions.get(i);
								DeviceInfo2 deviceInfo2 = devices.get(pos);
								devicesSelected.add(deviceInfo2);
							}
							// The encoded text goes to QRCodeActivity under "encodeResult";
							// request 300 triggers the select-all reset in onActivityResult.
							String encodeResult = QrCodeEncoder.getInstance().encode(
									devicesSelected, "");
							Intent intent = new Intent(getActivity(),
									QRCodeActivity.class);
							String encode = encodeResult;
							intent.putExtra("encodeResult", encode);
							startActivityForResult(intent, 300);
						}
					}

				}
				break;
			case R.id.add_btn:
				Intent intent = new Intent(getActivity(),
						AddAlarmBoxActivity.class);
				// Request 111 lets onActivityResult refresh the empty view after a box is added.
				startActivityForResult(intent, 111);
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because initViews, called later from onCreateView, attaches it to the
		// search field.
		searchWatcher = new SearchTextWatcher(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.alarm_boxmanager, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded and the empty view refreshed on every return to this screen, which
		// picks up boxes changed elsewhere; any search is then cleared.
		adapter.reloadItems();
		refreshEmptyView();
		resetSearchUi();
	}
}
