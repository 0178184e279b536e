/*
 * Plays back one device's recordings in a single play window. queryRecords collects records page
 * by page into recordList, then copies them to displayList and starts the entry at currentIndex.
 * play asks for a playback URL for that record and, if the answer is usable, builds an encrypted
 * RTSPCamera and starts it asynchronously. seekTo, setCurrentIndex and playNext choose which
 * record plays, and the listener is told of failures and of running past the last record. A new
 * search or URL request cancels the previous one of the same kind.
 */
package com.mm.android.direct.cctv.playback;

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
import com.mm.android.direct.cctv.timeline.PlaybackListener;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaybackController {

    private PlaybackListener listener;
    private Context context;
    private PlayWindow playWindow;
    private CloudMessageHandlerBase searchTask;
    private CloudMessageHandlerBase urlTask;
    /**
     * Every record gathered by the current search, appended one page at a time; cleared at the
     * start of each search.
     */
    private ArrayList<DeviceEntity2> recordList = new ArrayList<>();
    /**
     * Copy of recordList taken only when a search finishes with results, so it does not change
     * while pages are still arriving.
     */
    private ArrayList<DeviceEntity2> displayList = new ArrayList<>();
    private Date recordDate;
    private DeviceEntity device;
    private int currentIndex = 0;

    private int windowIndex;
    private String deviceSn;
    private int channel;

    /**
     * Incremented before each URL request, so the first request uses 1000001.
     */
    private int requestId = 1000000;

    public PlaybackController(Context context, PlayWindow playWindow, PlaybackListener listener){
        this.context = context;
        this.playWindow = playWindow;
        this.listener = listener;
    }

    /**
     * The device is looked up by serial number for the current account. The key is the hash of its
     * cloud-free password when that is non-empty, otherwise the hash of the serial number. The
     * third parameter becomes the camera's channel number.
     */
    private RTSPCamera createCamera(String rtspUrl, String deviceSn, int windowIndex) {
        DeviceDao deviceDao = DeviceDao.getInstance(context,
                ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSn);

        String sn = HashUtils.hash(deviceSn);
        String key = deviceEntity.getCloudFreePwd() == null || "".equals(deviceEntity.getCloudFreePwd()) ? sn : HashUtils.hash(deviceEntity.getCloudFreePwd());
        LogHelper.d("blue", "encryptMode: " + deviceEntity.getEncryptMode(), null);
        // Only whether a password exists is logged; its value is masked.
        LogHelper.d("blue", "CloudFreePwd: " + (deviceEntity.getCloudFreePwd() != null ? "******" : null), null);
        RTSPCamera camera = new RTSPCamera();
        camera.setRtspURL(rtspUrl);
        camera.setEncrypt(true);
        camera.setPsk(key);
        camera.setSn(deviceSn);
        camera.setChannelNum(windowIndex);

        return camera;
    }

    private void stopTask(CloudMessageHandlerBase task) {
        if (task != null) {
            task.cancel();
        }
    }

    private void restartPlay() {
        play();
    }

    /**
     * time is multiplied by 1000 to compare with the records' create and expire times, and records
     * are assumed to be in ascending order; recordList must not be empty. Example: records
     * 10000–20000 and 30000–40000 with time 25 give 25000, which falls in the gap after the first
     * record, so currentIndex becomes 1. A time before the first record picks index 0; one past
     * the last expiry returns -1 and plays nothing; otherwise playback starts and 1 is returned.
     */
    public int seekTo(long time) {
        if (time * 1000 >= recordList.get(0).getCreateTime()) {
            if (time * 1000 > recordList.get(recordList.size() - 1).getExpireTime()) {
                return -1;
            }
            for (int i = 0; i < recordList.size(); i++) {
                if (time * 1000 >= recordList.get(i).getCreateTime()
                        && time * 1000 <= recordList.get(i).getExpireTime()) {
                    currentIndex = i;
                    break;
                } else if (i < recordList.size() - 1) {
                    DeviceEntity2 tmpRecord = recordList.get(i + 1);

                    if (time * 1000 > recordList.get(i).getExpireTime()
                            && time * 1000 < tmpRecord.getCreateTime()) {
                        currentIndex = i + 1;
                        break;
                    }
                }
            }
        } else {
            currentIndex = 0;
        }
        playNext();
        return 1;
    }

    /**
     * Does not advance currentIndex itself; callers move it first, and an index past the end
     * reports the end of play for this window.
     */
    public void playNext() {
        LogHelper.d("blue", "paas onGetDevRecordUrlNext", null);
        if (currentIndex < recordList.size()) {
            play();
        } else {
            listener.onPlayEnd(windowIndex);
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Resets the index and the collected records and cancels any search still running before
     * starting a new one for the given serial number and channel.
     */
    public void queryRecords(long endTime, long totalSize, String sn, int channel, int windowIndex) {
        this.windowIndex = windowIndex;
        deviceSn = sn;
        this.channel = channel;
        device = DeviceDao.getInstance(context,
                ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
        recordList.clear();
        currentIndex = 0;

        stopTask(searchTask);

        searchTask = new PagedListMessageHandler<DeviceEntity2>() {
            @Override
            public int getPageSize() {
                return ProviderFactory.getRecordProvider().getPageSize();
            }

            @Override
            public void onLoadResult(int errorCode) {
                LogHelper.d("blue", "searchEnd errorCode = " + errorCode, null);
                // These error codes are reported with second code -1, and no playback is
                // attempted.
                if (errorCode == 11 || errorCode == 12 || errorCode == 13 || errorCode == 7) {
                    listener.onPlayFailed(PlaybackController.this.windowIndex, -1, -1);
                    return;
                }
                // A finished search with no records is reported with second code -2; otherwise the
                // snapshot is taken and playback starts from index 0.
                if (recordList.size() <= 0){
                    listener.onPlayFailed(PlaybackController.this.windowIndex, -1, -2);
                }else{
                    displayList.clear();
                    displayList.addAll(recordList);
                    restartPlay();
                    updateRecordDate();
                }
            }

            @Override
            public void onDataReceived(List<DeviceEntity2> list) {
                RecordQuery condition = new RecordQuery();
                condition.setDeviceId(sn);
                condition.setRecordType(channel);
                // The next page request ends 1000 past the last received record's expiry and goes
                // back through the searchTask field as its handler.
                condition.setEndTime(list.get(list.size() - 1).getExpireTime() + 1000);
                condition.setTotalSize(totalSize);
                condition.setFileName(DeviceEntity2.RecordType.All.getDescription());
                ProviderFactory.getRecordProvider().searchRecords(condition, searchTask);
            }

            @Override
            public void prepareData(List<DeviceEntity2> list) {
                LogHelper.d("blue", "update list size = " + list.size(), null);
                recordList.addAll(list);
            }
        };

        RecordQuery condition = new RecordQuery();
        condition.setDeviceId(sn);
        condition.setRecordType(channel);
        condition.setEndTime(endTime);
        condition.setTotalSize(totalSize);
        condition.setFileName(DeviceEntity2.RecordType.All.getDescription());
        ProviderFactory.getRecordProvider().searchRecords(condition, searchTask);
    }

    public void play(boolean ... paras) {

        // Passing true as the first argument first puts the window into a waiting state and hides
        // its buttons.
        if (paras != null && paras.length > 0 && paras[0]) {
            playWindow.getWindow(windowIndex).showPlayRander();
            playWindow.getWindow(windowIndex).showWaitProgress();
            playWindow.getWindow(windowIndex).hideOpenBtn();
            playWindow.getWindow(windowIndex).hideReplayBtn();
            playWindow.getWindow(windowIndex).hideRefreshBtn();
            playWindow.getWindow(windowIndex).hideLockBtn();
        }

        stopTask(urlTask);
        urlTask = new StringMessageHandler() {
            @Override
            public void onStringReceived(String result) {
                LogHelper.d("blue", "url = " + result, null);
                // A null result or one of the listed codes is reported as a failure without playing.
                if (result == null || result.equals("-2") || result.equals("-1")
                        || result.equals("12002") || result.equals("10003") || result.equals("400")) {
                    if (listener != null) {
                        listener.onPlayFailed(windowIndex, -1, -1);
                    }
                    return;
                }
                // The device's channel, not the window index, is passed as the camera's channel
                // number.
                RTSPCamera camera = createCamera(result, deviceSn, channel);

                // If the window already holds an RTSPCamera, its encryption flag and key replace
                // the freshly computed ones.
                if (playWindow.getCamera(windowIndex) != null && playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
                    RTSPCamera preCamera = (RTSPCamera) playWindow.getCamera(windowIndex);
                    camera.setEncrypt(preCamera.isEncrypt());
                    camera.setPsk(preCamera.getPsk());
                }
                // Playback starts only after the result has been checked above.
                playWindow.addCamera(windowIndex, camera);
                playWindow.playAsync(windowIndex);
            }
        };

		// currentIndex must lie within recordList here, or the lookup throws.
		DeviceEntity2 deviceEntity2 = recordList.get(currentIndex);
		int tempRequestId = ++requestId;
		// The stored device password is decrypted with the account's key before the URL request.
		String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getEncryptKey(), device.getPassWord());
		PlayWindowUtils.getDevRecordExUrl(deviceEntity2.getLocation(), deviceEntity2.getChannelName(),
				device.getUserName(), pwd, true,
				tempRequestId, false, System.currentTimeMillis(), urlTask);
    }

    public ArrayList<DeviceEntity2> getDisplayList() {
        return displayList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    /**
     * Sets recordDate to local midnight of the first displayed record's creation day; displayList
     * must not be empty. Example: a record created at 14:35 gives 00:00:00 of that same day.
     */
    public void updateRecordDate() {
        long onSelEndTime = displayList.get(0).getCreateTime();
        Date endDate2 = new Date(onSelEndTime);
        recordDate = new Date(
            endDate2.getYear(),
            endDate2.getMonth(),
            endDate2.getDate(),
            0,
            0,
            0);
    }
}
