/*
 * Starts asynchronous configuration reads and writes on devices and sends their results to one
 * NetConfigListener. Each start method creates a task and passes itself as that task's callback.
 * Read results, whether by int command or by string name, arrive at onNetConfigResult with channel
 * and userData; write results arrive at onNetConfigCode with only the code. The listener is a
 * single field on a lazily created shared instance, so setListener replaces any earlier listener,
 * and tasks still running report to whichever listener is set when they finish. Synchronous
 * helpers also convert configs to and from a JSON char buffer.
 */
package com.mm.buss.commonmodule.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.buss.commonmodule.config.GetConfigTask.GetConfigCallback;
import com.mm.buss.commonmodule.config.GetNewConfigTask.GetNewConfigCallback;
import com.mm.buss.commonmodule.config.SetConfigTask.SetConfigCallback;
import com.mm.buss.commonmodule.config.SetNewConfigTask.SetNewConfigCallback;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.params.QueryParams;
import com.mm.params.ResultBundle;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;
import com.mm.device.DeviceInfo2;

/**
 * Lint is silenced because the methods below build their out-parameters with new Integer(0).
 */
@SuppressLint("UseValueOf")
public class NetConfigDispatcher implements GetNewConfigCallback, GetConfigCallback, SetNewConfigCallback, SetConfigCallback {

	private static NetConfigDispatcher instance = null;

	public interface NetConfigListener {

		public void onNetConfigCode(int code);

		public void onNetConfigResult(int result, int channel, Object userData);

	}

	/**
	 * JSON缓冲区大小
	 */
	private final int bufferSize = 30 * 1024;

	private NetConfigListener listener;
	
	public static NetConfigDispatcher getInstance() {
		if (instance == null) {
			instance = new NetConfigDispatcher();
		}

		return instance;
	}

	@Override
	public void onSetNewConfigResult(int result) {
		if (listener != null) {
			listener.onNetConfigCode(result);
		}
	}

	@Override
	public void onGetNewConfigResult(int result, int channel, Object userData) {
		if (listener != null) {
			listener.onNetConfigResult(result, channel, userData);
		}
	}

	public void getConfig(Context context, DeviceInfo2 device, int channel, int command, Object userData) {
		GetConfigTask task = new GetConfigTask(context, device, channel, command, userData, this);
		// execute() starts the task. The listener gets 0 on success, otherwise an SDK error code,
		// or LoginDeviceTask's login error (or -1) when login fails.
		task.execute();
	}
	
	public void setConfig(DeviceInfo2 device, int channel, int command, Object userData) {
		SetConfigTask task = new SetConfigTask(device, channel, command, userData, this);
		task.execute();
	}

	/** A config named by string (e.g. "CommGlobal") is written through the new-config path. */
	public void setConfig(DeviceInfo2 device, int channel, String command, Object userData) {
		startSetNewConfig(device, channel, command, userData);
	}

	public void startGetNewConfig(DeviceInfo2 device, int channel, String command, Object userData) {
		GetNewConfigTask task = new GetNewConfigTask(device, channel, command, userData, this);
		task.execute();
	}

	public void startSetNewConfig(DeviceInfo2 device, int channel, String command, Object userData) {
		SetNewConfigTask task = new SetNewConfigTask(device, channel, command, userData, this);
		task.execute();
	}

	public void setListener(NetConfigListener listener) {
		this.listener = listener;
	}

	/**
	 * params.command,configCmd
	 * 
	 * params.channel,channel
	 * 
	 * result.outBuffer,getTarget
	 * 
	 */
	public boolean getDevConfig(long func, QueryParams params, ResultBundle result) {
		Integer error = new Integer(0);
		// The error Integer is only handed to the SDK. The return value is the SDK's success flag,
		// and the config lands in result.getTarget().
		return INetSDK.GetDevConfig(func, params.getCommand(), params.channel, result.getTarget(), error, 5000);
	}
	/**
	 * 
	 * param.command，命令
	 * 
	 * param.channel,通道号
	 * 
	 * result.errorCode,错误码
	 * 
	 * result.target,传任意数据结构对象
	 */
	public boolean readNewDevConfig(long func, ExAlarmGetParam param, GetConfigResult result) {
		boolean ret = true;

		Integer error = new Integer(0);
		char[] szJsonBuf = new char[bufferSize];
		ret = INetSDK.GetNewDevConfig(func, param.getCommand(), param.channel, szJsonBuf, bufferSize, error, 5000);
		if (!ret) {
			result.setErrorCode(INetSDK.GetLastError());
			ret = false;
		} else {
			// A failed parse is reported as -1, which keeps it apart from the SDK error codes
			// taken from GetLastError.
			ret = INetSDK.ParseData(param.getCommand(), szJsonBuf, result.getTarget(), null);

			if (!ret) {
				result.setErrorCode(-1);
			}
		}

		return ret;
	}

	/**
	 * param.command，命令
	 * 
	 * param.channel,通道号
	 * 
	 * param.config,要设置的配置的对象
	 * 
	 * result.errorCode,错误码
	 */
	public boolean writeNewDevConfig(long func, SetConfigParam param, SetConfigResult result) {
		boolean ret = true;

		Integer error = new Integer(0);
		Integer restart = new Integer(0);
		char[] szJsonBuf = new char[bufferSize];
		// The config object is first serialized into szJsonBuf (30 * 1024 = 30720 chars); if that
		// fails, the device is not contacted.
		ret = INetSDK.PacketData(param.getCommand(), param.getConfig(), szJsonBuf, bufferSize);
		if (!ret) {
			result.setErrorCode(INetSDK.GetLastError());
			ret = false;
			return ret;
		}

		ret = INetSDK.SetNewDevConfig(func, param.getCommand(), param.channel, szJsonBuf, bufferSize, error, restart, 5000);
		if (!ret) {
			// Unlike NetConfigHelper.setNewDevConfig, the error code here is the error Integer
			// handed to SetNewDevConfig, not GetLastError.
			result.setErrorCode(error);
			ret = false;
		}

		return ret;
	}

	@Override
	public void onSetConfigResult(int result) {
		if (listener != null) {
			listener.onNetConfigCode(result);
		}
	}

	@Override
	public void onGetConfigResult(int result, int channel, Object userData) {
		if (listener != null) {
			listener.onNetConfigResult(result, channel, userData);
		}	
	}

}
