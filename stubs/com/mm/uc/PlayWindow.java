// Stand-in for the vendor's com.mm.uc play window (not served by any registry): the older play
// window API over the same simulated player as dhplaycomponent: com.mm.Api cameras are added to
// windows, played, paused and recorded, and the window reports to its IWindowListener. No video is
// decoded.
package com.mm.uc;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.mm.Api.Camera;
import com.mm.Api.Time;

public class PlayWindow extends com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow {
    private final PlayManagerProxy player = new PlayManagerProxy();
    private IWindowListener listener;

    public PlayWindow(Context context) {
        super(context);
        init(1, 1);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(1, 1);
    }

    /** Makes windowCount windows, pageCellCount on a page (the default is one window). */
    public void init(int windowCount, int pageCellCount) {
        player.init(getContext(), windowCount, pageCellCount, this);
        player.setOnMediaPlayListener(new IMediaPlayListener() {
            @Override
            public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int code) {
                if (listener == null) {
                    return;
                }
                if (type == PlayStatusType.eStreamPlayed) {
                    listener.onPlayerResult(winIndex, 0, 0);
                    listener.onStreamPlayed(winIndex);
                } else if (type == PlayStatusType.ePlayEnd) {
                    listener.onPlayFinished(winIndex);
                } else if (type != PlayStatusType.eStreamStartRequest) {
                    listener.onPlayerResult(winIndex, code == 0 ? -1 : code, type.ordinal());
                }
            }

            @Override
            public void onPlayTime(int winIndex, long time) {
                if (listener != null) {
                    listener.onPlayerTime(winIndex, new Time(time));
                }
            }
        });
        player.setOnOperationListener(new IOperationListener() {
            @Override
            public void onControlClick(int winIndex, ControlType controlType) {
                if (listener != null) {
                    listener.onControlClick(winIndex, IWindowListener.ControlType.valueOf(controlType.name()));
                }
            }

            @Override
            public void onWindowDBClick(int winIndex, int page) {
                if (listener != null) {
                    listener.onWindowDBClick(winIndex, page);
                }
            }

            @Override
            public void onWindowSelected(int winIndex) {
                if (listener != null) {
                    listener.onWindowSelected(winIndex);
                }
            }
        });
    }

    public void setWindowListener(IWindowListener listener) {
        this.listener = listener;
    }

    public void addCamera(int winIndex, Camera camera) {
        player.addCamera(winIndex, camera);
    }

    /** The window's camera, or null. */
    public Camera getCamera(int winIndex) {
        WindowChannelInfo info = player.getWindowChannelInfo(winIndex);
        return info != null && info.cameraParam instanceof Camera ? (Camera) info.cameraParam : null;
    }

    public void playAsync(int winIndex) {
        player.playSingle(winIndex);
    }

    public void pauseAsync(int winIndex) {
        player.pause(winIndex);
    }

    public void resumeAsync(int winIndex) {
        if (player.resume(winIndex) == 1) {
            resume(winIndex);
        }
    }

    public boolean isStreamPlayed(int winIndex) {
        return player.isStreamPlayed(winIndex);
    }

    public boolean isRecording(int winIndex) {
        return player.isRecording(winIndex);
    }

    /** Records the window into recordPath (and a picture to snapshotPath); returns 0 or an error. */
    public int startRecord(int winIndex, String recordPath, String snapshotPath) {
        return player.startRecord(winIndex, new String[]{recordPath, snapshotPath}, 0);
    }

    public void stopRecord(int winIndex) {
        boolean wasRecording = player.isRecording(winIndex);
        player.stopRecord(winIndex);
        if (wasRecording && listener != null) {
            listener.onRecordStop(winIndex, 0);
        }
    }

    /** Saves the window's picture as a JPEG at path; returns 0 or an error code. */
    public int snapShot(int winIndex, String path) {
        return player.snapShot(winIndex, path, false);
    }

    public void playAudio(int winIndex) {
        player.openAudio(winIndex);
    }

    public void stopToolbarBtnFlash(int winIndex, int btnId, IWindowComponent.FlashMode mode) {
        stopToolbarBtnFlash(winIndex, btnId, FlashMode.valueOf(mode.name()));
    }
}
