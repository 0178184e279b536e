/*
 * Singleton that sits between EncodeInfoService and one EncodeListener. It registers itself with
 * the service when created, keeps two deep copies of the encode config loaded for channel 0, and
 * forwards load, change and failure events to the listener. The frame-rate and resolution setters
 * edit extraEncodeInfo and apply it to the device, setBitRate edits both copies without applying,
 * and later non-zero loads refresh mainEncodeInfo from extraEncodeInfo. A channel 0 load must
 * arrive, with a listener set, before any setter is called, or the copies and streamCallback are
 * still null.
 */
package com.mm.android.playmodule.manager.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.setting.resolution.EncodeInfoService;
import com.mm.buss.resolution.ResolutionTable;
import com.mm.device.DeviceInfo2;
import com.mm.model.EncodeCallback;
import com.mm.model.StreamCallback;

import java.util.ArrayList;

public class EncodeConfigManager
  implements EncodeInfoService.Listener
{
  private static EncodeConfigManager instance;
  private EncodeCallback encodeCallback;
  /**
   * The copy that setters edit and send to applyEncodeInfo; it is also the source for
   * mainEncodeInfo on non-zero loads.
   */
  private CFG_ENCODE_INFO extraEncodeInfo;
  /**
   * The copy handed to the listener.
   */
  private CFG_ENCODE_INFO mainEncodeInfo;
  private EncodeListener listener;
  private StreamCallback streamCallback;
  
  private EncodeConfigManager()
  {
    // Registering here links service events to this instance from the first getInstance call.
    EncodeInfoService.getInstance().setListener(this);
  }
  
  private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO info)
  {
    // Only the first entry of each stream array is read or written.
    if (isMainStream)
      return info.stuMainStream[0].stuVideoFormat;
    return info.stuExtraStream[0].stuVideoFormat;
  }
  
  public static synchronized EncodeConfigManager getInstance()
  {
    // Synchronized so that concurrent first calls still create a single instance.
    if (instance == null)
      instance = new EncodeConfigManager();
    return instance;
  }
  
  @Override
  public void onEncodeChanged(int channel)
  {
    if (this.listener != null)
      this.listener.onEncodeChanged(channel);
  }
  
  // On 0 keeps a working copy and a saved copy; otherwise the working copy is restored from the saved one.
  @Override
  public void onEncodeInfoLoaded(int channel, CFG_ENCODE_INFO info, EncodeCallback encode, StreamCallback streamCallback)
  {
    // With no listener set, the loaded info is dropped, and neither the copies nor the callbacks
    // change.
    if (this.listener != null)
    {
      if (channel == 0)
      {
        this.mainEncodeInfo = CloneUtils.deepCopy(info);
        this.extraEncodeInfo = CloneUtils.deepCopy(info);
        this.encodeCallback = encode;
        this.streamCallback = streamCallback;
      }
      else
      {
        // The incoming info is ignored here. Example: a load for channel 0 stores X in both
        // copies, setFrameRate turns the extra copy into X', then a load for channel 2 gives the
        // listener a copy of X' with the callbacks from the channel 0 load.
        this.mainEncodeInfo = CloneUtils.deepCopy(this.extraEncodeInfo);
      }
      this.listener.onEncodeInfoLoaded(channel, this.mainEncodeInfo, this.encodeCallback, this.streamCallback);
    }
  }
  
  @Override
  public void onEncodeInfoLoadedWithList(int channel, CFG_ENCODE_INFO info, EncodeCallback encode, StreamCallback streamCallback, ArrayList<String> resolutions)
  {
    if (this.listener != null)
    {
      if (channel == 0)
      {
        this.mainEncodeInfo = CloneUtils.deepCopy(info);
        this.extraEncodeInfo = CloneUtils.deepCopy(info);
        this.encodeCallback = encode;
        this.streamCallback = streamCallback;
      }
      else
      {
        this.mainEncodeInfo = CloneUtils.deepCopy(this.extraEncodeInfo);
      }
      this.listener.onEncodeInfoLoadedWithList(channel, this.mainEncodeInfo, this.encodeCallback, this.streamCallback, resolutions);
    }
  }
  
  public void requestEncodeInfo(DeviceInfo2 deviceInfo2, int channel)
  {
    EncodeInfoService.getInstance().requestEncodeInfo(deviceInfo2, channel);
  }
  
  public void saveEncodeInfo(DeviceInfo2 deviceInfo2, int channel, CFG_ENCODE_INFO encodeInfo)
  {
    EncodeInfoService.getInstance().saveEncodeInfo(deviceInfo2, channel, encodeInfo);
  }
  
  public void setBitRate(boolean isMainStream, int bitRate)
  {
    // Nothing is sent to the device; the new rate goes out with the next setFrameRate or
    // setResolution apply.
    getVideoFormat(isMainStream, this.mainEncodeInfo).nBitRate = bitRate;
    getVideoFormat(isMainStream, this.extraEncodeInfo).nBitRate = bitRate;
  }
  
  public void setFrameRate(DeviceInfo2 deviceInfo2, int channel, boolean isMainStream, int frameRate)
  {
    getVideoFormat(isMainStream, this.extraEncodeInfo).nFrameRate = frameRate;
    EncodeInfoService.getInstance().applyEncodeInfo(deviceInfo2, channel, this.extraEncodeInfo);
  }
  
  public void setListener(EncodeListener listener)
  {
    this.listener = listener;
  }
  
  public void setResolution(DeviceInfo2 deviceInfo2, int channel, boolean isMain, String resolution)
  {
    CFG_VIDEO_FORMAT format = getVideoFormat(isMain, this.extraEncodeInfo);
    // Width is taken from index 0 and height from index 1, for the stream type saved at the last
    // channel 0 load.
    int[] size = ResolutionTable.resolveSize(resolution, this.streamCallback.streamType);
    format.nWidth = size[0];
    format.nHeight = size[1];
    EncodeInfoService.getInstance().applyEncodeInfo(deviceInfo2, channel, this.extraEncodeInfo);
  }
  
  @Override
  public void onEncodeFailed(int code) {
		if (this.listener != null)
		  this.listener.onEncodeFailed(code);
  }
  
  public static abstract interface EncodeListener
  {
    public abstract void onEncodeChanged(int channel);
    
    public abstract void onEncodeInfoLoaded(int channel, CFG_ENCODE_INFO info, EncodeCallback encodeCallback, StreamCallback streamCallback);
    
    public abstract void onEncodeInfoLoadedWithList(int channel, CFG_ENCODE_INFO info, EncodeCallback encodeCallback, StreamCallback streamCallback, ArrayList<String> resolutions);
    
    public abstract void onEncodeFailed(int code);
  }
}
