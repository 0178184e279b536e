/*
 * Removes one wireless device, identified by its serial number, from a logged-in device. doTask
 * encodes the serial into the request and sends it with INetSDK.ControlDevice. The result, 0 or
 * the SDK's last error, reaches the callback through onPostExecute.
 */
package com.mm.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_LOWRATEWPAN_REMOVE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;

public class RemoveWirelessDeviceTask extends LoginDeviceTask {
	
	public static interface RemoveWirelessDeviceCallback{
		public void onResult(int errorCode);
	}
	private String serialNumber;
	private RemoveWirelessDeviceCallback callback;
	
	protected void notifyResult(Integer errorCode)
	{
		if (callback != null)
		{
			callback.onResult(errorCode);
		}
	}

	public RemoveWirelessDeviceTask(DeviceInfo2 info,String serialNumber,RemoveWirelessDeviceCallback  callback) {
		this.mLoginDevice = info;
		this.serialNumber = serialNumber;
		this.callback = callback;
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		NET_CTRL_LOWRATEWPAN_REMOVE remove = new NET_CTRL_LOWRATEWPAN_REMOVE();
		try {
			byte[] serialNumberBytes = serialNumber.getBytes("UTF-8");
			// The copy length is the serial's character count. szSerialNumber must hold at least
			// that many bytes, or arraycopy throws; a null serial already throws one line earlier.
			System.arraycopy(serialNumberBytes, 0, remove.szSerialNumber, 0, serialNumber.length());
				
		} catch (UnsupportedEncodingException e) {
			// If the encoding step throws, the request is still sent, with szSerialNumber left as
			// it was when created.
			e.printStackTrace();
		}
		boolean flag = INetSDK.ControlDevice(handle.handle, 420, remove, 10000);
		return flag ? Integer.valueOf(0) : Integer.valueOf(INetSDK.GetLastError());
		
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	

}
