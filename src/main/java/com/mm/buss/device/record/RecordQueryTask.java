/*
 * Fetches one channel's record configuration from a logged-in device and hands it to
 * ResultCallback. The constructor creates an empty CFG_RECORD_INFO, and doTask fills it through
 * RecordManager.getRecord. onPostExecute then passes the 0-or-error code together with that object
 * to onResult.
 */
package com.mm.buss.device.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class RecordQueryTask extends LoginDeviceTask
{
    private int channel;
    
    private ResultCallback callback;
    
    private CFG_RECORD_INFO recordInfo;
    
    public RecordQueryTask(DeviceInfo2 loginDevice, int channel, ResultCallback callback)
    {
    	this.mLoginDevice = loginDevice;
    	this.channel = channel;
    	this.callback = callback;
    	// The callback receives this object whatever the result, so result should be checked
    	// before its contents are used.
    	this.recordInfo = new CFG_RECORD_INFO();
    }
    
    protected void deliverResult(Integer result)
    {
	    if (null != callback)
	    {
		    callback.onResult(result, recordInfo);
	    }
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {    	
    	return RecordManager.getInstance().getRecord(loginHandle.handle, channel, recordInfo);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
    	deliverResult((Integer)result);
    }

    public static interface ResultCallback
    {
        void onResult(int result, CFG_RECORD_INFO recordInfo);
    }
}
