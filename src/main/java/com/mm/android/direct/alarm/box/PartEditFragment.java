/*
 * Shows and edits one alarm part passed in the fragment arguments: renaming it, picking a linked
 * channel, toggling its alarm switch, previewing the linked channel, opening key management, or
 * removing the part. onCreate loads the part and its owning device before onCreateView builds the
 * views, and the part type decides which rows appear. Device work runs through tasks and
 * NetConfigDispatcher, whose callbacks come back to the overloaded onResult methods and the
 * NetConfig methods; these update the switch, save the part through AlarmPartStore and close the
 * loading dialog opened when the request began. Saving from the title bar writes the name, switch
 * state and linked channel locally without any device request.
 */
package com.mm.android.direct.alarm.box;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.alarm.part.KeyManagerActivity;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.task.QueryModuleTask;
import com.mm.buss.task.RemoveWirelessDeviceTask;
import com.mm.buss.task.SmartLockRegisterInfoTask;
import com.mm.buss.commonmodule.config.NetConfigDispatcher;
import com.mm.device.AlarmMessageDao;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

/**
 * 部件编辑页面
 */
public class PartEditFragment extends BaseFragment implements View.OnClickListener, RemoveWirelessDeviceTask.RemoveWirelessDeviceCallback,
																SmartLockRegisterInfoTask.SmartLockRegisterInfoCallback, QueryModuleTask.QueryModuleCallback, NetConfigDispatcher.NetConfigListener{

	/**
	 * The part being edited; it is changed in place and saved back through AlarmPartStore.
	 */
	private AlarmPart partInfo;
	
	private ClearPasswordEditText nameEdit;
	private ClearPasswordEditText snEdit;
	private ImageView alarmEnableView; 
	private TextView linkDeviceValue;
	private TextView linkDevicePreview;
	private TextView deleteButton;
	private LinearLayout keyManagerLayout;
	
	/**
	 * Owning device of the part; every query, config and removal request is sent to it.
	 */
	private DeviceInfo2 device;
	
	
	private LinearLayout linkLayout;
	
	private View snRow;
	
	private RelativeLayout linkDeviceRow;
	
	/**
	 * Switch state as shown when the user tapped it; the device is meant to end at its inverse.
	 */
	private boolean pendingEnable;
	
	/**
	 * 选择的联动通道ID
	 */
	private int channelId = 0;

	/**
	 * Requires arguments holding key alarmPartInfo, otherwise the dereferences below throw a
	 * NullPointerException.
	 */
	private void loadArguments () {
		Bundle bundle = getArguments();
		
		partInfo = (AlarmPart)bundle.getSerializable("alarmPartInfo");
	
		device = DeviceDao2.getInstance().getDeviceByIp(partInfo.getDeviceUid());
	}
	
	private void initViews (View view) {
		initTitleBar(view);
		
		alarmEnableView = (ImageView)view.findViewById(R.id.part_edit_alarm_enable);
		
		linkLayout = (LinearLayout)view.findViewById(R.id.set_link_layout);
		
		nameEdit = (ClearPasswordEditText)view.findViewById(R.id.part_edit_name);
		snEdit = (ClearPasswordEditText)view.findViewById(R.id.part_edit_sn);
		nameEdit.setNeedEye(false);
		snEdit.setNeedEye(false);
		
		linkDeviceValue = (TextView) view.findViewById(R.id.part_edit_link_device_value);
		
		linkDevicePreview = (TextView) view.findViewById(R.id.part_edit_link_device_preview);
		deleteButton = (TextView) view.findViewById(R.id.part_edit_delete);
		
		linkDeviceRow = (RelativeLayout) view.findViewById(R.id.link_device_row);
		keyManagerLayout = (LinearLayout) view.findViewById(R.id.set_key_manager_layout);
		snRow = view.findViewById(R.id.sn_row);
		
		nameEdit.setText(partInfo.getName());
		snEdit.setText(partInfo.getSn());
		alarmEnableView.setSelected(partInfo.isEnabled());
		
		// Type 5 parts (named by part_detail_alarm in getPartTypeName) get no linkage rows, no
		// preview and no switch query. All other types query the alarm-in config so the switch can
		// show the device's bell state.
		if (partInfo.getType()==5) {
			linkLayout.setVisibility(View.GONE);
			linkDevicePreview.setVisibility(View.GONE);
			deleteButton.setText(getResources().getString(R.string.common_title_del) + getResources().getString(R.string.part_detail_alarm));
		}else {
			linkLayout.setVisibility(View.VISIBLE);
			linkDevicePreview.setVisibility(View.VISIBLE);
			deleteButton.setText(getResources().getString(R.string.common_title_del) + getResources().getString(R.string.part_detail_detector));
		
			CFG_ALARMIN_INFO alarmInfo = new CFG_ALARMIN_INFO();
			// The reply arrives in onResult(int, Object), which applies it only on code 0.
			new QueryModuleTask(device, partInfo.getChannelNo(), alarmInfo, this).execute();
		}
		
		// Key management appears only for type 8, the smart lock in getPartTypeName.
		if (partInfo.getType()==8) {
			keyManagerLayout.setVisibility(View.VISIBLE);
		}else{
			keyManagerLayout.setVisibility(View.GONE);
		}
		
		// Type 9, the detect area in getPartTypeName, hides both the SN row and the delete button.
		if ((partInfo.getType() == 9)) {
			snRow.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			snRow.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		
		// A stored channel id shows that channel's name. If ChannelDao2 no longer has it, the
		// label falls back to the name the host PartDetailActivity kept from the last pick, and
		// otherwise to the no-link text. The host must be a PartDetailActivity or the cast throws.
		if (partInfo.getChannelId()!=0) {
			this.channelId = partInfo.getChannelId();
			Channel channel = ChannelDao2.getInstance().getChannelById(this.channelId);
			if (channel!=null) {
				linkDeviceValue.setText(channel.getName());
			}else{
				if (!"".equals(((PartDetailActivity) this.getActivity()).channelName)) {
					
					linkDeviceValue.setText(((PartDetailActivity) this.getActivity()).channelName);
				}else{
					
					linkDeviceValue.setText(this.getActivity().getResources().getString(R.string.part_detail_link_device_no));
				}
			}
		}else {
			
			linkDeviceValue.setText(this.getActivity().getResources().getString(R.string.part_detail_link_device_no));
		}
		
		// The cursor goes to the trimmed length; e.g. "Door " (5 chars) puts it at 4, before the
		// trailing space.
		nameEdit.setSelection(nameEdit.getText().toString().trim().length());
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the error set by validateName as soon as the text is no longer blank.
				if (nameEdit.getText().toString().trim().length() > 0) {
					nameEdit.setError(null);
				}
			}
		});
		
		keyManagerLayout.setOnClickListener(this);
		linkDeviceRow.setOnClickListener(this);
		alarmEnableView.setOnClickListener(this);
		linkDevicePreview.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
	}
	
	private void initTitleBar(View view) {
		ImageView leftBtn = (ImageView) view.findViewById(R.id.title_left_image);
		leftBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
		leftBtn.setOnClickListener(this);
		
		TextView title = (TextView) view.findViewById(R.id.title_center);
		title.setText(getPartTypeName(partInfo.getType()));
		
		ImageView rightBtn = (ImageView) view.findViewById(R.id.title_right_image);
		rightBtn.setBackgroundResource(R.drawable.title_save_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * True only for a non-blank name that AppUtils.isValidName accepts after trimming; on failure
	 * the matching error is shown on the field and it takes focus.
	 */
	private boolean validateName() {
		
		boolean result = false;
		
		if (nameEdit.getText().toString().trim().length() == 0) {
			nameEdit.setError(getString(R.string.dev_msg_name_null));
			nameEdit.requestFocus();
		} else if (!AppUtils.isValidName(nameEdit.getText().toString().trim())) {
			nameEdit.setError(getString(R.string.common_name_invalid));
			nameEdit.requestFocus();
		} else {
			result = true;
		}
		
		return result;
		
	}
	
	/**
	 * 根据部件类型获取部件类型对应的名字
	 * @param partType
	 * @return
	 */
	private String getPartTypeName (int partType) {
		
		// Types not listed, such as 1, 2 or 7, fall to default and leave the title empty.
		String result = "";
		Resources resources = MyApplication.getInstance().getResources();
			switch (partType) {
			case 3:
					/* 遥控 */
					result = resources.getString(R.string.part_detail_remotecontrol);
				break;
			case 5:
					result = resources.getString(R.string.part_detail_alarm);
				break;
			case 0:
					result = resources.getString(R.string.part_detail_red);
				break;
			case 6:
					/* 红外幔帘 */
					result = resources.getString(R.string.part_detail_curtain_sensor);
				break;
			case 4:
					/* 门磁 */
					result = resources.getString(R.string.part_detail_magnetomer);
				break;
			case 8:
					/*智能门锁*/
					result = resources.getString(R.string.part_detail_smartlock);
				break;
			case 9:
					result = resources.getString(R.string.part_detail_detect_area);
				break;
			default:
				break;
			}
		return result;
	}

	@Override
	public void onNetConfigCode(int errorCode) {
		dismissLoading();
		if (errorCode != 0 ) {
			showToast(ErrorMessageUtils.getErrorMessage(errorCode, getActivity()), Toast.LENGTH_SHORT);
			return;
		}
		
		alarmEnableView.setSelected(!pendingEnable);
		partInfo.setEnabled(!pendingEnable);
		AlarmPartStore.getInstance().save(partInfo);
		
		showToast(R.string.common_msg_save_cfg_success, 20000);
	}
	
	@Override
	public void onNetConfigResult(int errorCode, int id, Object result) {
		// Errors and a result of the wrong type both close the loading dialog and stop here, so
		// the switch keeps its shown state.
		if (errorCode != 0 ) {
			dismissLoading();
			showToast(ErrorMessageUtils.getErrorMessage(errorCode, getActivity()), Toast.LENGTH_SHORT);
			return;
		}
		
		if (!(result instanceof CFG_ALARMIN_INFO)) {
			dismissLoading();
			showToast(R.string.common_connect_failed, Toast.LENGTH_SHORT);
			return;
		}
		
		CFG_ALARMIN_INFO alarmInfo = (CFG_ALARMIN_INFO)result;
		// 设备上的状态与当前显示一致时才下发切换后的配置
		if (pendingEnable == alarmInfo.stuEventHandler.bAlarmBellEn) {
			alarmInfo.stuEventHandler.bAlarmBellEn = !pendingEnable;
			NetConfigDispatcher.getInstance().startSetNewConfig(device, partInfo.getChannelNo(), "Alarm", alarmInfo);
			return;
		}
		
		// Here the device already differs from the shown state, so no write is sent and only the
		// UI and the store are synced to it.
		dismissLoading();
		
		alarmEnableView.setSelected(!pendingEnable);
		partInfo.setEnabled(!pendingEnable);
		
		AlarmPartStore.getInstance().save(partInfo);
		
		showToast(R.string.common_msg_save_cfg_success, 20000);
	}

	@Override
	public void onResult(int arg0, NET_OUT_GET_SMART_LOCK_REGISTER_INFO outGetParam) {
		dismissLoading();
		if (arg0 != 1) {
			showToast(ErrorMessageUtils.getErrorMessage(arg0, getActivity()), Toast.LENGTH_SHORT);
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), KeyManagerActivity.class);
		intent.putExtra("outGetParam", outGetParam);
		intent.putExtra("device", device);
		intent.putExtra("partSN", partInfo.getSn());
		startActivity(intent);
		
	}
	
	@Override
	public void onResult(int errorCode, Object result) {
		// No loading dialog was shown for this query, so none is dismissed. A failure is silent
		// and the switch keeps the enabled state that initViews set.
		if (errorCode == 0 && result instanceof CFG_ALARMIN_INFO) {
			CFG_ALARMIN_INFO alarmInfo = (CFG_ALARMIN_INFO)result;
			alarmEnableView.setSelected(alarmInfo.stuEventHandler.bAlarmBellEn);
			partInfo.setEnabled(alarmInfo.stuEventHandler.bAlarmBellEn);
		}
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		
	}

	@Override
	public void onResult(int errorCode) {
		dismissLoading();
		if (errorCode == 0) {
			
			// Local cleanup uses trimmed SN and device uid. It removes the stored part and its
			// alarm messages for the part's channel number before finishing with result code 152.
			AlarmPartStore.getInstance().delete(partInfo.getSn().trim(), partInfo.getDeviceUid().trim());
			AlarmMessageDao.getInstance().deleteMessageByChannel(partInfo.getDeviceUid().trim(), partInfo.getChannelNo());
			getActivity().setResult(152);
			
			getActivity().finish();
		}else {
			
			showToast(getResources().getString(R.string.part_detail_del_part_failed), Toast.LENGTH_SHORT);		
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or an empty result clears the link to 0 even if a channel was linked before. A
		// pick stores its name on the host so initViews can reuse it when the channel lookup
		// fails.
		if (Activity.RESULT_OK == resultCode && data != null) {
			((PartDetailActivity) this.getActivity()).channelName = data.getStringExtra("channelName");
			linkDeviceValue.setText(data.getStringExtra("channelName"));
			channelId = data.getIntExtra("channelID", 0);
		}else{
			linkDeviceValue.setText(this.getActivity().getResources().getString(R.string.part_detail_link_device_no));
			channelId = 0;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Taps that AppUtils.isFastClick flags are dropped entirely.
		if (!AppUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.title_left_image:
				getActivity().finish();
				break;
			case R.id.title_right_image:
				if (validateName()) {
					partInfo.setName(nameEdit.getText().toString().trim());
					
					// Type 5 parts keep their stored enabled state and channel id; other types
					// also save the switch and the picked channel.
					if (partInfo.getType() != 5) {
						partInfo.setEnabled(alarmEnableView.isSelected());
						partInfo.setChannelId(channelId);
					}
					AlarmPartStore.getInstance().save(partInfo);
					
					showToast(getResources().getString(R.string.emap_save_success), 20000);
					getActivity().finish();
				}
				break;
			case R.id.part_edit_alarm_enable:
				// The listener is set on the shared dispatcher before the read starts, so the
				// reply reaches onNetConfigResult of this fragment.
				pendingEnable = v.isSelected();
				showLoading(R.string.common_msg_connecting, false);
				
				CFG_ALARMIN_INFO cfgALARMINInfo = new CFG_ALARMIN_INFO();
				NetConfigDispatcher.getInstance().setListener(PartEditFragment.this);
				
				NetConfigDispatcher.getInstance().startGetNewConfig(device, partInfo.getChannelNo(), "Alarm", cfgALARMINInfo);
				break;
			case R.id.link_device_row:
				Intent linkedDeviceIntent = new Intent(getActivity(), LinkDeviceListActivity.class);
				// Passes the current channel id; the pick comes back through onActivityResult
				// under request code 1.
				linkedDeviceIntent.putExtra("from", 2);
				linkedDeviceIntent.putExtra("channelID", channelId);
				startActivityForResult(linkedDeviceIntent, 1);
				break;
				
			case R.id.set_key_manager_layout:
				showLoading(R.string.common_msg_get_cfg, false);
				new SmartLockRegisterInfoTask(device, PartEditFragment.this, partInfo.getSn()).execute(new String[0]);
				break;
			case R.id.part_edit_link_device_preview:
				// bean is the same object as partInfo, so the untrimmed name, switch and channel
				// are written into partInfo before being handed to the host. A device net state of
				// 0 opens the channel preview and 1 opens the device preview. Any other state, or
				// no device for the channel, opens nothing.
				if (channelId != 0) {
					PartDetailActivity parActivity = (PartDetailActivity) getActivity();
					AlarmPart bean = partInfo;
					bean.setName(nameEdit.getText().toString());
					bean.setEnabled(alarmEnableView.isSelected());
					bean.setChannelId(channelId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("alarmPartInfo", bean);
					parActivity.setPartBundle(bundle);
					
					DeviceInfo2 deviceBean = DeviceDao2.getInstance().getDeviceByChannelId(channelId);
					if (null != deviceBean && deviceBean.getNetState() == 0) {
						Bundle bundle2 = new Bundle();
						bundle2.putInt("channel_id", channelId);
						bundle2.putBoolean("isPushAlarmBox", true);
						bundle2.putBoolean("bool_param", true);
						bundle2.putSerializable("alarm_device", device);
						parActivity.showPreview(ProviderFactory.getDMSSCompatibleProvider().buildChannelPreview(bundle2), deviceBean.getNetState());
					} else if (null != deviceBean && deviceBean.getNetState() == 1) {
						Bundle bundle2 = new Bundle();
						bundle2.putInt("deviceId", deviceBean.getId());
						bundle2.putBoolean("isPushAlarmBox", true);
						bundle2.putBoolean("bool_param", true);
						bundle2.putSerializable("alarm_device", device);
						parActivity.showPreview(ProviderFactory.getDMSSCompatibleProvider().buildDevicePreview(bundle2), deviceBean.getNetState());
					}
				} else {
					
					showToast(getResources().getString(R.string.part_detail_select_link_device), Toast.LENGTH_SHORT);
				}
				break;
			
			// Removal runs only after confirmation; RemoveWirelessDeviceTask reports back to
			// onResult(int).
			case R.id.part_edit_delete:
				new CommonAlertDialog.Builder(getActivity())
				.setMessageRes(R.string.dev_msg_delete)
				.setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
					
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						showLoading(getResources().getString(R.string.common_msg_wait), false);
						new RemoveWirelessDeviceTask(device, partInfo.getSn(), PartEditFragment.this).execute();
					}
				}).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
					
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		nameEdit.setError(nameEdit.getError());
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here so partInfo and device exist before onCreateView calls
		// initViews.
		loadArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.part_edit_layout, container, false);
		initViews(rootView);
		return rootView;
	}
	
}
