/*
 * Collects the output configurations of up to four extended alarm boxes into one list of
 * AlarmOutputInfo. The list goes to the callback whatever the result code. For each box the task
 * reads the box capabilities, then reads each output's ExAlarmOut configuration by channel number.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;

public class QueryExAlarmBoxesTask extends LoginDeviceTask
{
	private QueryExAlarmBoxesCallback callback;
	private ArrayList<AlarmOutputInfo> alarmBoxes;
	public QueryExAlarmBoxesTask(DeviceInfo2 device,QueryExAlarmBoxesCallback callback )
	{
		this.callback = callback;
		this.mLoginDevice = device;
		this.alarmBoxes = new ArrayList<AlarmOutputInfo>();
	}
	protected void deliverResult(Integer result) {
		if(callback != null)
		{
			callback.onExAlarmBoxesQueried(result, alarmBoxes);
		}
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Probes box indexes 0 to 3. A box whose capability query or parse fails is logged and
		// skipped, and the result code does not change.
		for(int i = 0;i < 4;i++)
	        {
				CFG_CAP_EXALARMBOX_INFO boxInfo = new CFG_CAP_EXALARMBOX_INFO();
				char [] query_buf = new char[1024];
				Integer retLen = new Integer(0);
		        if(INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps"
		        		,i,query_buf,retLen,5000))
		        {
		        	if(INetSDK.ParseData("alarm.getExAlarmBoxCaps", query_buf, boxInfo,null))
		        	{
		        		LogHelper.d("blue","扩展报警模块："+i,null);
		        		LogHelper.d("blue","扩展报警模块输入个数："+boxInfo.nAlarmInCount,null);
		        		LogHelper.d("blue","扩展报警模块输出个数："+boxInfo.nAlarmOutCount,null);
		        		for(int j = 0;j < boxInfo.nAlarmOutCount;j++)
		        		{
		        			ExAlarmGetParam getParam = new ExAlarmGetParam();
		        			getParam.configName = "ExAlarmOut";
		        			// Channels are numbered six per box: box 1, output 2 gives 1*6 + 2 =
		        			// 8.
		        			getParam.channel = i*6 + j;
		        			GetConfigResult result = new GetConfigResult();
		        			// result.config is set to a CFG_EXALARMOUTPUT_INFO before the call,
		        			// which is the type the cast below expects.
		        			result.config =  new CFG_EXALARMOUTPUT_INFO();
		        			if(!NetConfigHelper.getInstance().getNewDevConfig(loginHandle.handle, getParam, result))
		        			{
		        				LogHelper.d("blue","GetDevConfig failed!",null);
		        				// One failed output read ends the whole task with the SDK error.
		        				// Outputs already added stay in the list the callback receives.
		        				return INetSDK.GetLastError();
		        			}
		        			CFG_EXALARMOUTPUT_INFO exAlarmOutInfo = (CFG_EXALARMOUTPUT_INFO)result.config;
		        			LogHelper.d("blue","报警通道名称 : " + new String(exAlarmOutInfo.szChnName).trim(),null);
		        			LogHelper.d("blue","输出模式 : " + exAlarmOutInfo.nOutputMode,null);
		        			
		        			AlarmOutputInfo outputInfo = new AlarmOutputInfo();
		        			outputInfo.setOutputInfo(exAlarmOutInfo);
		        			outputInfo.setChannel(i*6 + j);
		        			alarmBoxes.add(outputInfo);
		        		}
		        		 
		        	}
		        	else
		        	{
		        		LogHelper.d("blue", "ParseData Failed!",null);    
		        	}
		        }
		        else
		        {
		        	LogHelper.d("blue", "QueryNewSystemInfo Failed!",null);
		        	 
		        }
	        }
		// Returns zero even when every box was skipped; in that case the list is empty.
		return 0;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}
	public static interface QueryExAlarmBoxesCallback
	{
		public void onExAlarmBoxesQueried(int result , ArrayList<AlarmOutputInfo> alarmBoxes);
	}

}
