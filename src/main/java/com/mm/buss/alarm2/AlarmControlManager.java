/*
 * Gives one shared entry point for alarm queries and updates on a device. Each public query or set
 * method starts a new task with this manager as its callback. Each task's result comes back
 * through the matching on... method, which hands it to the single registered AlarmCallback.
 * Results are dropped while no callback is set, and the channel argument that the query tasks
 * report is not passed on. Every forwarding method reads the callback field only when a result
 * arrives, so a later setCallback also redirects results of tasks already running.
 */
package com.mm.buss.alarm2;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.buss.alarm2.QueryAlarmControlsTask.QueryAlarmControlsCallback;
import com.mm.buss.alarm2.QueryExAlarmBoxesTask.QueryExAlarmBoxesCallback;
import com.mm.buss.alarm2.QueryTriggerModesTask.QueryTriggerModesCallback;
import com.mm.buss.alarm2.QueryWirelessSensorsTask.QueryWirelessSensorsCallback;
import com.mm.buss.alarm2.SetAlarmControlsTask.SetAlarmControlCallback;
import com.mm.buss.alarm2.SetTriggerModesTask.SetTriggerModesCallback;
import com.mm.buss.module.light.LightAlarmManager;
import com.mm.device.DeviceInfo2;
import com.mm.net.AlarmLightChannel;

import java.util.ArrayList;

public class AlarmControlManager implements SetAlarmControlCallback, QueryTriggerModesCallback, QueryAlarmControlsCallback
,QueryExAlarmBoxesCallback, QueryWirelessSensorsCallback, SetTriggerModesCallback
{
	/**
	 * Created on the first getInstance call; every later call returns the same object, so all
	 * callers share one callback slot.
	 */
	private static AlarmControlManager instance = null;
	/**
	 * Holds one listener at a time; null means results are discarded.
	 */
	private AlarmCallback callback = null;
	public static AlarmControlManager getInstance()
	{
		if(instance == null)
		{
			instance = new AlarmControlManager();
		}
		return instance;
	}
	@Override
	public void onAlarmControlsQueried(int result, int channel, ALARM_CONTROL[] alarmControls) 
	{
		if(callback != null)
		{
			callback.onAlarmControlsQueried(result, alarmControls);
		}
	}
	@Override
	public void onTriggerModesQueried(int result, int channel, TRIGGER_MODE_CONTROL[] triggerModes) {
		if(callback != null)
		{
			callback.onTriggerModesQueried(result, triggerModes);
		}
	}
	@Override
	public void onExAlarmBoxesQueried(int result,ArrayList<AlarmOutputInfo> alarmBox) 
	{
		if(callback != null)
		{
			callback.onExAlarmBoxesQueried(result, alarmBox);
		}
	}

	@Override
	public void onAlarmControlsSet(int result, ALARM_CONTROL[] alarmControls) {
		if(callback != null)
		{
			callback.onAlarmControlsSet(result, alarmControls);
		}
		
	}
	@Override
	public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] triggerModes) {
		if(callback != null)
		{
			callback.onTriggerModesSet(result, triggerModes);
		}
	}
	/**
	 * Returns right away; the array arrives later through onAlarmControlsQueried.
	 */
	public void queryAlarmControls(DeviceInfo2 device)
	{
		new QueryAlarmControlsTask(device, this).execute();
	}
	public void queryWirelessSensors(DeviceInfo2 device,String sensorPrefix)
	{
		new QueryWirelessSensorsTask(device, sensorPrefix, this).execute();
	}
	public void setAlarmControls(DeviceInfo2 device,ALARM_CONTROL[] alarmControls)
	{
		new SetAlarmControlsTask(device, alarmControls, this).execute();
	}
	public  void setTriggerModes(DeviceInfo2 device,TRIGGER_MODE_CONTROL[] triggerModes)
	{
		new SetTriggerModesTask(device, triggerModes, this).execute();
	}
	/**
	 * Replaces any previous listener, including for tasks already started. Pass null to stop
	 * delivery.
	 */
	public void setCallback(AlarmCallback callback)
	{
		this.callback = callback;
	}
	@Override
	public void onWirelessSensorsQueried(int result,ArrayList<AlarmLightChannel> sensors) {
		if(callback != null)
		{
			callback.onWirelessSensorsQueried(result, sensors);
		}
		
	}
	public void queryTriggerModes(DeviceInfo2 device)
	{
		new QueryTriggerModesTask(device, this).execute();
	}
	
	public void queryExAlarmBoxes(DeviceInfo2 device)
	{
		new QueryExAlarmBoxesTask(device ,this).execute();
	}
	public static interface AlarmCallback
	{
	    void onAlarmControlsQueried(int result,ALARM_CONTROL[] alarmControls);
	    void onTriggerModesQueried(int result, TRIGGER_MODE_CONTROL[] triggerModes);
	    void onExAlarmBoxesQueried(int result,ArrayList<AlarmOutputInfo> alarmBox);
	    void onAlarmControlsSet(int result,ALARM_CONTROL[] alarmControls) ;
	    void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] triggerModes);
	    /**
	     * A listener that is also a LightAlarmListener (the device detail screen) takes the
	     * sensors as alarm-light outputs; others override this.
	     */
	    default void onWirelessSensorsQueried(int result,ArrayList<AlarmLightChannel> sensorChannels) {
	        // A listener that is not a LightAlarmListener and does not override this method gets
	        // nothing.
	        if (this instanceof LightAlarmManager.LightAlarmListener) {
	            ((LightAlarmManager.LightAlarmListener) this).onLightAlarmOutsQueried(result, sensorChannels);
	        }
	    }
	}

}
