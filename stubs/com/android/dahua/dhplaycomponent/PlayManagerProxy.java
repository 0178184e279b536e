// Stand-in for the vendor's dhplaycomponent player (not served by any registry): the play manager
// behind a PlayWindow. It keeps the cameras of every window, pages and split, selection, audio,
// recording, speed and PTZ / zoom / fisheye state, and "plays" a camera without decoding: it
// checks the camera's source, then reports the stream through the listeners the app registered
// (start request, played or failed, resolution, received data, and for recorded sources the span,
// the play time second by second and the end). Recording writes the stream's bytes to the file;
// a snapshot saves the window's picture.
package com.android.dahua.dhplaycomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Opens no connection and decodes nothing, unlike the vendor player, which plays the camera's real
 * stream: each window's stream is only timed by Handler posts on the main looper (a connect delay,
 * then one-second ticks), with a per-window generation counter that voids the posts of a stream
 * stopped or restarted. Data sizes, bitrate, the picture size and play times are computed from
 * fixed constants. Recorded files get a text header and generated counter bytes, not video. A
 * snapshot is the cell view drawn over a fixed dark colour, not a decoded frame.
 */
public class PlayManagerProxy {
    /** Player states returned by getPlayerStatus, as the app's PlayCameraHelper.PlayStatus reads them. */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPPED = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STEPPING = 3;

    /** Error codes. */
    public static final int ERROR_NO_CAMERA = -1;
    public static final int ERROR_NOT_PLAYING = -2;
    public static final int ERROR_IO = -3;

    /** Time the simulated connection takes before the stream is reported played, in ms. */
    static final long CONNECT_DELAY = 300;
    /** Interval of play time / data reports, in ms. */
    static final long TICK = 1000;
    /** Simulated stream: picture size and bytes a second (main stream; sub stream is a quarter). */
    static final int WIDTH = 704;
    static final int HEIGHT = 576;
    static final int BYTES_PER_SECOND = 64 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private PlayWindow playWindow;
    private int windowCount;
    private int pageCellNumber = 1;
    private int currentPage;
    private int selectedWindow;
    private int maximizedWindow = -1;
    private boolean freezeMode;
    private IMediaPlayListener mediaPlayListener;
    private IOperationListener operationListener;
    private IPTZListener ptzListener;
    private final Map<Integer, WindowState> windows = new HashMap<>();

    /** The play state of one window. */
    private final class WindowState {
        final int index;
        WindowChannelInfo info;
        int status = STATUS_STOPPED;
        boolean played;
        long time;
        float speed = 1f;
        OutputStream recorder;
        boolean ptzEnabled;
        boolean eZoomEnabled;
        float zoomScale = 1f;
        boolean fishEye;
        View customView;
        int generation;

        WindowState(int index) {
            this.index = index;
        }

        Camera camera() {
            return info == null ? null : info.cameraParam;
        }
    }

    /** A windowCount of 0 asks for the most windows a page split offers (16). */
    public void init(Context context, int windowCount, int pageCellNumber, PlayWindow playWindow) {
        this.context = context;
        this.windowCount = windowCount > 0 ? windowCount : 16;
        this.pageCellNumber = Math.max(1, Math.min(pageCellNumber, this.windowCount));
        this.playWindow = playWindow;
        this.currentPage = 0;
        this.selectedWindow = 0;
        windows.clear();
        for (int i = 0; i < this.windowCount; i++) {
            windows.put(i, new WindowState(i));
        }
        if (playWindow != null) {
            playWindow.attach(this, this.windowCount);
        }
    }

    public void unitPlayManager() {
        stopAll();
        removeAllCamera();
        handler.removeCallbacksAndMessages(null);
        mediaPlayListener = null;
        operationListener = null;
        ptzListener = null;
    }

    private WindowState state(int winIndex) {
        return windows.get(winIndex);
    }

    // ---- listeners ----

    public void setOnMediaPlayListener(IMediaPlayListener listener) {
        this.mediaPlayListener = listener;
    }

    public void setOnOperationListener(IOperationListener listener) {
        this.operationListener = listener;
    }

    public void setOnPTZListener(IPTZListener listener) {
        this.ptzListener = listener;
    }

    // ---- cameras ----

    public void addCamera(int winIndex, Camera camera) {
        WindowState s = state(winIndex);
        if (s == null) {
            return;
        }
        if (s.status != STATUS_STOPPED) {
            stopSingle(winIndex);
        }
        WindowChannelInfo info = new WindowChannelInfo(winIndex, camera);
        if (s.info != null && s.info.isOpenAudio()) {
            info.setOpenAudio(true);
        }
        s.info = info;
        updateCellText(winIndex);
    }

