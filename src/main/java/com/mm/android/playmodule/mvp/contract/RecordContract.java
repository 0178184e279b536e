package com.mm.android.playmodule.mvp.contract;

import android.content.Context;
import android.view.View;

import com.mm.android.mobilecommon.d.event.ResultInfo;
import com.mm.android.playmodule.views.StreamPanel;
import com.mm.device.DeviceInfo2;

import java.util.List;

public class RecordContract
{
  /**
   * Record presenter, extended in turn by the cloud record and record panel contracts.
   */
  public static abstract interface RecordPresenter
    extends PlayContract.PlayPresenter
  {
    public abstract void loadRecords(int windowIndex, int channelNum);
    
    /**
     * Argument order is device, channel and then window, the reverse of loadRecords'
     * window-then-channel.
     */
    public abstract void playRecord(DeviceInfo2 deviceInfo2, int channelNum, int windowIndex);
    
    public abstract void setSearchMode(boolean searchMode);
    
    public abstract void setPagingEnabled(boolean enabled);

    /**
     * The selected window started (true) or stopped (false) recording on the device.
     */
    void setRecording(boolean recording);

    /**
     * Shows the channels of device sn (by channel id) to pick from.
     */
    void showChannelList(java.util.ArrayList<Integer> channels, String sn);

    void hideControlBar();
  }
  
  public static abstract interface RecordView extends PlayContract.PlayView
  {
    public abstract void setChannelList(List<Integer> channels);
    
    public abstract void setPage(int pageSize);
    
    public abstract void showRecordInfo(ResultInfo info);
    
    public abstract List<Integer> getChannelIds(String channels);
    
    /**
     * Builds a StreamPanel for one window and channel, given a context and a view.
     */
    public abstract StreamPanel createWindowView(Context context, DeviceInfo2 deviceInfo2, int windowIndex, int channelNum, View view);
    
    public abstract void reset();
    
    public abstract void setSelection(int windowIndex, int channelNum);

	void selectRecord(int index);

	/**
	 * A device result (e.g. a login or stream error) to match against the windows that are not
	 * playing.
	 */
	void onEvent(ResultInfo resultInfo);
  }
}
