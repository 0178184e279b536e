/*
 * Runs three device reads in order on a background task and reports the outcome, the login handle
 * and the values read to one listener. doTask stops at the first failure: state query 1, then
 * state query 2, then the NetMonitorAbort config read through the client. A later step never runs
 * after an earlier one fails.
 */
package com.mm.buss.netmonitorabort;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

@SuppressLint("UseValueOf")
public class NetMonitorAbortQueryTask extends LoginDeviceTask {

	public interface QueryResultListener {

		void onQueryResult(int ret, LoginHandle handle, Integer status0, Integer statusV, CFG_NET_MONITOR_ABORT_INFO info);
	}

	private int channel;

	private QueryResultListener listener;

	private CFG_NET_MONITOR_ABORT_INFO info;

	/**
	 * Both status objects are created as 0 in the constructor, and these same objects are the ones
	 * handed to the query calls and to the listener.
	 */
	private Integer statu0;

	private Integer statuV;

	private LoginHandle loginHandle;

	public NetMonitorAbortQueryTask(DeviceInfo2 loginDevice, int channel, QueryResultListener listener) {

		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		info = new CFG_NET_MONITOR_ABORT_INFO();
		statu0 = new Integer(0);
		statuV = new Integer(0);
	}

	protected void notifyResult(Integer result) {

		if (listener != null) {
			listener.onQueryResult(result, loginHandle, statu0, statuV, info);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {

		loginHandle = handle;
		int rst = 0;

		// IO control state types 1 and 2 are queried in turn
		boolean bRet = INetSDK.QueryIOControlState(handle.handle, 1, null, statu0, 5000);

		if (!bRet) {
			// In both state steps the result code comes from the SDK's last error, while the
			// config step returns the client's own code.
			rst = INetSDK.GetLastError();
		} else {
			bRet = INetSDK.QueryIOControlState(handle.handle, 2, null, statuV, 5000);
			if (!bRet) {
				rst = INetSDK.GetLastError();
			} else {
				// The client opens its own login instead of using handle. Its return value, 0 on
				// success, becomes the task result.
				rst = NetMonitorAbortClient.getInstance().sendNetMonitorAbort(info, this.mLoginDevice, channel);
			}

		}
		return rst;
	}

	@Override
	protected void onPostExecute(Object result) {

		notifyResult((Integer) result);
	}
}
