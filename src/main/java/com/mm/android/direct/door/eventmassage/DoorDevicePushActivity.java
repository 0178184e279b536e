/*
 * Shows door-station devices whose push alerts can be switched on or off, grouped under optional
 * "cloud" and "local" header rows that expand and collapse. refreshDeviceList rebuilds deviceList
 * from the cloud database and the local DeviceDao2 store according to the two expanded flags, and
 * PushDeviceAdapter draws that list, storing each row's id as the description hint and as the icon
 * tag. Tapping a device switch calls togglePush: ids above 1000000 go through a Firebase token
 * fetch, SendPushIdTask and a channel ability task, whose callbacks continue the chain and persist
 * the result. Other ids log into the device on a worker thread and set or clear its push
 * subscription there.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.push.DevicePushManager;
import com.mm.android.direct.cloud.session.PhoneIdPrefs;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开启门口机推送的设备列表界面
 */
public class DoorDevicePushActivity extends BaseActivity implements View.OnClickListener, SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, SendPushIdTask.SendPushIdListener {
	/**
	 * Holds no items of its own; the adapter reads deviceList directly, so this reference is only
	 * used to call notifyDataSetChanged after a rebuild.
	 */
	private ArrayAdapter pushAdapter;
	/**
	 * Mixes header rows (id -1 for cloud, -2 for local) with device rows; rebuilt in place so the
	 * adapter keeps reading the same list object.
	 */
	private List<DeviceInfo2> deviceList;
	/**
	 * Flipped by taps on the header rows; localExpanded is forced true when the OEM has no cloud
	 * header, because there is then no row to expand it.
	 */
	private boolean cloudExpanded, localExpanded;
	/**
	 * Cloud device being toggled, kept across the asynchronous callbacks so setMotionDetectAlarm
	 * and setChannelAbilityStatusResult know which device to act on and update.
	 */
	private DeviceEntity currentDevice;
	/**
	 * Read in onCreate; fetchPushToken fetches it again on a worker thread when it is null or
	 * empty at toggle time.
	 */
	private String pushToken = null;
	/**
	 * Created while the activity is constructed, so posts from the database worker thread run on
	 * the main thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Rebuilds in this order: cloud header, cloud devices, local header, local devices. Example:
	 * OEM needs cloud, cloud collapsed, local expanded with two devices gives [-1, -2, devA,
	 * devB].
	 */
	private void refreshDeviceList() {
		if (deviceList == null) {
			deviceList = new ArrayList<DeviceInfo2>();
		} else {
			this.deviceList.clear();
		}
		if (OEMMoudle.instance().isNeedCloudAccount()) {//如果OEM需要云平台设备
			DeviceInfo2 dev = new DeviceInfo2();
			dev.setId(-1);//用id=-1代表“云设备”
			deviceList.add(dev);
		}
		// Cloud devices are listed only while an access token exists and the cloud header is
		// expanded.
		if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccessToken()) && this.cloudExpanded) {
			List<DeviceEntity> devs = DeviceDao.getInstance(this, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
					.getDoorDeviceList();
			for (DeviceEntity dev : devs) {
				// Only entries with platform value 2 are shown; others in the door device list are
				// skipped.
				if (dev.getDevPlatform() == 2) {
					deviceList.add(dev.toDevice());
				}
			}
		}

		if (OEMMoudle.instance().isNeedCloudAccount()) {//如果OEM需要云平台设备
			DeviceInfo2 dev = new DeviceInfo2();
			dev.setId(-2);//用id=-2代表“本地设备”
			deviceList.add(dev);
		} else {
			this.localExpanded = true;
		}
		if (localExpanded) {
			List<DeviceInfo2> devs = DeviceDao2.getInstance().getDeviceList(1);
			for (DeviceInfo2 dev : devs) {
				deviceList.add(dev);
			}
		}
	}

	/**
	 * isEnable is the desired new state, the opposite of the switch's current selection. The cloud
	 * branch ignores it: setMotionDetectAlarm decides on or off from the stored subscription.
	 * Example: id 1000005 looks up cloud device 5.
	 */
	private void togglePush(boolean isEnable, int id, final View itemView) {
		if (id > 1000000) {//云设备
			currentDevice = DeviceDao.getInstance(this, ProviderFactory.getApiAccountCustomProvider()
														   .getUsername(3))
									 .getDeviceById(id - 1000000);
			// An unknown cloud id does nothing, and no wait dialog is shown.
			if (currentDevice != null) {
				showWaitDialog(getString(R.string.common_msg_wait), false);
				// Without a token the chain is fetchPushToken then sendPushId then
				// onSendPushIdResult then setMotionDetectAlarm.
				if (pushToken == null || pushToken.equals("")) {//从Firebase获取pushToken
					fetchPushToken();
				} else {
					// The phone id must be reported once before alarms can be set; the task's
					// callback continues to setMotionDetectAlarm on success.
					if (!PhoneIdPrefs.isPhoneIdSent()) {//手机node未向服务器上报deviceId，先执行上报deviceId
						sendPushId();
					} else {//手机node已向服务器上报deviceId，可设置alarm。
						setMotionDetectAlarm();
					}
				}
			}
		} else {
			// Local branch: the stored object is cast to DeviceSettings, whose push flag drives
			// the switch state.
			final DeviceSettings pushedDevice = (DeviceSettings) DeviceDao2.getInstance().getDeviceById(id);
			if (isEnable) {
				showWaitDialog(R.string.common_msg_wait, false);
				// Device login and subscription calls block, so they run off the main thread.
				new Thread(new Runnable() {
					public void run() {
						boolean result = enablePushForDevice(pushedDevice);
						// Dismissed whether or not the call succeeded; failure toasts come from
						// enablePushForDevice itself.
						dismissWaitDialog();
						if (result) {
							// Persisting the flag keeps the switch state correct when getView
							// redraws the row later.
							pushedDevice.setPushFlag(1);
							DeviceDao2.getInstance().updateDevice(pushedDevice);
							// View changes must run on the UI thread, not on this worker.
							runOnUiThread(new Runnable() {
								public void run() {
									((ImageView) itemView.findViewById(R.id.device_push_icon)).setSelected(true);
									showToast(R.string.push_push_success, 20000);
								}
							});
						}
					}
				}).start();
			} else {
				showWaitDialog(R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					public void run() {
						// Same flow as enabling, but clears the push flag on success.
						boolean result = cancelPushForDevice(pushedDevice);
						dismissWaitDialog();
						if (result) {
							pushedDevice.setPushFlag(0);
							DeviceDao2.getInstance().updateDevice(pushedDevice);
							runOnUiThread(new Runnable() {
								public void run() {
									((ImageView) itemView.findViewById(R.id.device_push_icon)).setSelected(false);
									showToast(R.string.push_cancel_push, 20000);
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Runs on a worker thread: logs in, gets this phone's register id, writes the subscription,
	 * releases the login. Each failure shows a toast and returns false.
	 */
	private boolean enablePushForDevice(DeviceInfo2 device) {
		LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(device);
		// A zero handle means login failed; the error code is turned into a readable message.
		if (loginHandle.handle == 0L) {
			showToastText(ErrorMessageUtils.getErrorMessage(loginHandle.errorCode, this), 0);
			return false;
		}

		String idCode = DevicePushManager.getInstance().getRegisterId(this);
		if (idCode == null) {
			LogHelper.d("push", "获取RegisterID失败", null);
			showToast(R.string.push_subscribe_failed, 0);
			// The login is released on every exit after a successful login, here and after the
			// subscription call.
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}
		boolean ret;
		// A device with a serial number gets a config built from it; otherwise the default config
		// is used.
		if (((DeviceSettings) device).getDeviceSN() != null && !"".equals(((DeviceSettings) device).getDeviceSN())) {
			ret = DevicePushManager.getInstance().setPushSubscription(loginHandle.handle, idCode,
					getPackageName(), 500654080L,
					DevicePushManager.getInstance().getSubscribeConfig(((DeviceSettings) device).getDeviceSN()), device.getLocation(),
					device.getDeviceNameAlias(), 1);
		} else {
			ret = DevicePushManager.getInstance().setPushSubscription(loginHandle.handle, idCode,
					getPackageName(), 500654080L,
					DevicePushManager.getInstance().getDefaultSubscribeConfig(), device.getLocation(),
					device.getDeviceNameAlias(), 1);
		}
		// Released before checking the result so a failed subscription does not keep the login
		// open.
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!ret) {
			showToast(R.string.push_push_failed, 0);
			return false;
		}
		return true;
	}

	/**
	 * Wires the back button, title and list; the list must use PushDeviceAdapter because it reads
	 * deviceList directly.
	 */
	private void initViews() {
		ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setBackgroundResource(R.drawable.title_btn_back);
		ivBack.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.title_center);
		tvTitle.setText(R.string.alarmbox_alarm_check);

		pushAdapter = new PushDeviceAdapter(this, R.layout.door_device_push_item);
		PullToRefreshListView deviceListView = (PullToRefreshListView) findViewById(R.id.device_listview);
		deviceListView.setAdapter(pushAdapter);
		// Row taps only act on header rows; device rows are toggled through their switch icon
		// instead.
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The id comes back from the hint that getView stored on the description view.
				int id = Integer.parseInt(((TextView) view.findViewById(R.id.device_push_desc)).getHint()
																								.toString());//获取设备ID
				if (id < 0) {
					if (id == -1) {//-1代表云设备
						cloudExpanded = !cloudExpanded;
					} else if (id == -2) {//-2代表局域网设备
						localExpanded = !localExpanded;
					}
					refreshDeviceList();
					pushAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * getToken runs on a worker thread; an empty result ends the chain with a toast and closes the
	 * wait dialog, otherwise the id is reported.
	 */
	private void fetchPushToken() {
		new Thread(new Runnable() {
			@Override public void run() {
				if (pushToken == null || pushToken.equals("")) {
					pushToken = FirebaseInstanceId.getInstance()
												  .getToken();
					if (pushToken == null || pushToken.equals("")) {
						showToast(R.string.push_subscribe_failed, 0);
						dismissWaitDialog();
						return;
					}
					sendPushId();
				}
			}
		}).start();
	}

	/**
	 * This activity is passed as listener, so the result arrives in onSendPushIdResult.
	 */
	private void sendPushId() {
		new SendPushIdTask(OEMMoudle.instance().getSenderID(), pushToken, ProviderFactory.getAppProvider()
																						  .getPhoneId(),
				DateUtil.getTimeZone(), this).execute("");
	}

	/**
	 * Requests channel 0's motionDetect be set to the opposite of the stored subscription: "1"
	 * turns it off, anything else turns it on. The outcome arrives in
	 * setChannelAbilityStatusResult.
	 */
	private void setMotionDetectAlarm() {
		if (currentDevice != null && currentDevice.getDevPlatform() == 2) {
			HashMap<Integer, HashMap<String, Boolean>> statusMap = new HashMap<Integer, HashMap<String, Boolean>>();
			HashMap<String, Boolean> status = new HashMap<String, Boolean>();
			status.put("motionDetect", !currentDevice.getAlarmSunscription().equals("1"));
			statusMap.put(0, status);
			DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, currentDevice.getSN(), statusMap);
		}
	}

	/**
	 * Same login and register-id steps as enablePushForDevice, but subscribes with an empty event
	 * map and a different numeric argument.
	 */
	private boolean cancelPushForDevice(DeviceInfo2 device) {
		LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(device);
		if (loginHandle.handle == 0L) {
			showToastText(ErrorMessageUtils.getErrorMessage(loginHandle.errorCode, this), 0);
			return false;
		}

		String idCode = DevicePushManager.getInstance().getRegisterId(this);
		if (idCode == null) {
			LogHelper.d("push", "获取RegisterID失败", null);
			showToast(R.string.push_subscribe_failed, 0);
			LoginManager.instance().release(String.valueOf(device.getId()));
			return false;
		}
		boolean ret = DevicePushManager.getInstance().setPushSubscription(loginHandle.handle, idCode,
				getPackageName(), 1000L, new HashMap<String, ArrayList<Integer>>(),
				device.getLocation(), device.getDeviceNameAlias(), 1);
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (!ret) {
			showToast(R.string.push_cancel_push_failed, 0);
			return false;
		}
		return true;
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		}
	}

	/**
	 * The token is read up front so most toggles skip the fetch step; the list is built before
	 * initViews so the first layout has rows.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_device_push);
		pushToken = FirebaseInstanceId.getInstance()
									  .getToken();
		refreshDeviceList();
		initViews();
	}

	/**
	 * Result code 1 means the phone id was reported; recording it lets later toggles go straight
	 * to setMotionDetectAlarm.
	 */
	@Override public void onSendPushIdResult(int resultCode) {
		if (resultCode == 1) {//上报deviceId成功
			PhoneIdPrefs.setPhoneIdSent(true);
			setMotionDetectAlarm();
		} else {//上报deviceId失败
			dismissWaitDialog();
			showToast(R.string.push_push_failed, 0);
		}
	}

	/**
	 * Code 20000 means success. The returned statuses are written to the database on a worker
	 * thread: each channel keeps the ability names set true, and the device subscription becomes
	 * "1" if any is true. Example: {0: {motionDetect: true}} stores [motionDetect] for channel 0
	 * and "1" for the device.
	 */
	@Override public void setChannelAbilityStatusResult(int code, String errorMsg, final HashMap<Integer, HashMap<String, Boolean>> statusMap) {
		dismissWaitDialog();
		if (code == 20000) {
			showToast(R.string.push_push_success, 20000);
			//需要将返回结果更新到数据库中
			new Thread(new Runnable() {
				@Override public void run() {
					boolean isAnyHasAlarm = false;
					for (Map.Entry<Integer, HashMap<String, Boolean>> statusMapEntry : statusMap.entrySet()) {
						int channelId = statusMapEntry.getKey();
						List<String> enableAlarmAbilityList = new ArrayList<String>();
						for (Map.Entry<String, Boolean> abilityEntry : statusMapEntry.getValue()
																					 .entrySet()) {
							if (abilityEntry.getValue()) {
								enableAlarmAbilityList.add(abilityEntry.getKey());
								isAnyHasAlarm = true;
							}
						}
						ChannelDao.getInstance(DoorDevicePushActivity.this, ProviderFactory.getApiAccountCustomProvider()
																						   .getUsername(3))
								  .updateChannelAlarm(currentDevice.getSN(), channelId, enableAlarmAbilityList);
					}
					currentDevice.setAlarmSunscription(isAnyHasAlarm ? "1" : "0");
					DeviceDao.getInstance(DoorDevicePushActivity.this, ProviderFactory.getApiAccountCustomProvider()
																					  .getUsername(3))
							 .updateDevice(currentDevice);
					// The rebuild and redraw are posted back to the main thread through handler.
					handler.post(new Runnable() {
						@Override public void run() {
							refreshDeviceList();
							pushAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		} else {
			showToast(R.string.push_push_failed, 0);
		}
	}

	/**
	 * Extends ArrayAdapter but never adds items; getCount and getView read deviceList from the
	 * activity.
	 */
	private class PushDeviceAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
		private LayoutInflater inflater;
		private int itemLayoutRes;

		public PushDeviceAdapter(Context context, int i) {
			super(context, i);
			inflater = LayoutInflater.from(context);
			itemLayoutRes = i;
		}

		@Override public int getCount() {
			return deviceList == null ? 0 : deviceList.size();
		}

		/**
		 * Rows are recycled and headers share the device layout, so each branch sets text, size,
		 * colour, icon and hint again.
		 */
		@Override public View getView(int position, View view, ViewGroup viewGroup) {
			PushDeviceViewHolder holder;
			if (view == null) {
				holder = new PushDeviceViewHolder();
				view = inflater.inflate(itemLayoutRes, null);
				holder.icon = (ImageView) view.findViewById(R.id.device_push_icon);
				holder.desc = (TextView) view.findViewById(R.id.device_push_desc);
				holder.line = view.findViewById(R.id.line);
				view.setTag(holder);
			} else {
				holder = (PushDeviceViewHolder) view.getTag();
			}
			DeviceInfo2 dev = deviceList.get(position);

			int id = dev.getId();
			if (id == -1) {
				holder.desc.setHint(String.valueOf(id));
				holder.desc.setText(R.string.cloud_device);
				holder.desc.setTextSize((float) 14);
				if (cloudExpanded) {
					holder.icon.setImageResource(R.drawable.cameralist_body_divideunfold_h);
				} else {
					holder.icon.setImageResource(R.drawable.cameralist_body_dividefold_h);
				}

				holder.desc.setTextColor(getResources().getColor(R.color.common_seclist_text24_lightgray));
			} else if (id == -2) {
				holder.desc.setHint(String.valueOf(id));
				holder.desc.setText(R.string.local_device);
				holder.desc.setTextSize((float) 14);
				if (localExpanded) {
					holder.icon.setImageResource(R.drawable.cameralist_body_divideunfold_h);
				} else {
					holder.icon.setImageResource(R.drawable.cameralist_body_dividefold_h);
				}

				holder.desc.setTextColor(getResources().getColor(R.color.common_seclist_text24_lightgray));
			} else {
				holder.desc.setText(dev.getDeviceNameAlias());
				// The hint carries the id for the row click handler in initViews.
				holder.desc.setHint(String.valueOf(id));
				holder.desc.setTextSize(18);
				holder.desc.setTextColor(Color.WHITE);
				holder.icon.setImageResource(R.drawable.common_body_switch);
				// Local devices show their stored push flag; other devices use isPushEnabled.
				if (dev instanceof DeviceSettings) {
					if (((DeviceSettings) dev).getPushFlag() == 1) {
						holder.icon.setSelected(true);
					} else {
						holder.icon.setSelected(false);
					}
				} else {
					if (dev.isPushEnabled()) {
						holder.icon.setSelected(true);
					} else {
						holder.icon.setSelected(false);
					}
				}
			}
			// The tag carries the id so onClick can tell headers from devices.
			holder.icon.setOnClickListener(this);
			holder.icon.setTag(Integer.valueOf(id));

			return view;
		}

		/**
		 * Header icons expand or collapse their section; device icons request the opposite of the
		 * switch's current selection.
		 */
		@Override public void onClick(View v) {
			int id = (Integer) v.getTag();
			if (id < 0) {
				if (id == -1) {
					cloudExpanded = !cloudExpanded;
				} else if (id == -2) {
					localExpanded = !localExpanded;
				}
				refreshDeviceList();
				pushAdapter.notifyDataSetChanged();
			} else {
				togglePush(!v.isSelected(), ((Integer) v.getTag()), v);
			}
		}

		class PushDeviceViewHolder {
			TextView desc;
			ImageView icon;
			View line;
		}
	}
}
