/*
 * Finds a device's recordings for a time span and plays them one at a time in window 0 of a
 * PlayWindow. searchRecords loads pages of records into recordList, asking for each next page from
 * one second after the last record received. When loading ends, it copies the list into
 * dayRecords, sets the day, and requests a stream URL for the record at recordIndex. startPlayback
 * asks for that URL, turns it into an encrypted RTSPCamera and starts it. seekTo and
 * playNextRecord move through the same list, so searchRecords must run first to set device,
 * deviceSn and channel.
 */
package com.mm.android.direct.door.playback.controller;

import android.content.Context;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.PlayWindowUtils;
import com.mm.Api.RTSPCamera;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.playback.PagedListMessageHandler;
import com.mm.android.direct.cloud.playback.StringMessageHandler;
import com.mm.android.direct.cloud.storage.CloudMessageHandlerBase;
import com.mm.android.direct.door.playback.listener.PlaybackListener;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaybackController {
    private Context context;
    private PlayWindow playWindow;
    private PlaybackListener playbackListener;
    /**
     * Filled page by page while a search runs and cleared when a new search starts; recordIndex
     * points into it.
     */
    private ArrayList<DeviceEntity2> recordList = new ArrayList<>();
    /**
     * Copy of recordList made only when a search ends with records, so it holds the complete
     * result.
     */
    private ArrayList<DeviceEntity2> dayRecords = new ArrayList<>();
    private int recordIndex = 0;
    private DeviceEntity device;
    private CloudMessageHandlerBase searchCallback;
    private CloudMessageHandlerBase urlCallback;
    private Date date;

    /**
     * Incremented before each URL request, so the first request carries 1000001.
     */
    private int requestId = 1000000;
    private String deviceSn;
    private int channel;

    public PlaybackController(Context context, PlayWindow playWindow, PlaybackListener playbackListener) {
        this.context = context;
        this.playWindow = playWindow;
        this.playbackListener = playbackListener;
    }

    /**
     * The PSK is a hash of the device's CloudFreePwd when one is stored, otherwise a hash of the
     * serial number. startPlayback may replace the encrypt flag and PSK set here with those of the
     * camera already in the window.
     */
    private RTSPCamera buildCamera(String url,String uuid,int ability) {
        DeviceDao dao = DeviceDao.getInstance(context,ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        DeviceEntity device = dao.getDeviceBySN(uuid);
        String defaultPWD = HashUtils.hash(uuid);
        String pwd;
        if(device.getCloudFreePwd()==null||"".equals(device.getCloudFreePwd())) {
            pwd = defaultPWD;
        } else {
            pwd = HashUtils.hash(device.getCloudFreePwd());
        }
        LogHelper.d("blue", "encryptMode: "+device.getEncryptMode(), null);
        LogHelper.d("blue", "CloudFreePwd: "+(device.getCloudFreePwd()==null ? "null" : "***"), null);
        RTSPCamera camera = new RTSPCamera();
        camera.setRtspURL(url);
        camera.setEncrypt(true);
        camera.setPsk(pwd);
        camera.setSn(uuid);
        camera.setChannelNum(ability);
        return camera;
    }

    private void cancelTask(CloudMessageHandlerBase task) {
        if(task!=null) {
            task.cancel();
        }
    }

    /**
     * Calls startPlayback with no flag, so the window's loading UI is not reset.
     */
    private void requestPlayUrl() {
        startPlayback();
    }

    /**
     * time is in seconds and record times are in milliseconds, so time is multiplied by 1000
     * before each comparison. recordList must not be empty. With records 10000–20000 and
     * 30000–40000 ms, time 5 picks index 0, 15 picks 0, 25 falls in the gap and picks the next
     * record (1), and 50 returns -1 without playing.
     */
    public int seekTo(long time) {
        if(time*1000<recordList.get(0).getCreateTime()) {
            recordIndex =0;
        } else if(time*1000>recordList.get(recordList.size()-1).getExpireTime()) {
            return -1;
        } else {
            for(int i=0;i<recordList.size();i++) {
                if(time*1000>=recordList.get(i).getCreateTime()&&time*1000<=recordList.get(i).getExpireTime()) {
                    recordIndex = i;
                    break;
                } else if (i<recordList.size()-1){
                    DeviceEntity2 nextRecord = recordList.get(i+1);
                    if(time*1000>recordList.get(i).getExpireTime()&&time*1000<nextRecord.getCreateTime()) {
                        recordIndex = i+1;
                        break;
                    }
                }
            }
        }
        // The chosen index is played at once; the return value 1 only means a record was chosen.
        playNextRecord();
        return 1;
    }

    /**
     * Does not advance recordIndex itself; callers set it first through setRecordIndex. Once the
     * index is past the end, the listener gets onRecordsEnded(0).
     */
    public void playNextRecord() {
        LogHelper.d("blue", "paas onGetDevRecordUrlNext", null);
        if(recordIndex<recordList.size()) {
            startPlayback();
        } else {
            playbackListener.onRecordsEnded(0);
        }
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    /**
     * Resets the list and index and cancels any running search, so results from an earlier search
     * never mix in. The same handler both receives pages and asks for the next one.
     */
    public void searchRecords(final long beginTime, final long endTime, final String devId, final int channelNum) {
        deviceSn = devId;
        this.channel = channelNum;
        DeviceDao dao = DeviceDao.getInstance(context,ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        device = dao.getDeviceBySN(devId);
        recordList.clear();
        recordIndex = 0;
        // Must run before searchCallback is replaced, or the old search could keep adding to
        // recordList.
        cancelTask(searchCallback);
        searchCallback = new PagedListMessageHandler<DeviceEntity2>() {
            @Override
            public int getPageSize() {
                return ProviderFactory.getRecordProvider().getPageSize();
            }

            @Override
            public void onLoadResult(int errorCode) {
                LogHelper.d("blue", "searchEnd errorCode = "+errorCode, null);
                // Only these codes report onResult(0,-1,-1). Any other code counts as finished:
                // with records it starts playback, and with none it reports -2.
                if (errorCode == 11||errorCode == 12||errorCode == 13||errorCode == 7) {
                    playbackListener.onResult(0,-1,-1);
                } else {
                    if (recordList.size() > 0) {
                        dayRecords.clear();
                        dayRecords.addAll(recordList);
                        // dayRecords has to be filled before updateDate, which reads its first
                        // element.
                        requestPlayUrl();
                        updateDate();
                    }else {
                        playbackListener.onResult( 0, -1,-2);
                    }
                }
            }

            @Override
            public void onDataReceived(List<DeviceEntity2> list) {
                // Request the next page, starting one second after the last received record.
                RecordQuery recordQuery=new RecordQuery();
                recordQuery.setDeviceId(devId);
                recordQuery.setRecordType(channelNum);
                // Example: if the last record expires at 50000 ms, the next page starts at 51000.
                // This value goes in through setEndTime and the span end through setTotalSize, the
                // same way as the first query below.
                long nextBeginTime = list.get(list.size()-1).getExpireTime()+1000;
                recordQuery.setEndTime(nextBeginTime);
                recordQuery.setTotalSize(endTime);
                recordQuery.setFileName(DeviceEntity2.RecordType.All.getDescription());
                ProviderFactory.getRecordProvider().queryRecords(recordQuery, searchCallback);
            }

            @Override
            public void prepareData(List<DeviceEntity2> list) {
                LogHelper.d("blue", "update list size = "+list.size(), null);
                // Pages are appended in arrival order, so seekTo's scan assumes they come sorted
                // by time.
                recordList.addAll(list);
            }
        };
        RecordQuery recordQuery=new RecordQuery();
        recordQuery.setDeviceId(devId);
        recordQuery.setRecordType(channelNum);
        // beginTime is passed through setEndTime and endTime through setTotalSize.
        recordQuery.setEndTime(beginTime);
        recordQuery.setTotalSize(endTime);
        recordQuery.setFileName(DeviceEntity2.RecordType.All.getDescription());
        ProviderFactory.getRecordProvider().queryRecords(recordQuery, searchCallback);
    }

    /**
     * A first argument of true puts window 0 into its loading look and hides its buttons; with no
     * argument the UI stays as it is. The method needs device to be set and recordIndex to be a
     * valid index.
     */
    public void startPlayback(boolean... flag) {
        if (flag != null && flag.length > 0 && flag[0]) {
            playWindow.getWindow(0).showPlayRander();
            playWindow.getWindow(0).showWaitProgress();
            playWindow.getWindow(0).hideOpenBtn();
            playWindow.getWindow(0).hideReplayBtn();
            playWindow.getWindow(0).hideRefreshBtn();
            playWindow.getWindow(0).hideLockBtn();
        }
        // Cancelling the previous URL request keeps a late reply from replacing the camera for the
        // record now chosen.
        cancelTask(urlCallback);
        urlCallback = new StringMessageHandler() {
            @Override
            public void onStringReceived(String url) {
                LogHelper.d("blue", "url = "+url, null);
                if (url == null) {
                    if (playbackListener != null) {
                        playbackListener.onResult(0,-1,-1);
                    }
                    return;
                } else {
                    // These values are error codes returned instead of a URL.
                    if (url.equals("-2") || url.equals("-1")||url.equals("12002")||url.equals("10003")||url.equals("400")) {
                        if (playbackListener != null) {
                            playbackListener.onResult(0,-1,-1);
                        }
                        return;
                    }
                }
                RTSPCamera camera = buildCamera(url,deviceSn,channel);
                // When window 0 already holds an RTSPCamera, its encrypt flag and PSK are reused
                // instead of the ones buildCamera worked out.
                if(playWindow.getCamera(0)!=null&&playWindow.getCamera(0) instanceof RTSPCamera) {
                    RTSPCamera temp = (RTSPCamera) playWindow.getCamera(0);
                    camera.setEncrypt(temp.isEncrypt());
                    camera.setPsk(temp.getPsk());
                }
                playWindow.addCamera(0,camera);
                playWindow.playAsync(0);
            }
        };
        DeviceEntity2 record = recordList.get(recordIndex);
        requestId++;
        String userUUIDPwd = ProviderFactory.getAccountProvider().getUserUuidPwd();
        // The stored device password is AES-decrypted with the account's user UUID password before
        // it is sent in the URL request.
        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(userUUIDPwd,device.getPassWord() );
        PlayWindowUtils.getDevRecordExUrl(record.getLocation(), record.getChannelName(), device.getUserName(), pwd, true, requestId,false, System.currentTimeMillis(), urlCallback);
    }

    /**
     * Cancels both pending handlers and nulls them, so later cancelTask calls do nothing.
     */
    public void release() {
        if(searchCallback!=null) {
            searchCallback.cancel();
            searchCallback = null;
        }
        if(urlCallback!=null) {
            urlCallback.cancel();
            urlCallback = null;
        }
    }

    public ArrayList<DeviceEntity2> getDayRecords() {
        return dayRecords;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Midnight in local time on the day of the first record. Example: a first record created at
     * 14:35 gives that same day at 00:00. getYear and the Date constructor both count years from
     * 1900, so the year carries over unchanged.
     */
    public void updateDate() {
        long date = dayRecords.get(0).getCreateTime();
        Date date1=new Date(date);
        this.date = new Date(date1.getYear(),date1.getMonth(),date1.getDate(),00,00,00);
    }
}
