/*
 * Prepares playback for one channel. It checks the user's replay right for the channel, then
 * collects record files between startTime and endTime, falling back to the other stream type when
 * the first finds none. When the device reports media encryption capabilities, it also fetches a
 * key and attaches a key callback. doTask fills recordFiles, vkKey, attachHandle and streamConfig;
 * onPostExecute hands them, with the Integer result, to dispatchResult, which reports them through
 * ReplayCallback. A result of 0 means files were found and sorted by start time.
 */
package com.mm.buss.commonmodule.playback;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.Channel;
import com.mm.device.DeviceInfo2;
import com.mm.logic.utility.CharArrayUtils;
import com.mm.logic.utility.StreamUtil;
import com.mm.logic.utility.TimeUtil;
import com.mm.params.OperationResult;
import com.mm.params.ReplayParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ReplayTask extends LoginDeviceTask {
    public Channel channelInfo;
    private CB_fAttachVK attachCallback;
    private NET_TIME startTime;
    private NET_TIME endTime;
    private ReplayCallback callback;
    private List<NET_RECORDFILE_INFO> recordFiles;
    /**
     * Passed to queryRecordFiles as the record-type filter; the value 3 instead selects the query
     * by stream type.
     */
    private int streamMode;
    private int channelId;
    private StreamTypeHolder streamConfig;
    private boolean cacheEnabled;
    /**
     * Stays empty unless GetVK succeeds.
     */
    private String vkKey;
    /**
     * Stays -1 unless AttachVK is called.
     */
    private long attachHandle;
    private int streamType;

    public ReplayTask(int channelId, DeviceInfo2 device, Channel channelInfo, NET_TIME startTime, NET_TIME endTime, int streamType, ReplayCallback callback, boolean cacheEnabled, CB_fAttachVK fAttachVK){
        this.channelId = channelId;
        this.mLoginDevice = device;
        this.channelInfo = channelInfo;
        this.startTime = startTime;
        this.endTime = endTime;
        this.streamMode = streamType;
        this.callback = callback;
        this.recordFiles = new ArrayList<>();
        this.cacheEnabled = cacheEnabled;
        this.vkKey = "";
        this.attachHandle = -1;
        this.attachCallback = fAttachVK;
        // Starts from the device's stream type, so dispatchResult has a holder to read even when
        // doTask returns early.
        streamConfig = new StreamTypeHolder(mLoginDevice.getStreamType());
    }

    protected void dispatchResult(Integer result) {
        if(callback != null){
            // The reported stream type comes from streamConfig, which doTask replaces when it
            // falls back to another stream; the streamType field set in doTask is overwritten
            // here.
            streamType = streamConfig.getStreamType();
            callback.onReplayResult(result, channelId, mLoginDevice, channelInfo, recordFiles, streamType, streamMode, cacheEnabled, vkKey, attachHandle);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        ReplayParams replayParams = new ReplayParams();
        replayParams.userName = mLoginDevice.getUserName();
        // Right names carry the channel number, counted from 1, as two digits: index 0 gives
        // Replay_01 and index 11 gives Replay_12.
        replayParams.rightName = "Replay_" + String.format(Locale.US, "%02d", channelInfo.getIndex() + 1);
        OperationResult result = new OperationResult();
        boolean isCheckSuccess = NetConfigHelper.getInstance().checkUserRight(handle.handle, replayParams, result);
        // In this case the SDK's last error code is returned rather than a fixed value.
        if (result.errorCode == -7777) {
            return INetSDK.GetLastError();
        } else if (!isCheckSuccess) {
            return -2147483269;
        }

        streamType = mLoginDevice.getStreamType();
        if (streamMode == 3){
            // 按码流类型查询录像
            streamConfig = new StreamTypeHolder(streamType);
            // queryRecordFilesByStream switches the type stored in streamConfig itself, so nothing
            // more is needed here.
            if (!RecordFileQuery.getInstance().queryRecordFilesByStream(recordFiles, handle.handle, channelInfo.getIndex(), startTime, endTime, streamConfig))
            {
                return INetSDK.GetLastError();
            }
            if (recordFiles.size() == 0)
            {
                return -2147483624;
            }
        }
        else
        {
            // Device mode 6 is set to a stream type before each queryRecordFiles call, which is
            // how the retry below searches the switched stream.
            INetSDK.SetDeviceMode(handle.handle, 8, 0);
            INetSDK.SetDeviceMode(handle.handle, 6, mLoginDevice.getStreamType());
            boolean isQuerySuccess = RecordFileQuery.getInstance().queryRecordFiles(recordFiles, handle.handle, channelInfo.getIndex(), startTime, endTime, streamMode);
            // A failed first query has already cleared recordFiles, so the retry starts from an
            // empty list.
            if (!isQuerySuccess || recordFiles.size() == 0)
            {
                // try the other stream type when no record file was found
                int videoStream = StreamUtil.switchStreamType(mLoginDevice.getStreamType());
                INetSDK.SetDeviceMode(handle.handle, 6, videoStream);
                isQuerySuccess = RecordFileQuery.getInstance().queryRecordFiles(recordFiles, handle.handle, channelInfo.getIndex(), startTime, endTime, streamMode);
                if (!isQuerySuccess)
                {
                    return INetSDK.GetLastError();
                }
                if (recordFiles.size() == 0)
                {
                    return -2147483624;
                }
                // The switched stream is recorded for reporting only once files were found on it.
                streamType = videoStream;
                streamConfig = new StreamTypeHolder(videoStream);
            }
        }
        LogHelper.d("blue", "last mPlaybackStreamType = " + streamType, null);

        //查询是否支持加密，支持则调用回放虚拟密码解码
        NET_IN_GET_MEDIA_ENCRYPT_CAPS inParam = new NET_IN_GET_MEDIA_ENCRYPT_CAPS();
        inParam.nChannelOffset = channelInfo.getIndex();
        inParam.nChannelCount = 1;
        NET_OUT_GET_MEDIA_ENCRYPT_CAPS outParam = new NET_OUT_GET_MEDIA_ENCRYPT_CAPS(1);
        // Key setup does not affect the result: if GetMediaEncryptCaps or GetVK fails, vkKey stays
        // empty and attachHandle stays -1.
        boolean getEncodeResult = INetSDK.GetMediaEncryptCaps(handle.handle, inParam, outParam, 5000);
        if (getEncodeResult){
            NET_IN_GET_VKINFO inGetVKInfo = new NET_IN_GET_VKINFO();
            inGetVKInfo.nChannelID = channelInfo.getIndex();
            NET_OUT_GET_VKINFO outGetVKInfo = new NET_OUT_GET_VKINFO();
            boolean getVkInfoResult = INetSDK.GetVK(handle.handle, inGetVKInfo, outGetVKInfo, 5000);
            if (getVkInfoResult){
                vkKey = CharArrayUtils.toKeyString(outGetVKInfo.stuVKInfo.szVKID, outGetVKInfo.stuVKInfo.szVK);
                NET_IN_ATTACH_VK inAttachVK = new NET_IN_ATTACH_VK();
                inAttachVK.nChannelID = channelInfo.getIndex();
                inAttachVK.cbAttachVK = attachCallback;
                NET_OUT_ATTACH_VK outAttachVK = new NET_OUT_ATTACH_VK();
                attachHandle = INetSDK.AttachVK(handle.handle, inAttachVK, outAttachVK, 5000);
            }
        }

        if (recordFiles != null && recordFiles.size() > 0){
            // Sorted by start time before reporting, whatever order the queries appended the files
            // in.
            Collections.sort(recordFiles, new Comparator<NET_RECORDFILE_INFO>() {
                @Override
                public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                    return TimeUtil.compareTime(lhs.starttime, rhs.starttime);
                }
            });
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Object result) {
        dispatchResult((Integer) result);
    }

    public interface ReplayCallback{
        void onReplayResult(int result, int channelId, DeviceInfo2 deviceInfo, Channel channelInfo, List<NET_RECORDFILE_INFO> recordfiles, int streamType, int streamMode, boolean cacheEnabled, String vkKey, long attachHandle);
    }
}
