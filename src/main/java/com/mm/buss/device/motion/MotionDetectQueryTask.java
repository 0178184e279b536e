/*
 * Fetches a channel's motion detection settings and an IO control state from a logged-in device,
 * then reports both to a ResultCallback. doTask stores the login handle, queries the state into
 * queryState and resets it to 0 if the query fails. It then loads motionInfo through
 * MotionDetectManager. The returned code, the handle and both objects are passed to onResult.
 */
package com.mm.buss.device.motion;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

@SuppressLint("UseValueOf")
public class MotionDetectQueryTask extends LoginDeviceTask
{
	private LoginHandle loginHandle;
	
    private int channel;
    
    private ResultCallback callback;
    
    private CFG_MOTION_INFO motionInfo;
    
    /**
     * Starts at 0 and is set back to 0 when the state query fails.
     */
    private Integer queryState;
    
    public MotionDetectQueryTask(DeviceInfo2 loginDevice,int channel,ResultCallback callback)
    {
    	this.mLoginDevice = loginDevice;
    	this.channel = channel;
    	this.callback = callback;
    	this.motionInfo = new CFG_MOTION_INFO();
    	this.queryState = new Integer(0);
    }
    
    protected void deliverResult(Integer result)
    {
	    if (null != callback)
	    {
		    callback.onResult(result, loginHandle, queryState, motionInfo);
	    }
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
    	this.loginHandle = loginHandle;
    	
    	boolean bRet =  INetSDK.QueryIOControlState(loginHandle.handle, 2, null, queryState, 5000);
    	
    	if (!bRet)
    	{
    		queryState = 0;
    	}
    	
    	// The task result is only the code from the configuration read, so a failed state query on
    	// its own still yields 0.
    	return MotionDetectManager.getInstance().getMotion(loginHandle.handle, channel, motionInfo);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
    	deliverResult((Integer)result);
    }

    public static interface ResultCallback
    {
        void onResult(int result, LoginHandle loginHandle, int queryState, CFG_MOTION_INFO motionInfo);
    }
}
