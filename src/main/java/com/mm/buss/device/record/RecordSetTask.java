/*
 * Writes a caller-supplied record configuration to one channel of a logged-in device and reports
 * the outcome through ResultCallback. doTask calls RecordManager.setRecord with the login handle,
 * channel and recordInfo, returning 0 or the helper's error code, which onPostExecute forwards to
 * onResult.
 */
package com.mm.buss.device.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class RecordSetTask extends LoginDeviceTask
{
    private int channel;
    
    private CFG_RECORD_INFO recordInfo;
    
    private ResultCallback callback;
    
    public RecordSetTask(DeviceInfo2 loginDevice, int channel, CFG_RECORD_INFO recordInfo, ResultCallback callback)
    {
    	this.mLoginDevice = loginDevice;
    	this.channel = channel;
    	// Stored by reference, so the caller's object as it stands when the task runs is what gets
    	// sent.
    	this.recordInfo = recordInfo;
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
    	return RecordManager.getInstance().setRecord(loginHandle.handle, channel, recordInfo);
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
