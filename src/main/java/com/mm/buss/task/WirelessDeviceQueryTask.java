/*
 * Lists the wireless devices attached to a logged-in device and reports them, with that device's
 * id, to the callback. doTask calls queryWirelessDevices, which pages through
 * INetSDK.QueryDevState. A null list becomes the SDK's last error, and any list becomes 0.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public class WirelessDeviceQueryTask extends LoginDeviceTask {
	
	public static interface WirelessDeviceQueryCallback{
		public void onResult(int errorCode,int deviceId,List<NET_WIRELESS_DEVICE_INFO> deviceInfo);
	}
	
	private WirelessDeviceQueryCallback callback;
	private List<NET_WIRELESS_DEVICE_INFO> devices;
	
	public WirelessDeviceQueryTask(DeviceInfo2 info, WirelessDeviceQueryCallback callback) {
		this.mLoginDevice = info;
		this.callback = callback;
	}
	
	
	// Queries at most 40 wireless devices; max is not used
	private List<NET_WIRELESS_DEVICE_INFO> queryWirelessDevices(LoginHandle login, int max)
	{
		final NET_GET_WIRELESS_DEVICE_STATE queryWirelessDeviceState = new NET_GET_WIRELESS_DEVICE_STATE(
				40);
		queryWirelessDeviceState.nStartIndex = 0;
		List<NET_WIRELESS_DEVICE_INFO> deviceInfos = null;
		// Each successful call rebuilds the list from nRetQueryNum entries and moves nStartIndex
		// forward by nQueryNum. The loop ends when a call fails or the index reaches 40; for
		// example, with nQueryNum at 40, one pass sets the index to 40 and stops. The list holds
		// only the last successful pass and stays null if the first call fails.
		while (INetSDK.QueryDevState(login.handle,
				5497,
				queryWirelessDeviceState, 10000)) {
			deviceInfos = new ArrayList<NET_WIRELESS_DEVICE_INFO>();
			for (int i = 0; i < queryWirelessDeviceState.nRetQueryNum; i++) {
				deviceInfos.add(queryWirelessDeviceState.pstuDeviceInfo[i]);
			}
			queryWirelessDeviceState.nStartIndex += queryWirelessDeviceState.nQueryNum;
			if (queryWirelessDeviceState.nStartIndex >= 40)
				break;
		}
		return deviceInfos;
	}

	protected void notifyResult(Integer errorCode) {
		if (callback != null) {
			// getId is called on mLoginDevice even when an error is being reported, so the device
			// passed to the constructor must not be null.
			callback.onResult(errorCode,mLoginDevice.getId(),devices);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
    	LogHelper.i("info","login ok",null);
        devices = queryWirelessDevices(handle,20);

		return devices == null ? INetSDK.GetLastError() : 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

}
