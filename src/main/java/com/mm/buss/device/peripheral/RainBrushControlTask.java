/*
 * Drives the rain brush of a logged-in device in three steps run in order. It reads the
 * RainBrushMode configuration, writes it back with emMode set to 1, then sends the control command
 * chosen by controlType. Each step runs only if the previous one succeeded, so a failed read or
 * write means no movement command is sent. The task result is 0 on success or
 * INetSDK.GetLastError, and onPostExecute passes it to the callback.
 */
package com.mm.buss.device.peripheral;

import com.company.NetSDK.CFG_RAINBRUSHMODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_STOPMOVE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.DeviceInfo2;

/***
 * 控制雨刷
 */
public class RainBrushControlTask extends LoginDeviceTask
{
	/**
	 * One of 428 (brush once), 429 (brush continuously) or 430 (stop). The same value is also
	 * passed to ControlDevice as the command type.
	 */
	private int controlType;

	private int channel;

	/**
	 * Only the continuous command (429) uses this, sending it as nInterval.
	 */
	private int interval;

	private ResultCallback callback;

	public RainBrushControlTask(DeviceInfo2 loginDevice, int controlType, ResultCallback callback,
	        int channel, int interval)
	{
		this.mLoginDevice = loginDevice;
		this.controlType = controlType;
		this.callback = callback;
		this.channel = channel;
		this.interval = interval;
	}

	protected void deliverResult(Integer result)
	{
		if (null != callback)
		{
			callback.onResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params)
	{
		CFG_RAINBRUSHMODE_INFO cfg = new CFG_RAINBRUSHMODE_INFO();
		ExAlarmGetParam param = new ExAlarmGetParam();

		param.cmd = "RainBrushMode";
		// Channel -1 is used for both the read and the write, whatever the channel field holds;
		// the channel field only goes into the control command.
		param.channel = -1;
		GetConfigResult getResult = new GetConfigResult();
		getResult.config = (Object) cfg;

		int result = 0;
		boolean boo = NetConfigHelper.getInstance().getNewDevConfig(loginHandle.handle, param,
		        getResult);
		if (boo)
		{
			LogHelper.i("blue", "emMode : " + cfg.emMode, null);
			SetConfigParam mConfigSetParam = new SetConfigParam();
			mConfigSetParam.cmd = "RainBrushMode";
			mConfigSetParam.channel = -1;
			// 先将雨刷模式设为1
			cfg.emMode = 1;
			// The rest of the configuration that was read is written back unchanged, so only
			// emMode differs from what the device returned.
			mConfigSetParam.config = cfg;
			SetConfigResult mConfigSetResult = new SetConfigResult();
			boo = NetConfigHelper.getInstance().setNewDevConfig(loginHandle.handle,
			        mConfigSetParam, mConfigSetResult);
			if (boo)
			{
				// 连续点刷
				if (controlType == 429)
				{
					NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY netCtrlRAINBRUSHMoveContinuously = new NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY();
					netCtrlRAINBRUSHMoveContinuously.nChannel = channel;
					netCtrlRAINBRUSHMoveContinuously.nInterval = interval;
					boo = INetSDK.ControlDevice(loginHandle.handle, controlType,
					        netCtrlRAINBRUSHMoveContinuously, 5000);
				}
				// 停止
				else if (controlType == 430)
				{
					NET_CTRL_RAINBRUSH_STOPMOVE netCtrlRAINBRUSHStopMove = new NET_CTRL_RAINBRUSH_STOPMOVE();
					netCtrlRAINBRUSHStopMove.nChannel = channel;
					boo = INetSDK.ControlDevice(loginHandle.handle, controlType,
					        netCtrlRAINBRUSHStopMove, 5000);
				}
				// 点刷一次
				else if (controlType == 428)
				{
					NET_CTRL_RAINBRUSH_MOVEONCE netCtrlRAINBRUSHMoveOnce = new NET_CTRL_RAINBRUSH_MOVEONCE();
					netCtrlRAINBRUSHMoveOnce.nChannel = channel;
					boo = INetSDK.ControlDevice(loginHandle.handle, controlType,
					        netCtrlRAINBRUSHMoveOnce, 5000);
				}
				else
				{
					// Any other controlType sends nothing but still counts as a failure, so the
					// result then comes from whatever GetLastError returns at that point.
					boo = false;
				}

				result = boo ? 0 : INetSDK.GetLastError();
			}
			else
			{
				result = INetSDK.GetLastError();
			}
		}
		else
		{
			result = INetSDK.GetLastError();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((Integer) result);
	}

	public static interface ResultCallback
	{
		void onResult(int result);
	}

}