    /** Puts the cameras into the windows from the first one on. */
    public void addCameras(List<Camera> cameras) {
        if (cameras == null) {
            return;
        }
        for (int i = 0; i < cameras.size() && i < windowCount; i++) {
            addCamera(i, cameras.get(i));
        }
    }

    public void removeCamera(int winIndex) {
        WindowState s = state(winIndex);
        if (s == null) {
            return;
        }
        stopSingle(winIndex);
        s.info = null;
        updateCellText(winIndex);
    }

    public void removeAllCamera() {
        for (int i = 0; i < windowCount; i++) {
            removeCamera(i);
        }
    }

    /** Attributes per window index (device id, channel id, ...) kept with the window's camera. */
    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> attributes) {
        if (attributes == null) {
            return;
        }
        for (Map.Entry<Integer, Hashtable<String, Object>> entry : attributes.entrySet()) {
            WindowState s = entry.getKey() == null ? null : state(entry.getKey());
            if (s != null && s.info != null) {
                s.info.putExtandAttributes(entry.getValue());
            }
        }
    }

    /** The window's camera and attributes, or null when the window has no camera. */
    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        WindowState s = state(winIndex);
        return s == null ? null : s.info;
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        List<WindowChannelInfo> list = new ArrayList<>();
        for (int i = 0; i < windowCount; i++) {
            if (state(i).info != null) {
                list.add(state(i).info);
            }
        }
        return list;
    }

    // ---- playing ----

    public void playSingle(final int winIndex) {
        final WindowState s = state(winIndex);
        if (s == null || s.camera() == null) {
            return;
        }
        stopStream(s);
        final int generation = ++s.generation;
        final Camera camera = s.camera();
        s.status = STATUS_PLAYING;
        s.played = false;
        s.time = camera.getBeginTime();
        report(winIndex, PlayStatusType.eStreamStartRequest, 0);
        updateCellText(winIndex);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != s.generation || s.status == STATUS_STOPPED) {
                    return;
                }
                int error = camera.checkSource();
                if (error != 0) {
                    s.status = STATUS_STOPPED;
                    report(winIndex, error == FileCamera.ERROR_BAD_FILE ? PlayStatusType.eBadFile : PlayStatusType.ePlayFailed, error);
                    updateCellText(winIndex);
                    return;
                }
                s.played = true;
                report(winIndex, PlayStatusType.eStreamPlayed, 0);
                if (mediaPlayListener != null) {
                    mediaPlayListener.onResolutionChanged(winIndex, WIDTH, HEIGHT);
                    if (camera.isPlayback()) {
                        mediaPlayListener.onFileTime(winIndex, camera.getBeginTime(), camera.getEndTime());
                    }
                }
                updateCellText(winIndex);
                scheduleTick(s, generation);
            }
        }, CONNECT_DELAY);
    }

    private void scheduleTick(final WindowState s, final int generation) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != s.generation || s.status == STATUS_STOPPED) {
                    return;
                }
                if (s.status == STATUS_PLAYING) {
                    advance(s, s.speed);
                }
                if (s.status != STATUS_STOPPED) {
                    scheduleTick(s, generation);
                }
            }
        }, TICK);
    }

    /** One step of play: data for the second played, time and the end of a recorded source. */
    private void advance(WindowState s, float seconds) {
        Camera camera = s.camera();
        int bytes = (int) (BYTES_PER_SECOND * Math.max(seconds, 0.1f));
        writeRecord(s, bytes);
        if (mediaPlayListener != null) {
            mediaPlayListener.onReceiveData(s.index, bytes);
            mediaPlayListener.onShowBitrate(s.index, bytes * 8f / 1024f);
        }
        if (camera != null && camera.isPlayback()) {
            s.time = Math.min(camera.getEndTime(), s.time + Math.max(1, Math.round(seconds)));
            if (mediaPlayListener != null) {
                mediaPlayListener.onPlayTime(s.index, s.time);
                mediaPlayListener.onPlayerTimeAndStamp(s.index, s.time, s.time);
            }
            if (s.time >= camera.getEndTime()) {
                stopStream(s);
                report(s.index, PlayStatusType.ePlayEnd, 0);
            }
        } else {
            s.time++;
        }
        updateCellText(s.index);
    }

    private void report(int winIndex, PlayStatusType type, int code) {
        if (mediaPlayListener != null) {
            mediaPlayListener.onPlayeStatusCallback(winIndex, type, code);
        }
    }

    /** Plays every window of the current page that has a camera. */
    public void playCurpage() {
        for (int i = currentPage * pageCellNumber; i < Math.min(windowCount, (currentPage + 1) * pageCellNumber); i++) {
            if (state(i).camera() != null) {
                playSingle(i);
            }
        }
    }

    private void stopStream(WindowState s) {
        s.generation++;
        s.status = STATUS_STOPPED;
        s.played = false;
        closeRecorder(s);
    }

    public void stopSingle(int winIndex) {
        WindowState s = state(winIndex);
        if (s == null) {
            return;
        }
        stopStream(s);
        if (playWindow != null && !freezeMode) {
            playWindow.hidePlayRander(winIndex);
        }
        updateCellText(winIndex);
    }

    public void stopAll() {
        for (int i = 0; i < windowCount; i++) {
            stopSingle(i);
        }
    }

    public void pause(int winIndex) {
        WindowState s = state(winIndex);
        if (s != null && s.status == STATUS_PLAYING) {
            s.status = STATUS_PAUSED;
            updateCellText(winIndex);
        }
    }

    /** Resumes a paused or stepping window; returns 1 when it plays on, else 0. */
    public int resume(int winIndex) {
        WindowState s = state(winIndex);
        if (s == null || (s.status != STATUS_PAUSED && s.status != STATUS_STEPPING)) {
            return 0;
        }
        s.status = STATUS_PLAYING;
        updateCellText(winIndex);
        return 1;
    }

    /** Shows the next frame of a recorded source and holds there. */
    public void stepFrame(int winIndex) {
        WindowState s = state(winIndex);
        if (s == null || !s.played || s.camera() == null || !s.camera().isPlayback()) {
            return;
        }
        s.status = STATUS_STEPPING;
        advance(s, 1f / 25f);
    }

    public int getPlayerStatus(int winIndex) {
        WindowState s = state(winIndex);
        return s == null ? STATUS_STOPPED : s.status;
    }

    public boolean isStreamPlayed(int winIndex) {
        WindowState s = state(winIndex);
        return s != null && s.played && s.status != STATUS_STOPPED;
    }

    /** Moves a recorded source to time: seconds from the start of its span, as the app's seek bars give it. */
    public void seekByTime(int winIndex, long time) {
        WindowState s = state(winIndex);
        if (s == null || s.camera() == null || !s.camera().isPlayback()) {
            return;
        }
        s.time = Math.max(s.camera().getBeginTime(), Math.min(s.camera().getBeginTime() + time, s.camera().getEndTime()));
        if (mediaPlayListener != null && s.played) {
            mediaPlayListener.onPlayTime(winIndex, s.time);
        }
        updateCellText(winIndex);
    }

    public void setPlaySpeed(int winIndex, float speed) {
        WindowState s = state(winIndex);
        if (s != null && speed > 0) {
            s.speed = speed;
            updateCellText(winIndex);
        }
    }

    public float getPlaySpeed(int winIndex) {
        WindowState s = state(winIndex);
        return s == null ? 1f : s.speed;
    }

    /** Keeps the last picture on screen when a window stops. */
    public void setFreezeMode(boolean freeze) {
        this.freezeMode = freeze;
    }

    // ---- audio ----

    public void openAudio(int winIndex) {
        WindowState s = state(winIndex);
        if (s != null && s.info != null) {
            s.info.setOpenAudio(true);
            updateCellText(winIndex);
        }
    }

    public void closeAudio(int winIndex) {
        WindowState s = state(winIndex);
        if (s != null && s.info != null) {
            s.info.setOpenAudio(false);
            updateCellText(winIndex);
        }
    }

    public boolean isOpenAudio(int winIndex) {
        WindowState s = state(winIndex);
        return s != null && s.info != null && s.info.isOpenAudio();
    }

    // ---- record and snapshot ----

    /**
     * Records the window's stream into paths[0] (the stream's bytes as received) and saves the
     * current picture to paths[1] when given. Returns 0, or an error code.
     */
    public int startRecord(int winIndex, String[] paths, int fileType) {
        WindowState s = state(winIndex);
        if (s == null || s.camera() == null) {
            return ERROR_NO_CAMERA;
        }
        if (!isStreamPlayed(winIndex) || paths == null || paths.length == 0 || paths[0] == null) {
            return ERROR_NOT_PLAYING;
        }
        try {
            File file = new File(paths[0]);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            closeRecorder(s);
            s.recorder = new FileOutputStream(file);
            s.recorder.write(("DHREC type=" + fileType + " window=" + winIndex + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            s.recorder = null;
            return ERROR_IO;
        }
        if (paths.length > 1 && paths[1] != null) {
            snapShot(winIndex, paths[1], false);
        }
        updateCellText(winIndex);
        return 0;
    }

    public void stopRecord(int winIndex) {
        WindowState s = state(winIndex);
        if (s != null) {
            closeRecorder(s);
            updateCellText(winIndex);
        }
    }

    public boolean isRecording(int winIndex) {
        WindowState s = state(winIndex);
        return s != null && s.recorder != null;
    }

    private void writeRecord(WindowState s, int bytes) {
        if (s.recorder == null) {
            return;
        }
        try {
            byte[] chunk = new byte[bytes];
            for (int i = 0; i < bytes; i++) {
                chunk[i] = (byte) (s.time + i);
            }
            s.recorder.write(chunk);
        } catch (IOException e) {
            closeRecorder(s);
        }
    }

    private void closeRecorder(WindowState s) {
        if (s.recorder != null) {
            try {
                s.recorder.close();
            } catch (IOException ignored) {
            }
            s.recorder = null;
        }
    }

    /** Saves the window's picture as a JPEG at path; returns 0, or an error code. */
    public int snapShot(int winIndex, String path, boolean isRemote) {
        if (!isStreamPlayed(winIndex)) {
            return ERROR_NOT_PLAYING;
        }
        if (path == null) {
            return ERROR_IO;
        }
        CellWindow cell = playWindow == null ? null : playWindow.getWindow(winIndex);
        int width = cell != null && cell.getWidth() > 0 ? cell.getWidth() : WIDTH / 2;
        int height = cell != null && cell.getHeight() > 0 ? cell.getHeight() : HEIGHT / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x10, 0x18, 0x20));
        if (cell != null && cell.getWidth() > 0) {
            cell.draw(canvas);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return ERROR_IO;
        } finally {
            bitmap.recycle();
        }
        return 0;
    }

    // ---- PTZ, zoom, fisheye ----

    public void setPTZEnable(int winIndex, boolean enable) {
        WindowState s = state(winIndex);
        if (s != null) {
            s.ptzEnabled = enable;
        }
    }

    public void setEZoomEnable(int winIndex, boolean enable) {
        WindowState s = state(winIndex);
        if (s != null) {
            s.eZoomEnabled = enable;
            if (!enable) {
                s.zoomScale = 1f;
            }
        }
    }

    public float getZoomScale(int winIndex) {
        WindowState s = state(winIndex);
        return s == null ? 1f : s.zoomScale;
    }

    /** True when the window's stream can be shown as fisheye (it is playing). */
    public boolean enableFishEye(int winIndex) {
        return isStreamPlayed(winIndex);
    }

    public void startFishEye(int winIndex, float centerX, float centerY) {
        WindowState s = state(winIndex);
        if (s != null && isStreamPlayed(winIndex)) {
            s.fishEye = true;
            updateCellText(winIndex);
        }
    }

    public void doingFishEye(int winIndex, float centerX, float centerY) {
        WindowState s = state(winIndex);
        if (s != null && s.fishEye && operationListener != null) {
            operationListener.onFishEyeWindowUserMoving(winIndex, centerX, centerY);
        }
    }

    public void endFisEye(int winIndex) {
        disableFishEye(winIndex);
    }

    public void disableFishEye(int winIndex) {
        WindowState s = state(winIndex);
        if (s != null && s.fishEye) {
            s.fishEye = false;
            updateCellText(winIndex);
        }
    }

    // ---- the app's overlay on a window ----

    public void setCustomView(int winIndex, View view, int... ids) {
        WindowState s = state(winIndex);
        if (s == null) {
            return;
        }
        s.customView = view;
        if (playWindow != null) {
            playWindow.setCellCustomView(winIndex, view);
        }
    }

    public View getCustomView(int winIndex) {
        WindowState s = state(winIndex);
        return s == null ? null : s.customView;
    }

    public void releaseCutomView(int winIndex) {
        setCustomView(winIndex, null);
    }

    // ---- pages, split, selection ----

    public int getSpliteMode() {
        return pageCellNumber;
    }

    /** Shows cellNumber windows a page, keeping the selected window on screen. */
    public void setSplitMode(int unused, int cellNumber) {
        pageCellNumber = Math.max(1, Math.min(cellNumber, windowCount));
        maximizedWindow = -1;
        currentPage = selectedWindow / pageCellNumber;
        if (playWindow != null) {
            playWindow.refreshLayout();
        }
        if (operationListener != null) {
            operationListener.onSplitNumber(pageCellNumber, getPageCount(), currentPage, windowCount);
        }
    }

    public int getPageCellNumber() {
        return pageCellNumber;
    }

    public int getPageCount() {
        return (windowCount + pageCellNumber - 1) / pageCellNumber;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getSelectedWindowIndex() {
        return selectedWindow;
    }

    public int getMaximizedWindow() {
        return maximizedWindow;
    }

    /** The window index shown at a position of the current page. */
    public int getWindowIndexByPosition(int position) {
        if (maximizedWindow >= 0) {
            return maximizedWindow;
        }
        return currentPage * pageCellNumber + position;
    }

    public boolean isWindowOnScreen(int winIndex) {
        if (maximizedWindow >= 0) {
            return winIndex == maximizedWindow;
        }
        return winIndex / pageCellNumber == currentPage;
    }

    public void maximizeWindow(int winIndex) {
        if (state(winIndex) == null) {
            return;
        }
        maximizedWindow = winIndex;
        select(winIndex);
        if (playWindow != null) {
            playWindow.refreshLayout();
        }
    }

    public void resumeWindow(int winIndex) {
        maximizedWindow = -1;
        currentPage = winIndex / pageCellNumber;
        if (playWindow != null) {
            playWindow.refreshLayout();
        }
    }

    private void select(int winIndex) {
        if (winIndex == selectedWindow) {
            return;
        }
        selectedWindow = winIndex;
        int page = winIndex / pageCellNumber;
        if (maximizedWindow < 0 && page != currentPage) {
            currentPage = page;
            if (playWindow != null) {
                playWindow.refreshLayout();
            }
            if (operationListener != null) {
                operationListener.onPageChange(currentPage, getPageCount(), getPageCount());
            }
        }
        if (operationListener != null) {
            operationListener.onSelectWinIndexChange(winIndex, windowCount);
        }
    }

    /** A tap on a cell selects it. */
    public void onWindowClicked(int winIndex) {
        select(winIndex);
        if (operationListener != null) {
            operationListener.onWindowSelected(winIndex);
        }
    }

    /** A double tap on a cell (a long press here) maximizes it or restores the split. */
    public void onWindowDoubleClicked(int winIndex) {
        select(winIndex);
        if (operationListener != null) {
            operationListener.onWindowDBClick(winIndex, currentPage);
        }
    }

    public void onControlClicked(int winIndex, ControlType type) {
        select(winIndex);
        if (operationListener != null) {
            operationListener.onControlClick(winIndex, type);
        }
    }

    /**
     * A swipe on a window whose PTZ is on moves the camera that way: the direction is reported,
     * then its stop. Returns true when the swipe was taken as PTZ.
     */
    public boolean onWindowFling(int winIndex, float dx, float dy) {
        WindowState s = state(winIndex);
        if (s == null || !s.ptzEnabled || ptzListener == null) {
            return false;
        }
        PtzOperation operation;
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        int sector = (int) Math.floor(((angle + 360 + 22.5) % 360) / 45);
        PtzOperation[] bySector = {PtzOperation.right, PtzOperation.rightUp, PtzOperation.up, PtzOperation.leftUp,
                PtzOperation.left, PtzOperation.leftDown, PtzOperation.down, PtzOperation.rightDown};
        operation = bySector[sector];
        ptzListener.onPTZControl(winIndex, operation, false, false);
        ptzListener.onPTZControl(winIndex, operation, true, false);
        return true;
    }

    // ---- the cell's picture ----

    /** Writes what the window plays on its cell's picture. */
    public void updateCellText(int winIndex) {
        WindowState s = state(winIndex);
        CellWindow cell = playWindow == null ? null : playWindow.getWindow(winIndex);
        if (s == null || cell == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (s.camera() == null) {
            text.append("");
        } else if (s.status == STATUS_STOPPED) {
            text.append(s.camera().getClass().getSimpleName()).append(" stopped");
        } else if (!s.played) {
            text.append("connecting...");
        } else {
            text.append(s.status == STATUS_PAUSED ? "paused " : s.status == STATUS_STEPPING ? "frame " : "playing ");
            text.append(new Time(s.time).toShortString());
            if (s.speed != 1f) {
                text.append(" x").append(s.speed);
            }
            if (s.recorder != null) {
                text.append(" REC");
            }
            if (s.info.isOpenAudio()) {
                text.append(" audio");
            }
            if (s.fishEye) {
                text.append(" fisheye");
            }
            Direction ptz = playWindow.getPTZEvent(winIndex);
            if (ptz != null && ptz != Direction.Unkown_Value) {
                text.append(" PTZ ").append(ptz.name());
            }
        }
        cell.setStateText(text);
        cell.setRenderVisible(s.played || (freezeMode && s.camera() != null));
    }
}
