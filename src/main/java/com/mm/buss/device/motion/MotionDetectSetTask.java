/*
 * Writes a caller-supplied motion detection configuration to one channel of a logged-in device and
 * reports the outcome through ResultCallback. doTask passes the handle, channel and motionInfo to
 * MotionDetectManager.setMotion, and onPostExecute hands the resulting 0-or-error code to
 * onResult.
 */
package com.mm.buss.device.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class MotionDetectSetTask extends LoginDeviceTask
{
    private int channel;
    
    private CFG_MOTION_INFO motionInfo;
    
    private ResultCallback callback;
    
    public MotionDetectSetTask(DeviceInfo2 loginDevice, int channel, CFG_MOTION_INFO motionInfo, ResultCallback callback)
    {
    	this.mLoginDevice = loginDevice;
    	this.channel = channel;
    	// Kept by reference, so whatever the caller changes in this object before doTask runs is
    	// what gets sent.
    	this.motionInfo = motionInfo;
    	this.callback = callback;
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
    	return MotionDetectManager.getInstance().setMotion(loginHandle.handle, channel, motionInfo);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
    	deliverResult((Integer)result);
    }

    public static interface ResultCallback
    {
        void onResult(int result);
    }
}
