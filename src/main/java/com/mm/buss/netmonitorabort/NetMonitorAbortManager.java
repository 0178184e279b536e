/*
 * Singleton front end for two background tasks. One queries two IO control states and then reads
 * the NetMonitorAbort config; the other writes a config back. Each task calls back into this
 * object, which forwards the result to the one listener set through setListener, or drops it when
 * none is set.
 */
package com.mm.buss.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.device.DeviceInfo2;

public class NetMonitorAbortManager implements NetMonitorAbortQueryTask.QueryResultListener, NetMonitorAbortTask.AbortResultListener {

	private static class InstanceHolder {

		private static final NetMonitorAbortManager INSTANCE = new NetMonitorAbortManager();
	}

	public interface NetMonitorAbortListener {

		void onQueryResult(int ret, LoginHandle handle, Integer status0, Integer statusV, CFG_NET_MONITOR_ABORT_INFO info);

		void onAbortResult(int ret);
	}

	private NetMonitorAbortListener listener = null;

	private NetMonitorAbortManager() {

	}

	public static NetMonitorAbortManager getInstance() {

		return InstanceHolder.INSTANCE;
	}

	@Override
	public void onAbortResult(int ret) {

		if (listener != null) {
			listener.onAbortResult(ret);
		}
	}

	@Override
	public void onQueryResult(int ret, LoginHandle handle, Integer status0, Integer statusV, CFG_NET_MONITOR_ABORT_INFO info) {

		if (listener != null) {
			listener.onQueryResult(ret, handle, status0, statusV, info);
		}
	}

	public void queryAndAbortNetMonitor(DeviceInfo2 device, int channel) {

		// Only the query task is started here; the write is done separately through
		// abortNetMonitor.
		new NetMonitorAbortQueryTask(device, channel, this).execute();
	}

	public void abortNetMonitor(DeviceInfo2 device, int channel, CFG_NET_MONITOR_ABORT_INFO info) {

		// info is handed to the task as it is and written to the device under the NetMonitorAbort
		// command.
		new NetMonitorAbortTask(device, channel, info, this).execute();
	}

	public void setListener(NetMonitorAbortListener listener) {

		this.listener = listener;
	}
}
