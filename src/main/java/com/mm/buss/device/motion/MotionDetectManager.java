/*
 * Reads and writes a channel's motion detection configuration on a logged-in device. Each method
 * fills a request with the command string MotionDetect and the channel, then passes it to
 * NetConfigHelper. A single shared instance is created lazily on the first getInstance call. Both
 * methods return 0 on success, otherwise the error code the helper left in its result object.
 */
package com.mm.buss.device.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;

public class MotionDetectManager
{
	private static MotionDetectManager mMotionDetectManager = null;

	private MotionDetectManager()
	{
		
	}
	
	public static MotionDetectManager getInstance()
	{
		if (mMotionDetectManager == null)
		{
			mMotionDetectManager = new MotionDetectManager();
		}
		return mMotionDetectManager;
	}
	
	/**
	 * motionInfo is handed to the helper as the result container, and MotionDetectQueryTask reads
	 * the settings from that same object after this returns.
	 */
	public int getMotion(long loginHandle, int channelId, CFG_MOTION_INFO motionInfo)
	{	
		ExAlarmGetParam param = new ExAlarmGetParam();
		param.channel = channelId;
		param.cmd = "MotionDetect";
		
		GetConfigResult getResult = new GetConfigResult();
		getResult.config = (Object) motionInfo;

		boolean isSuccess = NetConfigHelper.getInstance().getNewDevConfig(loginHandle, param, getResult);

		return isSuccess ? 0 : getResult.error;
	}

	public int setMotion(long loginHandle, int channelId, CFG_MOTION_INFO motionInfo)
	{
		SetConfigParam setParam = new SetConfigParam();
		setParam.channel = channelId;
		setParam.cmd = "MotionDetect";
		setParam.config = (Object) motionInfo;
		
		SetConfigResult setResult = new SetConfigResult();
		
		boolean result = NetConfigHelper.getInstance().setNewDevConfig(loginHandle, setParam, setResult);
		
		return result ? 0 : setResult.error;
	}

}
