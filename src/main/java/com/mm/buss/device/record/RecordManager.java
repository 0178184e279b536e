/*
 * Reads and writes a channel's record configuration on a logged-in device through NetConfigHelper,
 * using the command string Record with the given channel. A single instance is created lazily by
 * getInstance. Each method returns 0 on success, otherwise the error code the helper placed in its
 * result object.
 */
package com.mm.buss.device.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;

public class RecordManager
{
	private static RecordManager mRecordManager = null;
	
	public static RecordManager getInstance()
	{
		if (mRecordManager == null)
		{
			mRecordManager = new RecordManager();
		}
		return mRecordManager;
	}
	
	/**
	 * recordInfo is the container handed to the helper, and RecordQueryTask reads the values from
	 * that same object after this returns.
	 */
	public int getRecord(long loginHandle, int channelId, CFG_RECORD_INFO recordInfo)
	{
		ExAlarmGetParam param = new ExAlarmGetParam();
		GetConfigResult getResult = new GetConfigResult();
		
		param.channel = channelId;
		param.cmd = "Record";
		
		getResult.config = (Object) recordInfo;
		
		boolean isGetSuccess = NetConfigHelper.getInstance().getNewDevConfig(loginHandle, param, getResult);
		
		return isGetSuccess ? 0 : getResult.error;
	}
	
	public int setRecord(long loginHandle, int channelId, CFG_RECORD_INFO recordInfo)
	{
		SetConfigParam setParam = new SetConfigParam();
		SetConfigResult setResult = new SetConfigResult();
		
		setParam.channel = channelId;
		setParam.cmd = "Record";
		setParam.config = (Object) recordInfo;
		
		boolean isSetSuccess = NetConfigHelper.getInstance().setNewDevConfig(loginHandle, setParam, setResult);
		
		return isSetSuccess ? 0 : setResult.error;
	}
}
