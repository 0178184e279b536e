/*
 * Queries a device over NetSDK for recordings in a time span and plays them back as a slideshow of
 * downloaded JPG images. downloadRecords runs on the caller's thread and saves each record into
 * savePath, named after its start time. A SnapshotTask fires once per second, shows the next image
 * that is ready and then advances. Two cursors share the record array under lock: recordIndex
 * moves downloading forward and playIndex moves display forward. downloadPaths passes results from
 * one to the other. seekTo and restart start new download threads. setView and setSavePath need to
 * be called before startReplay.
 */
package com.mm.android.direct.door.playback.playbackimage;

import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.CertificateUtils;
import com.mm.android.direct.commonmodule.utility.PathUtils;
import com.mm.android.direct.door.playback.DownloadWaiter;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.login.DisconnectListener;
import com.mm.params.OperationResult;
import com.mm.params.ReplayParams;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackImagePresenter
        implements CB_fDownLoadPosCallBack, DisconnectListener {
    /**
     * Fourteen digits, a four-digit year followed by two digits each for month, day, hour, minute
     * and second, which gives one file name per record start time.
     */
    private static final String JPG_FORMAT = "%04d%02d%02d%02d%02d%02d.jpg";
    private boolean playing = false;
    private int recordCount = 0;
    /**
     * Index of the next record to download; when a seek happens it is set to the same value as
     * playIndex.
     */
    private int recordIndex;
    /**
     * Index of the next image to show; it never passes an index that has no entry in
     * downloadPaths.
     */
    private int playIndex;
    private byte[] lock = new byte[0];
    private DeviceInfo2 device;
    private int channel;
    private PlaybackImageView view;
    private NET_RECORDFILE_INFO[] records;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Maps a record index to its saved file path, or to the string "null" when that download
     * failed. Both values let the display move on.
     */
    private HashMap<Integer, String> downloadPaths = new HashMap();
    private long downloadHandle;
    private String savePath;
    /**
     * Set by seekTo: the download running at that moment neither stores its path nor moves
     * recordIndex forward.
     */
    private boolean skipFlag;
    /**
     * True while no downloadRecords loop is running, so seekTo and the loop itself avoid starting
     * a second one.
     */
    private boolean downloadIdle = true;
    private DownloadWaiter downloadLock = new DownloadWaiter(false);
    private boolean timerStarted;
    /**
     * Tells the download loop to stop at its next check.
     */
    private boolean stopped;
    private String deviceName = "";

    public PlaybackImagePresenter() {
        DeviceLoginManager.getInstance().addListener(this);
    }

    private String formatFileName(NET_RECORDFILE_INFO recordfile_info) {
        return String.format(Locale.US,
                JPG_FORMAT,
                Long.valueOf(recordfile_info.starttime.dwYear),
                Long.valueOf(recordfile_info.starttime.dwMonth),
                Long.valueOf(recordfile_info.starttime.dwDay),
                Long.valueOf(recordfile_info.starttime.dwHour),
                Long.valueOf(recordfile_info.starttime.dwMinute),
                Long.valueOf(recordfile_info.starttime.dwSecond));
    }

    /**
     * When there are five records or fewer, display starts at once. Otherwise the timer starts
     * once recordIndex reaches 5, so five images are already saved when the slideshow begins. The
     * file name and index are read under lock, but the download itself runs outside the lock so
     * the timer is not blocked.
     */
    private void downloadRecords(DeviceInfo2 deviceInfo2, int n) {
        if (downloadIdle) {
            downloadIdle = false;
            if (n <= 5) {
                startTimer();
            }
            do {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                String string;
                int index;
                synchronized (lock) {
                    if (recordIndex == 5) {
                        startTimer();
                    }
                    if (stopped) {
                        break;
                    }
                    string = String.format(Locale.US, JPG_FORMAT,
                            Long.valueOf(records[recordIndex].starttime.dwYear),
                            Long.valueOf(records[recordIndex].starttime.dwMonth),
                            Long.valueOf(records[recordIndex].starttime.dwDay),
                            Long.valueOf(records[recordIndex].starttime.dwHour),
                            Long.valueOf(records[recordIndex].starttime.dwMinute),
                            Long.valueOf(records[recordIndex].starttime.dwSecond));
                    index = recordIndex;
                }
                downloadRecord(deviceInfo2, savePath + string, records[index], index);
                // The login is released after every file; downloadRecord logs in again for the
                // next one.
                LoginManager.instance().release(String.valueOf(deviceInfo2.getId()));
                synchronized (lock) {
                    // After a seek, recordIndex already points at the new target, so it must not
                    // be moved forward.
                    if (!skipFlag) {
                        recordIndex += 1;
                    } else {
                        skipFlag = false;
                    }
                    if (recordIndex >= recordCount) {
                        break;
                    }
                }
                try {
                    Thread.yield();
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            } while (true);

            // Runs on every way out of the loop (a stop, the end of the list), so a later seekTo
            // or restart can start a new loop.
            downloadIdle = true;
            return;
        }
    }

    private void setPlayingState(boolean state) {
        playing = state;
        if (view != null) {
            view.setPlaying(playing);
        }
    }

    /**
     * A file that is already on disk is recorded without downloading it again. The return value is
     * true whenever login worked, even if the download failed.
     */
    private boolean downloadRecord(DeviceInfo2 deviceInfo, String savePath, NET_RECORDFILE_INFO recInfo, int index) {
        boolean ret = false;
        LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
        if (handle != null) {
            long hLogin = handle.handle;
            if (hLogin != 0L) {
                if (!new File(savePath).exists()) {
                    // The download reports its progress through invoke on this object, which wakes
                    // the wait below.
                    downloadHandle = INetSDK.DownloadByRecordFile(hLogin, recInfo, savePath, this);
                    if (0L == downloadHandle) {
                        synchronized (lock) {
                            downloadPaths.put(Integer.valueOf(index), "null");
                        }
                        return ret;
                    }
                    // Wait until the download callback reports completion, at most 10 seconds.
                    try {
                        synchronized (downloadLock) {
                            if (!downloadLock.done) {
                                downloadLock.wait(10000L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (downloadLock) {
                        if (downloadLock.done) {
                            // A seek during the download drops this path; the file stays on disk
                            // and is found by the exists check on a later pass.
                            if (!skipFlag) {
                                synchronized (lock) {
                                    this.downloadPaths.put(Integer.valueOf(index), savePath);
                                }
                            }
                            downloadLock.reset();
                        } else {
                            // On timeout, a partial file is deleted and the index is marked
                            // "null", so the display skips it instead of stalling.
                            File file = new File(savePath);
                            if ((file.exists()) && (!file.delete())) {
                            }
                            synchronized (lock) {
                                this.downloadPaths.put(Integer.valueOf(index), "null");
                            }
                        }
                        // Called whether or not the download finished.
                        INetSDK.StopDownload(downloadHandle);
                    }
                } else {
                    synchronized (lock) {
                        this.downloadPaths.put(Integer.valueOf(index), savePath);
                    }
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * timestamp is in seconds. Returns the record that starts at timestamp, otherwise the last one
     * that starts before it. With starts at 10, 20 and 30, a timestamp of 25 gives 1, 5 gives 0
     * and 40 gives 2. Start times must be ascending.
     */
    private int findRecordIndex(int timestamp) {
        for (int i = 0; i < recordCount; i++) {
            long tt = TimeUtil.toSeconds(records[i].starttime);
            if (tt == timestamp) {
                return i;
            }
            if (tt > timestamp) {
                if (i > 0) {
                    return i - 1;
                }
                return i;
            }
        }
        // Reached when every start time is before timestamp; with no records this returns 0.
        return Math.max(recordCount - 1, 0);
    }

    /**
     * Runs inside SnapshotTask while it holds lock, before playIndex moves forward. The check
     * playIndex + 1 >= recordCount is therefore true when the last record has just been shown. At
     * that point it resets both cursors and the map, cancels the timer, and sets stopped so the
     * download loop ends.
     */
    private void onPlayTick(String path) {
        if (view != null) {
            view.showSnapshot(path);
            view.showPosition(playIndex, records[playIndex].starttime);
            synchronized (lock) {
                if (playIndex + 1 >= recordCount) {
                    setPlayingState(false);
                    recordIndex = 0;
                    playIndex = 0;
                    downloadPaths.clear();
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    stopped = true;
                    skipFlag = false;
                    timerStarted = false;
                    view.onPlaybackFinished();
                }
            }
        }
    }

    /**
     * Sends the view one start/end pair for each record found, in array order.
     */
    private void notifyRecordRanges() {
        ArrayList<Pair<NET_TIME, NET_TIME>> ranges = new ArrayList();
        for (int i = 0; i < recordCount; i++) {
            ranges.add(new Pair(this.records[i].starttime, this.records[i].endtime));
        }

        if (view != null) {
            view.showRecordRanges(ranges);
        }
    }

    /**
     * timerStarted makes repeat calls from downloadRecords and seekTo do nothing. Any old timer is
     * cancelled first, and the new task runs at once and then every 1000 ms.
     */
    private void startTimer() {
        if (!timerStarted) {
            if (view != null) {
                view.showDevice(device, channel);
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            this.timer = new Timer();
            this.timerTask = new SnapshotTask();
            timer.scheduleAtFixedRate(timerTask, 0L, 1000L);
            timerStarted = true;
        }
    }

    /**
     * Halts the slideshow and sets the flag that ends the download loop. downloadPaths and both
     * cursors stay as they are.
     */
    public void stop() {
        stopped = true;
        timerStarted = false;
        playing = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * timestamp is in seconds. If a download loop is already running and a timer exists, no thread
     * is started; that loop picks up the new recordIndex on its next pass because skipFlag keeps
     * it from moving past it.
     */
    public void seekTo(int timestamp) {
        if (recordCount == 0) {
            return;
        }
        skipFlag = true;
        stopped = true;
        synchronized (lock) {
            playIndex = recordIndex = findRecordIndex(timestamp);
        }
        stopped = false;
        if (timerTask == null || downloadIdle) {

            new Thread(new Runnable() {
                public void run() {
                    PlaybackImagePresenter.this.startTimer();
                    PlaybackImagePresenter.this.downloadRecords(PlaybackImagePresenter.this.device, PlaybackImagePresenter.this.recordCount);
                }
            }).start();
        }
        setPlayingState(true);
    }

    /**
     * Blocks the calling thread: it logs in, checks replay rights, queries the records and then
     * downloads every image before it returns.
     */
    public void startReplay(DeviceInfo2 device, int channel, NET_TIME start, NET_TIME end) {
        int ret;
        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getUserUuidPwd(), device.getDeviceName());
        device.setPassword(pwd);
        this.device = device;
        this.channel = channel;
        LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
        long hLogin = handle.handle;
        if (hLogin == 0L) {
            if (view != null) {
                view.showState(3, handle.errorCode);
            }
        } else {
            ReplayParams params = new ReplayParams();
            params.userName = device.getPassword();
            // Example: channel 0 gives the right name "Replay_01".
            params.replayName = ("Replay_" + String.format(Locale.US, "%02d", Integer.valueOf(channel + 1)));
            OperationResult result = new OperationResult();
            boolean success = NetConfigHelper.getInstance().checkUserRight(hLogin, params, result);
            if (result.errorCode == -7777) {
                LoginManager.instance().release(String.valueOf(device.getId()));
                view.showState(2, 0);
            } else {
                if (!success) {
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    view.showState(7, 0);
                } else {
                    INetSDK.SetDeviceMode(hLogin, 8, 0);
                    INetSDK.SetDeviceMode(hLogin, 6, 1);
                    // One slot per second of the queried range.
                    ret = (int) (TimeUtil.toSeconds(end) - TimeUtil.toSeconds(start));
                    setPlayingState(true);
                    // Example: a span of 3600 seconds gives 3600 empty slots for the query to
                    // fill.
                    records = new NET_RECORDFILE_INFO[ret];
                    for (int i = 0; i < ret; i++) {
                        records[i] = new NET_RECORDFILE_INFO();
                    }
                    // The native query writes the number of found records into this Integer.
                    Integer count = new Integer(-1);
                    success = INetSDK.QueryRecordFile(hLogin, channel, 9, start, end, null, this.records, count, 20000, false);
                    // Released right after the query; each download logs in again.
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    if (success) {
                        if (count.intValue() > 0) {
                            recordCount = count;
                            notifyRecordRanges();
                            downloadRecords(device, count.intValue());

                        } else {
                            recordCount = 0;
                            if (view != null) {
                                view.showState(1, 0);
                            }
                        }
                    } else {
                        recordCount = 0;
                        if (view != null) {
                            view.showState(2, 0);
                        }
                    }
                }
            }
        }
    }


    /**
     * Works like startReplay, but uses the password already stored on the device instead of
     * decrypting a new one.
     */
    public void startRecordReplay(DeviceInfo2 device, int channel, NET_TIME start, NET_TIME end) {
        this.device = device;
        this.channel = channel;
        LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
        long hLogin = handle.handle;
        if (hLogin == 0L) {
            if (view != null) {
                view.showState(3, handle.errorCode);
            }
        } else {
            ReplayParams params = new ReplayParams();
            params.userName = device.getPassword();
            params.replayName = ("Replay_" + String.format(Locale.US, "%02d", Integer.valueOf(channel + 1)));
            OperationResult result = new OperationResult();
            boolean success = NetConfigHelper.getInstance().checkUserRight(hLogin, params, result);
            if (result.errorCode == -7777) {
                LoginManager.instance().release(String.valueOf(device.getId()));
                view.showState(2, 0);
            } else {
                if (!success) {
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    view.showState(7, 0);
                } else {
                    INetSDK.SetDeviceMode(hLogin, 8, 0);
                    INetSDK.SetDeviceMode(hLogin, 6, 1);
                    int ret = (int) (TimeUtil.toSeconds(end) - TimeUtil.toSeconds(start));
                    setPlayingState(true);
                    this.records = new NET_RECORDFILE_INFO[ret];
                    for (int i = 0; i < ret; i++) {
                        records[i] = new NET_RECORDFILE_INFO();
                    }
                    Integer count = new Integer(-1);
                    success = INetSDK.QueryRecordFile(hLogin, channel, 9, start, end, null, this.records, count, 20000, false);
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    if (success) {
                        if (count.intValue() > 0) {
                            this.recordCount = count;
                            notifyRecordRanges();
                            downloadRecords(device, count.intValue());
                        } else {
                            this.recordCount = 0;
                            if (view != null) {
                                view.showState(1, 0);
                            }
                        }
                    } else {
                        this.recordCount = 0;
                        if (view != null) {
                            view.showState(2, 0);
                        }
                    }
                }
            }
        }
    }

    public void setView(PlaybackImageView view) {
        this.view = view;
    }

    @Override
    public void onDisconnect(String userName, int port, String deviceId) {
        if (device == null) {
            return;
        }
        int id = Integer.valueOf(deviceId).intValue();
        if (id == device.getId() && view != null) {
            view.showState(5, 0);
        }
    }

    /**
     * The path is joined to file names by plain string concatenation, so it must end with a
     * separator.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
        File file = new File(savePath);
        if (!file.exists()) {
            AppUtils.createDirs((File) null, savePath);
        }
    }

    /**
     * Copies the image for the current playIndex from savePath into the snapshot folder. It
     * returns true only when the copy reports a positive byte count. The sound plays whenever a
     * source file exists, whether or not the copy worked.
     */
    public boolean saveSnapshot() {
        String savePath = PathUtils.getRootPath() + "/snapshot/door/" + this.deviceName;
        File dir = new File(savePath);
        // mkdir creates only the last folder, so the parent folders must already exist.
        if ((dir.exists()) || (dir.mkdir())) {
            String formatName = formatFileName(records[playIndex]);
            String src = this.savePath + formatName;
            File srcFile = new File(src);
            if (srcFile.exists()) {
                savePath = savePath + formatName;
                File dstFile = new File(savePath);
                try {
                    long count = CertificateUtils.copyFile(srcFile, dstFile);
                    if (count <= 0L) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    MusicTool.getInstance().playSound(0, 0);
                }
            }
        }
        return false;
    }

    /**
     * While a timer task exists this only switches between pause and play. After stop or the end
     * of playback, timerTask is null, so it rewinds both cursors to 0 and downloads again on a new
     * thread, and the timer restarts from downloadRecords.
     */
    public void restart() {
        if (recordCount == 0) {
            return;
        }
        setPlayingState(!playing);
        if (timerTask != null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                synchronized (PlaybackImagePresenter.this.lock) {
                    PlaybackImagePresenter.this.recordIndex = (PlaybackImagePresenter.this.playIndex = 0);
                }
                PlaybackImagePresenter.this.stopped = false;
                PlaybackImagePresenter.this.downloadRecords(PlaybackImagePresenter.this.device, PlaybackImagePresenter.this.recordCount);
            }
        }).start();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void unregister() {
        DeviceLoginManager.getInstance().removeListener(this);
    }

    /**
     * NetSDK progress callback; only dwDownLoadSize == -1 is treated as finished, and it wakes the
     * thread waiting in downloadRecord.
     */
    public void invoke(long handle, int dwTotalSize, int dwDownLoadSize) {
        if (dwDownLoadSize == -1) {
            synchronized (downloadLock) {
                downloadLock.markDone();
                downloadLock.notify();
            }
        }
    }

    private class SnapshotTask
            extends TimerTask {
        private SnapshotTask() {
        }

        /**
         * Moves forward only while playing and only once the current index has a path or a "null"
         * entry, so the display never runs ahead of the downloads.
         */
        public void run() {
            synchronized (lock) {
                if ((playing) && (playIndex < records.length) && (downloadPaths.containsKey(Integer.valueOf(playIndex)))) {
                    onPlayTick((String) downloadPaths.get(Integer.valueOf(playIndex)));
                    playIndex += 1;
                }
            }
        }
    }
}
