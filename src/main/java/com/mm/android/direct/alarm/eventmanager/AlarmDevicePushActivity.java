/*
 * Lists the devices that DeviceDao2 returns for type 2, each with a push icon, and lets the user
 * turn alarm push on or off per device. onCreate fills the shared devices list before the adapter
 * is built, and the adapter reads that list for both its row count and its row content. Tapping an
 * icon calls togglePush, which logs in to the device on a worker thread and then calls enablePush
 * or disablePush. Those methods register or unregister with PushManager and store the result in
 * the device's subscribed flag through DeviceDao2. getView reads that flag when it next draws the
 * row, and togglePush flips the icon straight away on success.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmDevicePushActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled; any other clicked view falls through and
        // nothing happens.
        switch(v.getId()){
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_device_push);
        // devices must be loaded before the adapter reads it. getCount treats a null list as
        // empty, so the order matters.
        loadDevices();
        setupViews();
    }
    
    /**
     * Shared by the adapter and the togglePush worker thread. The adapter's row positions are
     * indexes into this list.
     */
    private List<DeviceInfo2> devices;
    /* switch a device's push state
     * 
     * @param isChecked whether push is turned on
     * @param position  the device position in list
     * @param selectView the device's push indicator view
     */
    private void togglePush(final boolean isChecked, final int position, final View selectView){
    	// The dialog is shown here on the calling thread. The worker dismisses it on both its
    	// failure path and its success path.
    	showProgressDialog(R.string.common_msg_connecting, false);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // position comes from the icon's tag, which getView sets on each bind.
                DeviceInfo deviceInfo = (DeviceInfo) devices.get(position);
                LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                // A zero handle means the login failed. errorCode is turned into a readable
                // message for the toast, and no push call is made.
                if (loginHandle.handle == 0) {
					showToastMessage(
							ErrorMessageUtils.getErrorMessage(
									loginHandle.errorCode,
									AlarmDevicePushActivity.this), 0);
                    dismissProgressDialog();
                    return;
                }
                boolean isSuccess = false;
                // isChecked is the opposite of the icon's current state. A selected (subscribed)
                // icon therefore leads to disablePush.
                if(isChecked){
                    isSuccess = enablePush(deviceInfo, loginHandle.handle);
                }else{
                    isSuccess = disablePush(deviceInfo, loginHandle.handle);
                }
                dismissProgressDialog();
                // The icon only changes on success, so a failed call leaves the old state showing.
                // The change is posted to the UI thread because this runs on the worker.
                if(isSuccess){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ImageView) selectView.findViewById(R.id.device_push_icon)).setSelected(isChecked);
                        }
                    });
                }
                
            }
        }).start();
        
    }
    
	private void setupViews() {
		// The title bar's left image becomes the back button that onClick handles.
		ImageView backgroud = (ImageView) findViewById(R.id.title_left_image);
		backgroud.setVisibility(View.VISIBLE);
		backgroud.setBackgroundResource(R.drawable.title_btn_back);
		backgroud.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title_center);
        title.setText(R.string.alarmbox_alarm_check);
        // The ArrayAdapter's own item list stays empty. The overridden getCount and getView serve
        // rows from devices instead.
        adapter = new DeviceAdapter(this, R.layout.door_device_push_item);
        PullToRefreshListView lv = (PullToRefreshListView)findViewById(R.id.device_listview);
        lv.setAdapter(adapter);
    }
	
	/**
	 * Returns true only when a push token exists and setPushEnabled succeeds. If the token is null
	 * it shows a toast and returns false without touching the device. Otherwise the subscribed
	 * flag is written as true or false to match the result.
	 */
	public boolean enablePush(DeviceInfo deviceInfo,long loginHandle) {
		boolean bSuccess = false;
		String ptoken = PushManager.getInstance().getToken(this);
		if (null == ptoken) {
			showToast(R.string.push_subscribe_failed, 0);
		} else {
			// Enabling sends the event/channel map from AlarmBoxHelper, whereas disablePush sends
			// an empty map.
			HashMap<String, ArrayList<Integer>> eventChannelMap = AlarmBoxHelper.buildEventChannelMap();
			// The key is built from the package name with dots replaced, so a package "a.b.c"
			// gives "a_b_c_alarmbox". disablePush builds the same key.
			String key = getPackageName().replace(".", "_")+"_alarmbox";
			boolean isSuccess  = PushManager.getInstance().setPushEnabled(loginHandle, ptoken, key, 500654080L, eventChannelMap, deviceInfo.getLocation(), deviceInfo.getDeviceNameAlias(), 2);
			if (isSuccess) {
				deviceInfo.setSubscribed(true);
				// The flag is persisted so the row shows the right state when the list is rebuilt
				// from DeviceDao2.
				DeviceDao2.getInstance().updateDevice(deviceInfo);
				AlarmDevicePushActivity.this.showToast(R.string.push_push_success, 20000);
				bSuccess = true;

			} else {
				deviceInfo.setSubscribed(false);
				DeviceDao2.getInstance().updateDevice(deviceInfo);
				AlarmDevicePushActivity.this.showToast(R.string.push_push_failed, 0);
			}
		}
		return bSuccess;
	}
	
	/**
	 * Sends an empty event map with the same key to unregister. Returns true only on success, and
	 * only then clears the subscribed flag. A null token gives a toast and false, with the login
	 * left in place.
	 */
	public boolean disablePush(DeviceInfo deviceInfo,long loginHandle) {
		boolean bSuccess = false;
		String ptoken = PushManager.getInstance().getToken(this);
		if (null == ptoken) {
			showToast(R.string.push_subscribe_failed, 0);
		} else {
			HashMap<String, ArrayList<Integer>> eventChannelMap = new HashMap<String, ArrayList<Integer>>();
			String key = getPackageName().replace(".", "_")+"_alarmbox";
			boolean ret = PushManager.getInstance().setPushEnabled(loginHandle,
					ptoken, key, 1000L, eventChannelMap,
					deviceInfo.getLocation(), deviceInfo.getDeviceNameAlias(), 2);
			// The device's login is released by id after the push call, whatever its result.
			LoginManager.instance().release(String.valueOf(deviceInfo.getId()));
			if (!ret) {
				showToast(R.string.push_cancel_push_failed, 0);
			} else {
				deviceInfo.setSubscribed(false);
				DeviceDao2.getInstance().updateDevice(deviceInfo);
				showToast(R.string.push_cancel_push, 20000);
				bSuccess = true;
			}
		}
		return bSuccess;
	}
	
	private ArrayAdapter adapter;
	/**
	 * Replaces the list reference; the adapter reads the new list on its next getCount or getView.
	 */
	private void loadDevices(){
	    devices = DeviceDao2.getInstance().getDevicesByType(2);
	}
	
	/**
	 * Builds rows from the outer devices list and acts as the click listener for every row's push
	 * icon.
	 */
	private class DeviceAdapter extends ArrayAdapter<Object> implements View.OnClickListener{

	    private LayoutInflater inflater;
	    private int layoutId;
	    
	    public DeviceAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater = LayoutInflater.from(context);
            layoutId = textViewResourceId;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return devices==null?0:devices.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows get a ViewHolder stored in the tag; recycled rows reuse it instead of
            // calling findViewById again.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutId, null);
                holder.icon = (ImageView)convertView.findViewById(R.id.device_push_icon);
                holder.descText = (TextView)convertView.findViewById(R.id.device_push_desc);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // The divider is hidden only under the last row. It is set both ways because recycled
            // rows may carry the old state.
            if(position == getCount()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            
            DeviceInfo device = (DeviceInfo)devices.get(position);
            holder.descText.setText(device.getDeviceNameAlias());
            if(device.isSubscribed()){
                holder.icon.setSelected(true);
            }else{
                holder.icon.setSelected(false);
            }
            holder.icon.setOnClickListener(this);
            // The tag is reset on every bind because a recycled view can show a different
            // position.
            holder.icon.setTag(position);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // For example, a selected icon at row 3 calls togglePush(false, 3, icon), which
            // disables push for devices.get(3).
            togglePush(!v.isSelected(),((Integer)v.getTag()).intValue(),v);
        }

        class ViewHolder{
            ImageView icon;
            TextView descText;
            View divider;
        }
	    
	}
}
