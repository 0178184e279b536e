/*
 * Pairs one extended alarm output's configuration with the channel number it was read under, which
 * QueryExAlarmBoxesTask sets as box index times six plus output index.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;

import java.io.Serializable;

public class AlarmOutputInfo
implements Serializable
{
	private int channel;
	
	private CFG_EXALARMOUTPUT_INFO outputInfo;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	 
	public void setOutputInfo(CFG_EXALARMOUTPUT_INFO outputInfo) {
		this.outputInfo = outputInfo;
	}

	public CFG_EXALARMOUTPUT_INFO getOutputInfo() {
		return outputInfo;
	}

}
