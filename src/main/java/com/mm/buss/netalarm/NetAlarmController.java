/*
 * Routes network alarm-input reads and writes between callers and background tasks.
 * queryNetAlarmInput and setNetAlarmInput each start a new task with this controller as its
 * callback. The results are forwarded to the one registered Listener as onQueryResult or
 * onSetResult. setListener replaces any previous listener, and nothing is delivered while it is
 * null.
 */
package com.mm.buss.netalarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.device.DeviceInfo2;

public class NetAlarmController implements NetAlarmQueryTask.Callback, NetAlarmSetTask.Callback {
	private Listener listener = null;

	/**
	 * Private so that the Holder instance is the only one.
	 */
	private NetAlarmController() {
	}

	public static NetAlarmController getInstance() {
		return Holder.instance;
	}

	/**
	 * Class initialization creates the instance on the first getInstance call, exactly once, even
	 * when several threads call it at the same time.
	 */
	private static class Holder {
		private static final NetAlarmController instance = new NetAlarmController();
	}

	public interface Listener {
		void onQueryResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_NETALARMIN_INFO info);

		void onSetResult(int result);
	}

	@Override
	public void onResult(int result) {
		if (listener != null) {
			listener.onSetResult(result);
		}
	}

	@Override
	public void onQueryResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_NETALARMIN_INFO info) {
		if (listener != null) {
			listener.onQueryResult(result, handle, inputState, outputState, info);
		}
	}

	public void queryNetAlarmInput(DeviceInfo2 device, int channel){
		NetAlarmQueryTask NetAlarm = new NetAlarmQueryTask(device, channel, this);
		NetAlarm.execute();
	}

	/**
	 * The info object is handed to the task as is, so the caller should not change it until the
	 * set result arrives.
	 */
	public void setNetAlarmInput(DeviceInfo2 device, int channel, CFG_NETALARMIN_INFO info){
		NetAlarmSetTask NetAlarmSetTask = new NetAlarmSetTask(device, channel, info, this);
		NetAlarmSetTask.execute();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
