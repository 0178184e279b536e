/*
 * Draws the overlay of one play window: title and speed text, a record clock, a bitrate meter, and
 * lock and help buttons. Two java.util.Timer tasks tick on their own threads and only send
 * messages to the handler: 1 advances the clock, 2 zeroes it and 3 takes a bitrate sample.
 * addBytes posts to the same handler, so counters and views change on the handler's thread. Window
 * state changes go to the PlayWindowController given to setPlayManager, keyed by winIndex.
 * resetView and clearState return the window to its idle look.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;

import java.util.Timer;
import java.util.TimerTask;

public class BaseCustomView extends CustomBaseView implements View.OnClickListener {

    /**
     * 窗口的标题栏
     */
    TextView toolBarText;
    /**
     * 播放速度
     */
    TextView playSpeedText;
    /**
     * 码流
     */
    TextView bitrateText;
    /**
     * 录像文字
     */
    TextView recordText;
    /**
     * 帮助Text
     */
    TextView helpText;
    /**
     * 录像状态
     */
    LinearLayout recordLayout;
    /**
     * 锁
     */
    ImageView lockImage;

    /**
     * 码流测速定时器
     */
    Timer recordTimer;

    /**
     * 总传输字节数
     */
    long totalBytes;

    /**
     * 上一次传输字节数
     */
    long lastBytes;

    /**
     * Drives the record clock; it is replaced on each start and nulled on stop.
     */
    private Timer elapsedTimer;

    /**
     * Clock counters, changed only from the handler; seconds and minutes roll over at 60, and
     * hours have no limit.
     */
    private int seconds;
    private int minutes;
    private int hours;

    /**
     * Must be set before setLockEnabled(true), the one caller that uses it without a null check.
     */
    private PlayWindowController playManager;

    /**
     * 用来求取平均速率采样
     */
    long[] speedSamples = new long[4];
    /**
     * Length of the speedSamples window; it must equal the array size, because updateSpeed indexes
     * up to sampleSize - 1.
     */
    private final int sampleSize = 4;


    /**
     * Stays PlayConstants.noIndex until setWinIndex is called; it is sent with every window state
     * update and with the lock dialog.
     */
    private int winIndex = PlayConstants.noIndex;

    /**
     * Holds the text before the separator from the last setTitle call; only refreshTitle puts it
     * on screen.
     */
    private String title = "";

    /**
     * Gate for setHelpVisible: when false, help stays hidden even when asked for.
     */
    private boolean needShowHelp = true;

    /**
     * 播放速度文字
     */
    private String speedText = "";

    public BaseCustomView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(PlayResource.layout.play_win_ex_view, this);
        bindViews();
    }

    private void bindViews() {
        toolBarText = (TextView) findViewById(PlayResource.id.tool_bar_txt);
        playSpeedText = (TextView) findViewById(PlayResource.id.play_speed_txt);
        toolBarText.setSelected(true);

        bitrateText = (TextView) findViewById(PlayResource.id.bitrate_txt);
        recordText = (TextView) findViewById(PlayResource.id.record_txt);
        helpText = (TextView) findViewById(PlayResource.id.help_txt);
        recordLayout = (LinearLayout) findViewById(PlayResource.id.record_view);
        lockImage = (ImageView) findViewById(PlayResource.id.lock_img);
        lockImage.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    /**
     * Any earlier timer is cancelled so only one ticks. Counts are not reset here, and the first
     * tick comes at once, so a freshly shown clock reads 00:00:01.
     */
    private void startTimer() {
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        elapsedTimer = new Timer();
        elapsedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },0, 1000);
    }

    private void stopTimer() {
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }

        // The reset goes through the handler, so it is ordered after any tick the timer has
        // already queued.
        handler.obtainMessage(2).sendToTarget();
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * view.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    seconds += 1;
                    // Example: 00:59:59 plus one tick gives seconds 60, then minutes 60, and the
                    // clock shows 01:00:00.
                    if (seconds == 60) {
                        minutes += 1;
                        seconds = 0;
                    }
                    if (minutes == 60) {
                        hours += 1;
                        minutes = 0;
                    }
                    recordText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    break;
                case 2:
                    seconds = 0;
                    minutes = 0;
                    hours = 0;
                    recordText.setText("00:00:00");
                    break;

                case 3:
                    updateSpeed();
                    break;
            }
        }
    };

    private void updateSpeed() {
        // Slides the window left by one, so the newest per-second byte delta goes into the last
        // slot.
        for (int i = 0; i < (sampleSize - 1); i++) {
            speedSamples[i] = speedSamples[i + 1];
        }
        speedSamples[sampleSize - 1] = totalBytes - lastBytes;
        int speed = 0;
        // If the newest second moved no bytes, the speed shows 0 at once instead of averaging the
        // older samples.
        if (speedSamples[sampleSize - 1] > 0) {
            for (int i = 0; i < sampleSize; i++) {
                speed += speedSamples[i];
            }
        }
        // Example: samples 102400, 204800, 0 and 102400 sum to 409600 bytes, which is 400 KB over
        // four seconds, shown as 100KB/s.
        speed = speed / 1024 / sampleSize;
        // A delta goes negative when stopSpeedTimer zeroes totalBytes while lastBytes keeps its
        // value. That sample stays in the window for three more ticks, and this clamp keeps the
        // display from going below zero.
        if (speed < 0) {
            speed = 0;
        }

        bitrateText.setText(String.format("%dKB/s", speed));
        lastBytes = totalBytes;
    }

    /**
     * 清空播放速度文字
     */
    public void clearSpeedText() {
        speedText = "";
        playSpeedText.setText(speedText);
    }

    /**
     * The count is added on the handler's thread, so it is ordered with updateSpeed, which reads
     * totalBytes on that same thread.
     */
    public void addBytes(final long bytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                totalBytes += bytes;
            }
        });
    }

    public void setTitle(String title) {
        // A title of the form name, separator, code keeps the name as the title and stores the
        // code as the tool bar tag, which the help click parses. A title without the separator
        // leaves any earlier tag in place.
        if (!TextUtils.isEmpty(title) && title.contains(PlayConstants.separator)) {
            String[] data = title.split(PlayConstants.separator);
            title = data[0];
            toolBarText.setTag(data[1]);
        }
        // Only stored here; the tool bar shows it only when speedText is empty, so while x2.0 is
        // showing the old title stays until the speed is cleared.
        this.title = title;
        // 设置完标题后，按当前速度文字刷新显示
        setSpeedText(speedText);
    }

    /**
     * 显示或者隐藏锁图标
     */
    public void setLockEnabled(boolean enabled) {
        if (enabled) {
            lockImage.setVisibility(View.VISIBLE);
            lockImage.setOnClickListener(this);
            // Enabling resets the window's view mode to NONE through playManager.
            playManager.updateWindowState(PlayCameraHelper.ViewMode.NONE, winIndex, "");
        } else {
            lockImage.setVisibility(View.INVISIBLE);
            lockImage.setOnClickListener(null);
        }
    }

    /**
     * 刷新标题，并清空速度文字
     */
    public void refreshTitle() {
        // Clears the speed view but keeps the speedText field, which setMuted still uses.
        toolBarText.setText(title);
        playSpeedText.setText("");
    }

    /**
     * 刷新速度
     * <p>
     * 处理逻辑：如果{@link #speedText} = 空串,则刷新 {@link #title}
     * 默认显示{@link #speedText}
     */
    public void setSpeedText(String speedText) {
        this.speedText = speedText;
        // An empty text, null included per TextUtils.isEmpty, brings the title back and blanks the
        // speed view.
        if (TextUtils.isEmpty(speedText)) {
            refreshTitle();
        } else {
            playSpeedText.setText(speedText);
        }
    }

    /**
     * 显示或者隐藏帮助
     */
    public void setHelpVisible(boolean visible) {
        helpText.setVisibility(visible && needShowHelp ? VISIBLE : GONE);
    }

    /**
     * 显示录像状态
     */
    public void showRecordView() {
        recordLayout.setVisibility(View.VISIBLE);
        startTimer();
    }

    /**
     * 显示或者隐藏码率
     */
    public void setBitrateVisible(boolean visible) {
        bitrateText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏录像状态
     */
    public void hideRecordView() {
        recordLayout.setVisibility(View.GONE);
        stopTimer();
    }

    public boolean isRecording() {
        // Derived from the record layout's visibility, not from the timer.
        return recordLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 测速定时器
     */
    public void startSpeedTimer() {
        // Only created when absent, so repeated starts never stack timers.
        if (recordTimer == null) {
            recordTimer = new Timer();

            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        }
    }

    /**
     * 停止速度定时器
     */
    public void stopSpeedTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
            // totalBytes is zeroed only if a timer was running; lastBytes and the samples keep
            // their values.
            totalBytes = 0;
        }
        bitrateText.setText("0KB/s");

    }

    public int getWinIndex() {
        return winIndex;
    }

    /**
     * 重置界面状态
     */
    public void resetView() {
        stopSpeedTimer();
        hideRecordView();
        refreshTitle();
        clearSpeedText();
        // Runs after the timers stop, discarding queued timer ticks and pending addBytes posts so
        // none land after the reset; the clock reset is then queued again.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(2);
    }

    /**
     * 清除所有状态
     */
    public void clearState() {
        // setLockEnabled(false) does not touch playManager, so this can run before setPlayManager.
        // setTitle("") then shows an empty title, because resetView has emptied the speed text.
        resetView();
        setHelpVisible(false);
        setLockEnabled(false);
        setTitle("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == PlayResource.id.lock_img) {
            Bundle bundle = new Bundle();
            // The bundle carries this window's index.
            bundle.putInt("integer_param", winIndex);
            bundle.putBoolean("needDeleteForgetPwd", true);
            PlayCameraHelper.startPlayer(PlayControlEvent.showCloudPwdDialogAction, bundle);

        } else if (id == PlayResource.id.help_txt) {
            // -1 is sent when setTitle stored no code. A stored tag must be a decimal integer
            // string, because Integer.parseInt throws otherwise.
            int code = -1;
            if (toolBarText.getTag() != null) {
                String errorCode = (String) toolBarText.getTag();
                code = Integer.parseInt(errorCode);
            }
            ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("code", code).navigation();
        }
    }

    /**
     * Stream failed to start: timers stop and the help link (error help) is offered.
     */
    public void onStreamFailed() {
        stopSpeedTimer();
        clearSpeedText();
        setHelpVisible(true);
    }

    /**
     * Stream started: the help link goes away and the bitrate sampling starts.
     */
    public void onStreamPlayed() {
        setHelpVisible(false);
        startSpeedTimer();
    }

    /**
     * Shows the stream's bit rate in kbps.
     */
    public void setBitrate(int kbps) {
        bitrateText.setText(kbps + "kbps");
    }

    /**
     * Clears the window's message and state before a new one is written.
     */
    public void clear() {
        clearState();
    }

    /**
     * Shows a message (stream name or play state) as the window's title.
     */
    public void setMessage(String message) {
        setTitle(message);
    }

    /**
     * The mask is the record and help overlay drawn over the video.
     */
    public void setMaskVisible(boolean visible) {
        if (!visible) {
            hideRecordView();
            setHelpVisible(false);
        }
        // ARGB 0x80000000 is black at about half opacity; 0 removes the background.
        setBackgroundColor(visible ? 0x80000000 : 0);
    }

    /**
     * The window's buttons: the lock (cloud password) and help links.
     */
    public void setButtonVisible(boolean visible) {
        lockImage.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the buttons forces help off, but showing them does not bring help back; that goes
        // through setHelpVisible.
        if (!visible) {
            helpText.setVisibility(GONE);
        }
    }

    public void setPlayFailed(boolean failed) {
        if (failed) {
            onStreamFailed();
        } else {
            // A false value only hides help; timers and text are left as they are.
            setHelpVisible(false);
        }
    }

    public void setPlayFinished(boolean finished) {
        // Only true acts: bitrate sampling, the record clock and the speed text are stopped and
        // cleared.
        if (finished) {
            stopSpeedTimer();
            hideRecordView();
            clearSpeedText();
        }
    }

    /**
     * Shows the playback speed, e.g. 2.0 as "x2.0"; 1 clears it.
     */
    public void setSpeed(float speed) {
        // Example: 0.5f shows x0.5, while exactly 1f clears the speed text and brings the title
        // back.
        setSpeedText(speed == 1f ? "" : "x" + speed);
    }

    private boolean muted;

    /**
     * Whether the window's sound is off; shown as "(muted)" after the speed text.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        // Written straight to the view; a later setSpeedText or setTitle redraws it without the
        // suffix, though muted stays set.
        playSpeedText.setText(muted ? speedText + " (muted)" : speedText);
    }

    public boolean isMuted() {
        return muted;
    }

    public void reset() {
        resetView();
    }

    public void setNeedShowHelp(boolean needShowHelp) {
        this.needShowHelp = needShowHelp;
    }

    public void setPlayManager(PlayWindowController playManager) {
        this.playManager = playManager;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    /**
     * true: the window shows the refresh (retry) state, e.g. after its stream broke.
     */
    public void setNeedRefresh(boolean needRefresh) {
        // false does nothing, and the call is skipped when no playManager is set.
        if (playManager != null && needRefresh) {
            playManager.updateWindowState(PlayCameraHelper.ViewMode.REFRESH, winIndex, "");
        }
    }

    /**
     * true: the window shows the replay state (its stream was stopped and can be started again).
     */
    public void setNeedReplay(boolean needReplay) {
        if (playManager != null && needReplay) {
            playManager.updateWindowState(PlayCameraHelper.ViewMode.REPLAY, winIndex, "");
        }
    }

    /** true hides the waiting progress of the window (its stream answered). */
    public void setLoadingHidden(boolean hidden) {
        if (playManager != null && hidden) {
            playManager.updateWindowState(PlayCameraHelper.ViewMode.NORMAL, winIndex, "");
        }
    }

    /** true shows the window as playing. */
    public void setPlaying(boolean playing) {
        if (playManager != null) {
            // false sets NORMAL but leaves bitrate sampling running.
            playManager.updateWindowState(playing ? PlayCameraHelper.ViewMode.PLAYING : PlayCameraHelper.ViewMode.NORMAL, winIndex, "");
        }
        if (playing) {
            onStreamPlayed();
        }
    }

    /** The window plays (again): speed sampling runs and the help link goes away. */
    public void play() {
        onStreamPlayed();
    }
}
