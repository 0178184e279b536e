/*
 * Builds a list of alarm-light channels for devices with coaxial sensors and passes it to the
 * callback. The device's product definition is read first. Then wireless gateway support is
 * requested for every channel. Each supported channel that has a sensor of type 0 adds one named
 * entry. Any failure along the way only stops or skips work, so problems show up as a shorter or
 * empty list.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;
import com.mm.net.AlarmLightChannel;

import java.util.ArrayList;

public class QueryWirelessSensorsTask extends LoginDeviceTask 
{
	private QueryWirelessSensorsCallback callback;
	private ArrayList<AlarmLightChannel> sensors;
	private String prefix;
		
	public QueryWirelessSensorsTask(DeviceInfo2 device,String sensorPrefix,QueryWirelessSensorsCallback callback)
	{
		this.sensors = new ArrayList<AlarmLightChannel>();
		this.mLoginDevice = device;
		this.callback = callback;
		this.prefix = sensorPrefix;
	}
	private void loadWirelessSensors(LoginHandle loginHandle)
	{
        CFG_PRODUCT_DEFINITION_INFO poductDefInfo = new CFG_PRODUCT_DEFINITION_INFO();
        
        // A failed query or parse returns with the list still empty.
        char [] query_buf = new char[8192];
        Integer retLen = new Integer(0);
        if(INetSDK.QueryNewSystemInfo(loginHandle.handle, "magicBox.getProductDefinition",0, query_buf, retLen, 5000))
        {
            if(!INetSDK.ParseData("magicBox.getProductDefinition", query_buf, poductDefInfo, null))
            {
        		return;
            }

        }
        else
        {
    		return;
        }

        // 获取该产品定义是否支持无线遥控的配置
        if(poductDefInfo.nCoaxialAlarmCount <= 0)
        {
        	return;
        }
		NET_IN_GET_REMOTELOWRATEWPAN_CAPS capsIn = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
		// getUserId() serves as the channel count, so capsIn asks about channels 0 through
		// getUserId()-1.
		capsIn.nChannelCount = mLoginDevice.getUserId();
		for(int i = 0;i < mLoginDevice.getUserId();i++)
		{
			capsIn.stChannels[i] = i;
		}
		NET_OUT_GET_REMOTELOWRATEWPAN_CAPS capsOut = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
		boolean[] bCupportChnnels = null;
		if(INetSDK.GetRemoteLowRateWPANCaps(loginHandle.handle, capsIn, capsOut, 5000))
		{
			bCupportChnnels = new boolean[capsOut.nRetChannelCount];
			for(int i = 0;i < capsOut.nRetChannelCount;i++)
			{
				if(capsOut.stCaps[i].bSupportWirelessGateway)
				{
					bCupportChnnels[i] = true;
				}
			}
		}	
		// Stops if the caps call failed or answered for fewer channels than were asked. The loop
		// below indexes bCupportChnnels up to getUserId()-1.
		if(bCupportChnnels == null || bCupportChnnels.length < mLoginDevice.getUserId())
		{
			return;
		}
		for(int i = 0;i < mLoginDevice.getUserId();i++)
		{
			if(bCupportChnnels[i] == true)
			{
				NET_IN_GET_COAXIAL_SENSOR_INFO coaxialSensorInfoIn = new NET_IN_GET_COAXIAL_SENSOR_INFO();
				coaxialSensorInfoIn.nChannel = i;
				
				NET_OUT_GET_COAXIAL_SENSOR_INFO coaxialSensorInfoOut = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
				if(!INetSDK.GetCoaxialSensorInfo(loginHandle.handle, coaxialSensorInfoIn, coaxialSensorInfoOut, 5000))
				{
					continue;
				}
				for(int k = 0;k < coaxialSensorInfoOut.nRetCount;k++)
				{
					// Only the first sensor of type 0 on a channel counts; the break below keeps
					// it to one entry per channel even if more sensors match.
					if(coaxialSensorInfoOut.stSensorInfo[k].stSensorID.emSensorType == 0)
					{
						 
						// The name is the prefix plus the 1-based channel as two digits: prefix
						// "S" and i = 4 give "S05".
						AlarmLightChannel channel = new AlarmLightChannel(i, String.format(prefix + "%02d", i + 1), 0);
						
						NET_CFG_REMOTE_ALARM_BELL_INFO net_cfg_remote_alarm_bell_info = new NET_CFG_REMOTE_ALARM_BELL_INFO();
						// If reading config 1502 for this channel fails, the entry is still added
						// and keeps the mode its constructor set.
						if(INetSDK.GetConfig(loginHandle.handle, 1502, i, net_cfg_remote_alarm_bell_info, 5000, null))
						{
							channel.setMode(net_cfg_remote_alarm_bell_info.emMode);
						}

						sensors.add(channel);
						break;
					}
				}
			}	
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}
	
	protected void deliverResult(Integer result) 
	{
		if(callback != null)
		{
			callback.onWirelessSensorsQueried(result, sensors);
		}
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params)
	{
		loadWirelessSensors(loginHandle);
		// Always returns 0, whatever loadWirelessSensors managed to read.
		return 0;
	}
	public static interface QueryWirelessSensorsCallback
	{
		public void onWirelessSensorsQueried(int result, ArrayList<AlarmLightChannel> sensorChannels);
	}


}
