/*
 * Plays a channel's recordings back as a timed slideshow of still images. startPlayback logs in,
 * checks the replay right and queries the record files between two times, then publishes their
 * ranges. downloadFrom then fetches each record into saveDir one at a time, waiting on
 * downloadFlag until invoke signals completion. A one-second RefreshTask hands each downloaded
 * path in turn to the PlaybackListener and ends playback after the last record. seek, togglePlay
 * and stopPlayback steer the shared indexes and flags from other threads, mostly under lock;
 * setListener and setSaveDir must come before startPlayback, and release2 undoes the constructor's
 * registration.
 */
package com.mm.android.playmodule.playback.presenter;

import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.dahua.mobile.utility.effect.CaptureEffect;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.login.DisconnectListener;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.params.OperationResult;
import com.mm.params.ReplayParams;
import com.mm.logic.effect.EffectType;
import com.mm.logic.utility.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As CB_fDownLoadPosCallBack it is passed to every download so invoke can wake the waiting loop;
 * as DisconnectListener it is registered in the constructor.
 */
public class PlaybackController implements CB_fDownLoadPosCallBack, DisconnectListener {
    /**
     * Timer and task behind the one-second frame refresh. They are cancelled and nulled together
     * by stopPlayback, by the end of playback in showFrame, and before each restart in
     * startProgressTimer.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * 通道录像信息
     */
    private NET_RECORDFILE_INFO[] records;
    private DeviceInfo2 device;
    /**
     * 录像下载索引
     */
    private int downloadIndex;
    /**
     * 录像索引
     */
    private int selectedIndex;
    /**
     * 录像个数
     */
    private int recordCount;
    /**
     * 录像缓存路径
     */
    private String saveDir;
    /**
     * 录像下载句柄
     */
    private long downloadHandle;
    /**
     * 录像下载同步
     */
    private SyncFlag downloadFlag;
    /**
     * 是否正在录像播放
     */
    private boolean playing;
    /**
     * 录像下载空闲
     */
    private boolean idle;
    /**
     * 操作同步锁
     */
    private byte[] lock;
    /**
     * 强制停止录像播放
     */
    private boolean stopped;
    /**
     * 正在跳转
     */
    private boolean seeking;

    private int channel;

    /**
     * Keeps startProgressTimer from scheduling again while a timer runs; stopPlayback and the end
     * of playback clear it.
     */
    private boolean timerRunning;

    /**
     * Folder under the snapshot root used by saveSnapshot; it is empty by default and is joined to
     * the file name with no separator added.
     */
    private String snapshotSubDir;

    private PlaybackListener listener;
    CaptureEffect imageSaver;

    /**
     * Target of the last snapshot saveSnapshot wrote or attempted, as returned by getSnapshotPath.
     */
    String snapshotPath;
    /**
     * Maps a record index to the local file of its frame, or to the literal string "null" when the
     * download failed, so RefreshTask still finds a key and moves past that record.
     */
    private HashMap<Integer, String> downloadedPaths;
    /**
     * Index of the frame last handed to the listener; saveSnapshot copies this record's file.
     */
    private int shownIndex;

    /**
     * Runs on the Timer thread every second. While playing, it shows the selected record once
     * downloadedPaths has an entry for it, then advances. A paused or not-yet-downloaded record
     * leaves the index unchanged, so the next tick tries again.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            synchronized (lock) {
                if (playing && selectedIndex < records.length && downloadedPaths.containsKey(selectedIndex)) {
                    shownIndex = selectedIndex;
                    showFrame(downloadedPaths.get(selectedIndex));
                    ++selectedIndex;
                }
            }
        }
    }

    /**
     * idle starts true so the first downloadFrom call runs; the disconnect registration made here
     * is removed by release2.
     */
    public PlaybackController() {
        downloadFlag = new SyncFlag(false);
        playing = false;
        idle = true;
        // Zero-length array used only as a monitor for the index state shared by the timer,
        // download and seek threads.
        lock = new byte[0];
        snapshotSubDir = "";
        recordCount = 0;
        downloadedPaths = new HashMap<>();

        DeviceLoginManager.getInstance().addListener(this);

        imageSaver = new CaptureEffect(ProviderFactory.getAppProvider().getContext(), false, EffectType.capture);
    }

