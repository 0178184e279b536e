package com.mm.buss.config.video;

/**
 * Hands the outcome of video colour reads and writes to the one screen that listens (the play
 * screen's image adjustment). Codes are 0 on success, otherwise the login's or the SDK's error.
 */
public class VideoColorNotifier {
    private static VideoColorNotifier instance;

    private VideoColorListener listener;

    public static synchronized VideoColorNotifier getInstance() {
        if (instance == null) {
            instance = new VideoColorNotifier();
        }
        return instance;
    }

    private VideoColorNotifier() {
    }

    /** Replaces the earlier listener; null stops delivery. */
    public void setListener(VideoColorListener listener) {
        this.listener = listener;
    }

    /** A channel's colour settings were read (into the caller's object) or the read failed. */
    public void notifyColorLoaded(int errorCode) {
        VideoColorListener l = listener;
        if (l != null) {
            l.queryVideoInputCaps(errorCode);
        }
    }

    /** A channel's colour settings were written or the write failed. */
    public void notifyColorSaved(int errorCode) {
        VideoColorListener l = listener;
        if (l != null) {
            l.onVideoInputUpdated(errorCode);
        }
    }

    public interface VideoColorListener {
        /**
         * The colour settings of the channel are loaded (0), so its video input capabilities
         * can be asked next; otherwise the error of the read.
         */
        void queryVideoInputCaps(int errorCode);

        /** The outcome of writing the colour settings. */
        void onVideoInputUpdated(int errorCode);
    }
}
