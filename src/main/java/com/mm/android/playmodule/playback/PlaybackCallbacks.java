/*
 * Holds two process-wide listeners in public static fields, both null until assigned; setListener
 * replaces only the finish listener, and the error listener is assigned directly.
 */
package com.mm.android.playmodule.playback;

public class PlaybackCallbacks {

    public static FinishListener finishListener = null;

    public static PlaybackCallbacks.ErrorListener errorListener = null;

    public static void setListener(FinishListener listener) {
        finishListener = listener;
    }

    public interface ErrorListener {
        void onError(int what, String errorType);

        /**
         * Download progress in percent of the file being written.
         */
        void onProgress(int percent, String filePath);
    }

    public interface FinishListener {
        void onFinish();
    }
}