    /**
     * Returns the record starting at or just before the given second, so records must be sorted by
     * start time. With starts 100, 200, 300: 250 gives 1, 50 gives 0, and 350 gives 2.
     */
    private int findRecordIndex(int secsSample) {
        int index = 0;

        for(index=0; index<recordCount; ++index) {
            long secsSec = TimeUtil.toSeconds(records[index].starttime);
            if (secsSec== secsSample) {
                return index;
            } else if (secsSec > secsSample) {
                if (index > 0) {
                    --index;
                }

                return index;
            }
        }

        // No start passed the sample, so the last record is chosen; with no records this yields 0.
        return Math.max(recordCount - 1, 0);
    }

    private void publishTimeRanges() {
        ArrayList<Pair<NET_TIME, NET_TIME>> preEndTime = new ArrayList<>();
        // The loop runs to recordCount, so every record's range is published, including the last.
        for (int i = 0; i < recordCount; i++) {
            preEndTime.add(new Pair<>(records[i].starttime, records[i].endtime));
        }
        if (listener != null) {
            listener.onTimeRangesLoaded(preEndTime);
        }
    }

    /**
     * Called from RefreshTask with lock already held and before selectedIndex advances, so the
     * time reported is that of the record being shown; re-entering lock below is allowed.
     */
    private void showFrame(String path) {
        if (listener != null) {
            listener.onFrameReady(path);
            listener.onTimeChanged(selectedIndex, records[selectedIndex].starttime);

            synchronized(lock) {
                // Showing the last record ends playback; with 3 records, that happens at index 2.
                // The cached paths are dropped, the timer is cancelled and stopped halts the
                // download loop; togglePlay later resets both indexes to 0.
                if (selectedIndex + 1 >= recordCount) {
                    setPlaying(false);
                    selectedIndex = downloadIndex = 0;

                    downloadedPaths.clear();

                    if (refreshTask != null) {
                        refreshTask.cancel();
                        refreshTask = null;
                    }

                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }

                    stopped = true;
                    seeking = false;
                    timerRunning = false;

                    // The listener has already received the state change from setPlaying(false)
                    // before this finish notice.
                    listener.onPlaybackFinished();
                }
            }
        }
    }

    /**
     * Names a record's frame after its start time as yyyyMMddHHmmss with zero padding, so month 3
     * and day 7 become 03 and 07. These are the names downloadFrom writes, which lets saveSnapshot
     * find the file.
     */
    private String buildFileName(NET_RECORDFILE_INFO tmpInfo) {
        return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", tmpInfo.starttime.dwYear, tmpInfo.starttime.dwMonth,
                tmpInfo.starttime.dwDay, tmpInfo.starttime.dwHour, tmpInfo.starttime.dwMinute, tmpInfo.starttime.dwSecond);
    }

    /**
     * Sorts only the first size entries by start time, in place, which is the order
     * findRecordIndex expects; the sort is stable, so equal starts keep their query order.
     */
    private static void sortRecords(NET_RECORDFILE_INFO[] records, int size) {
        List<NET_RECORDFILE_INFO> temp = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            temp.add(records[i]);
        }

        Collections.sort(temp, new Comparator<NET_RECORDFILE_INFO>() {
            @Override
            public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                return TimeUtil.compare(lhs.starttime, rhs.starttime);
            }
        });

        for (int i = 0; i < size; i++) {
            records[i] = temp.get(i);
        }
    }

    /**
     * Downloads one record to filename and registers its path under the selectedIndex parameter,
     * not the field. Returns false when no usable login is obtained or the download cannot start.
     * A timed-out download still returns true, with the "null" marker stored.
     */
    private boolean downloadRecord(DeviceInfo2 device, String filename, NET_RECORDFILE_INFO info, int selectedIndex) {
        LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);

        if (handle != null) {
            long loginHandle = handle.handle;
            if (loginHandle != 0L) {
                File file = new File(filename);
                // An existing file is reused without downloading again, for example when records
                // are played a second time after playback finished.
                if (!file.exists()) {
                    downloadHandle = INetSDK.DownloadByRecordFile(loginHandle, info, filename, this);
                    if (0 == downloadHandle) {
                        downloadedPaths.put(selectedIndex, "null");
                        return false;
                    }

                    try {
                        synchronized (downloadFlag) {
                            // Blocks for up to 10 s until invoke signals; an interrupt is only
                            // logged, and the flag is checked below either way.
                            downloadFlag.wait(10000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    synchronized (downloadFlag) {
                        // signaled is read after the wait, so a completion that arrived before the
                        // wait began still counts once the 10 s expire.
                        if (downloadFlag.signaled) {
                            // While a seek moves the indexes, a finished file is not registered;
                            // if the record is fetched again, the existing-file branch registers
                            // it.
                            if (!seeking){
                                downloadedPaths.put(selectedIndex, filename);
                            }

                            downloadFlag.reset();
                        } else {
                            // On timeout the partial file is deleted, so the existence check above
                            // cannot later take it for a complete frame.
                            file = new File(filename);
                            if (file.exists()) {
                                if (!file.delete()) {
                                }
                            }

                            downloadedPaths.put(selectedIndex, "null");
                        }

                        // The download handle is stopped whether the download completed or timed
                        // out.
                        INetSDK.StopDownload(downloadHandle);
                    }
                } else {
                    downloadedPaths.put(selectedIndex, filename);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Runs on the caller's thread and returns only after every record from downloadIndex onward is
     * fetched or stopped is set. idle keeps a second loop from starting while one runs. max only
     * decides when the frame timer starts.
     */
    private void downloadFrom(DeviceInfo2 device, int max) {
        if (!idle) {
            return;
        }

        idle = false;
        // With five records or fewer the timer starts at once; otherwise it starts when
        // downloadIndex reaches 5, after the first five records are fetched.
        if (max <= 5) {
            startProgressTimer();
        }

        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each iteration, including the blocking download, holds lock, so seek and RefreshTask
            // wait until the current record finishes.
            synchronized (lock) {
                if (downloadIndex == 5) {
                    startProgressTimer();
                }

                // Checked before each record; stopPlayback, seek and the end of playback set it.
                if (stopped) {
                    break;
                }

                String filename = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", records[downloadIndex].starttime
                        .dwYear, records[downloadIndex].starttime.dwMonth, records[downloadIndex].starttime
                        .dwDay, records[downloadIndex].starttime.dwHour, records[downloadIndex].starttime.dwMinute,
                        records[downloadIndex].starttime.dwSecond);

                downloadRecord(device, saveDir + filename, records[downloadIndex], downloadIndex);

                // downloadRecord takes a login for each record, and that login is released here
                // after every record.
                LoginManager.instance().release(String.valueOf(device.getId()));

                // During a seek the index is not advanced, because seek sets it; the flag is
                // cleared instead.
                if (!seeking) {
                    ++downloadIndex;
                } else {
                    seeking = false;
                }

                // With recordCount 3 the loop exits once index 2 is done and the index becomes 3.
                if (downloadIndex >= recordCount) {
                    break;
                }
            }

            try {
                Thread.yield();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Lets the next seek or togglePlay start a new loop.
        idle = true;
    }

    /**
     * Every play or pause change made through here is reported to the listener.
     */
    private void setPlaying(boolean play) {
        playing = play;

        if (listener != null ) {
            listener.onPlayStateChanged(playing);
        }
    }

    /**
     * Does nothing while timerRunning is set. Otherwise the listener learns that playback started,
     * any old timer is cancelled, and a new task runs at once and then every 1000 ms.
     */
    private void startProgressTimer() {
        if (timerRunning) {
            return;
        }

        if (listener != null) {
            listener.onPlaybackStarted(device, channel);
        }

        if (refreshTask != null) {
            refreshTask.cancel();

            refreshTask = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();

            refreshTimer = null;
        }

        refreshTimer = new Timer();
        refreshTask = new RefreshTask();
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, 1000);
        timerRunning = true;
    }

    /**
     * Halts the download loop at its next check and cancels the frame timer; playing is set
     * directly, so the listener gets no state change.
     */
    public void stopPlayback() {
        stopped = true;
        timerRunning = false;
        playing = false;

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * high is in seconds on the same scale as TimeUtil.toSeconds of the record start times. Both
     * indexes move to the record findRecordIndex returns. A new thread restarts the timer and the
     * download loop only when no task exists or the loop is idle; otherwise the running loop
     * continues from the new index.
     */
    public void seek(int high) {
        if (recordCount == 0) {
            return;
        }

        seeking = true;
        stopped = true;

        synchronized (lock) {
            selectedIndex = downloadIndex = findRecordIndex(high);
        }

        stopped = false;
        if (refreshTask == null || idle) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startProgressTimer();

                    downloadFrom(device, recordCount);
                }
            }).start();
        }

        setPlaying(true);
    }

    /**
     * Blocks the calling thread through login, the query and the whole download loop. Records stay
     * in the order the query returns them, while findRecordIndex expects start-time order;
     * startPlaybackSorted sorts them.
     */
    public void startPlayback(DeviceInfo2 device, int loginId, NET_TIME startTime, NET_TIME endTime) {
        // Set the decrypted password
        String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getEncryptKey(), device.getDeviceName());
        device.setPassword(password);

        this.device = device;
        channel = loginId;

        LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
        long loginHandle = handle.handle;
        // A failed login reports status 3 with the login's error code, and playback does not
        // start.
        if (loginHandle == 0) {
            if (listener != null) {
                listener.onStatus(3, handle.errorCode);
            }

            return;
        }

        ReplayParams replayParams = new ReplayParams();
        replayParams.userName = device.getPassword();
        // The right name uses the channel plus one: loginId 0 gives Replay_01, and 11 gives
        // Replay_12.
        replayParams.rightName = "Replay_" + String.format(Locale.US, "%02d", loginId + 1);

        OperationResult result = new OperationResult();
        boolean checked = NetConfigHelper.getInstance().checkUserRight(loginHandle, replayParams, result);

        // Error code -7777 reports status 2 whatever the check returned; a denied right reports
        // status 7.
        if (result.errorCode == -7777) {
            listener.onStatus(2, 0);
        } else if (!checked) {
            listener.onStatus(7, 0);
        } else {
            INetSDK.SetDeviceMode(loginHandle, 8, 0);
            INetSDK.SetDeviceMode(loginHandle, 6, 1);

            // One record slot per second of the span, so 10:00:00 to 11:00:00 gives 3600; an end
            // before the start makes the size negative, and the allocation throws.
            int max = (int) (TimeUtil.toSeconds(endTime) - TimeUtil.toSeconds(startTime));

            setPlaying(true);
            records = new NET_RECORDFILE_INFO[max];
            for (int i = 0; i < records.length; i++) {
                records[i] = new NET_RECORDFILE_INFO();
            }
            Integer count = new Integer(-1);

            boolean success = INetSDK.QueryRecordFile(loginHandle,
                    loginId, 9, startTime, endTime, null, records, count, 20000, false);

            // The login is released after the query; each download logs in again.
            LoginManager.instance().release(String.valueOf(device.getId()));

            if (success) {
                if (count > 0) { // 存在录像
                    recordCount = count;
                    publishTimeRanges();       // 时间段列表
                    // The download loop runs here on this thread and starts the frame timer
                    // itself.
                    downloadFrom(device, count);
                } else {
                    recordCount = 0;
                    if (listener != null) {
                        listener.onStatus(1, 0);
                    }
                }
            } else {
                recordCount = 0;
                if (listener != null) {
                    listener.onStatus(2, 0);
                }
            }
        }
    }

    /**
     * The SDK calls this during downloads, and only nErrValue -1 counts as completion. The flag is
     * set before notify so that downloadRecord can tell completion from timeout.
     */
    @Override
    public void invoke(long lLoginID, int nRecvFileSize, int nErrValue) {
        if (nErrValue == -1) {
            synchronized(downloadFlag) {
                downloadFlag.set();
                downloadFlag.notify();
            }
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setSnapshotSubDir(String subPath) {
        snapshotSubDir = subPath;
    }

    @Override
    public void onDisconnect(String ip, int port, String deviceId) {
        // Integer.valueOf throws NumberFormatException for a non-numeric id; only disconnects of
        // the device being played produce status 5.
        if (device != null && Integer.valueOf(deviceId) == device.getId()) {
            if (listener != null) {
                listener.onStatus(5, 0);
            }
        }
    }

    /**
     * Same flow as startPlayback, except that the device's password is left as it is and the
     * results are sorted by start time before they are published and downloaded.
     */
    public void startPlaybackSorted(DeviceInfo2 device, int loginId, NET_TIME startTime, NET_TIME endTime) {
        this.device = device;
        channel = loginId;

        LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
        long loginHandle = handle.handle;
        if (loginHandle == 0) {
            if (listener != null) {
                listener.onStatus(3, handle.errorCode);
            }

            return;
        }

        ReplayParams replayParams = new ReplayParams();
        replayParams.userName = device.getPassword();
        replayParams.rightName = "Replay_" + String.format(Locale.US, "%02d", loginId + 1);
        OperationResult result = new OperationResult();
        boolean checked = NetConfigHelper.getInstance().checkUserRight(loginHandle, replayParams, result);

        if (result.errorCode == -7777) {
            if (listener != null) {
                listener.onStatus(2, 0);
            }
        } else if (!checked) {
            if (listener != null) {
                listener.onStatus(7, 0);
            }
        } else {
            INetSDK.SetDeviceMode(loginHandle, 8, 0);
            INetSDK.SetDeviceMode(loginHandle, 6, 1);

            int max = (int) (TimeUtil.toSeconds(endTime) - TimeUtil.toSeconds(startTime));

            setPlaying(true);
            records = new NET_RECORDFILE_INFO[max];
            for (int i = 0; i < records.length; i++) {
                records[i] = new NET_RECORDFILE_INFO();
            }
            Integer count = new Integer(-1);

            boolean success = INetSDK.QueryRecordFile(loginHandle,
                    loginId, 9, startTime, endTime, null, records, count, 20000, false);

            LoginManager.instance().release(String.valueOf(device.getId()));

            if (success) {
                if (count > 0) { // 存在录像
                    recordCount = count;
                    sortRecords(records, recordCount);
                    publishTimeRanges();       // 时间段列表
                    downloadFrom(device, count);
                } else {
                    recordCount = 0;
                    if (listener != null) {
                        listener.onStatus(1, 0);
                    }
                }
            } else {
                recordCount = 0;
                if (listener != null) {
                    listener.onStatus(2, 0);
                }
            }
        }
    }

    /**
     * Paths are saveDir plus the file name with nothing between, so the path given should end with
     * a separator. The folder is created if missing, and this must be called before playback
     * starts.
     */
    public void setSaveDir(String path) {
        saveDir = path;
        File file = new File(saveDir);
        if (!file.exists()) {
            FileUtils.createFolder(null, saveDir);
        }
    }

    /**
     * Copies the last shown frame's file into the snapshot folder and plays the capture effect.
     * Returns true only if copyFile returned more than 0. snapshotPath is updated whenever the
     * source file exists, even if the copy fails.
     */
    public boolean saveSnapshot() {
        boolean succeeded = false;
        String path = StorageUtils.getRootPath() + "/snapshot/" + snapshotSubDir;
        File directory = new File(path);
        // mkdir creates only the last folder level.
        if (directory.exists() || directory.mkdir()) {
            // shownIndex is 0 until a frame is shown, so the first record's file is used; before
            // startPlayback, records is null.
            NET_RECORDFILE_INFO info = records[shownIndex];
            String filename = buildFileName(info);
            String from = saveDir + filename;
            File source = new File(from);
            if (source.exists()) {
                String to = path + filename;
                File target = new File(to);
                try {
                    succeeded = FileUtils.copyFile(source, target) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                snapshotPath = to;
                imageSaver.play(false);
            }
        }

        return succeeded;
    }

    public String getSnapshotPath(){
        return snapshotPath;
    }

    /**
     * Flips between play and pause. With no task (first play, after stopPlayback or after playback
     * finished), a new thread restarts from record 0, and the loop starts the timer. While a task
     * exists, pausing only stops RefreshTask from advancing, and the download loop keeps going.
     */
    public void togglePlay() {
        if (recordCount == 0) {
            return;
        }

        setPlaying(!playing);

        if (refreshTask == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized(lock) {
                        downloadIndex = selectedIndex =0;
                    }

                    stopped = false;

                    downloadFrom(device, recordCount);
                }
            }).start();
        }
    }

    /**
     * Undoes the constructor: unregisters the disconnect listener and releases the capture effect.
     */
    public void release2() {
        DeviceLoginManager.getInstance().removeListener(this);
        imageSaver.release();
    }
}
