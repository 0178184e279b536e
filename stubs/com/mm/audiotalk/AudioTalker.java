// Stand-in for the vendor's com.mm.audiotalk two-way audio (not served by any registry): a talk
// session with a device. No audio is sent or played: starting checks the target, then reports the
// session up (or failed) to the listener; capture and playback are kept as states.
package com.mm.audiotalk;

import android.os.Handler;
import android.os.Looper;

import com.mm.audiotalk.target.RTSPTalkTarget;

public class AudioTalker {
    /** States reported by onTalkState. */
    public static final int STATE_TALKING = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_BUSY = 7;

    /** Time the simulated connection takes, in ms. */
    static final long CONNECT_DELAY = 200;

    private final RTSPTalkTarget target;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITalkerListerner listener;
    private boolean talking;
    private boolean sampling;
    private boolean sounding;
    private boolean destroyed;

    public AudioTalker(RTSPTalkTarget target) {
        this.target = target;
    }

    public void setListener(ITalkerListerner listener) {
        this.listener = listener;
    }

    /**
     * Starts the session. Returns 1 when the request is under way (the outcome comes through
     * onTalkState), or 0 when the target cannot be talked to.
     */
    public int startTalk() {
        if (destroyed || target == null || target.getUrl() == null || !target.getUrl().startsWith("rtsp")
                || target.getSampleRate() <= 0 || target.getSampleDepth() <= 0) {
            return 0;
        }
        talking = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!talking || destroyed || listener == null) {
                    return;
                }
                sounding = true;
                listener.onTalkPlayReady();
                listener.onTalkState(STATE_TALKING);
            }
        }, CONNECT_DELAY);
        return 1;
    }

    /** Starts sending the microphone's sound (only while the session is up). */
    public void startSampleAudio() {
        sampling = talking;
    }

    public void stopSampleAudio() {
        sampling = false;
    }

    /** Stops playing the device's sound. */
    public void stopSound() {
        sounding = false;
    }

    public void stopTalk() {
        talking = false;
        sampling = false;
        sounding = false;
    }

    public void destroy() {
        stopTalk();
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isSampling() {
        return sampling;
    }

    public boolean isSounding() {
        return sounding;
    }
}
