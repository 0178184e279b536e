/*
 * Singleton that receives the network SDK's download callbacks and turns a time-based download's
 * position into a percentage, which it reports with the file path registered for that download
 * handle. Callers put paths into the map from getFileNames, keyed by download handle, before
 * progress arrives. The data callback returns 0 and does nothing with the buffer.
 */
package com.mm.android.playmodule.control2;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.playmodule.playback.PlaybackCallbacks;

import java.util.HashMap;

public class DownloadProgressCallback implements CB_fDataCallBack, CB_fTimeDownLoadPosCallBack {

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile DownloadProgressCallback instance = null;
    private HashMap<Long, String> fileNames = new HashMap<>();

    private DownloadProgressCallback() {

    }

    public static DownloadProgressCallback getInstance() {
        if (instance == null) {
            synchronized (DownloadProgressCallback.class) {
                if (instance == null) {
                    instance = new DownloadProgressCallback();
                }
            }
        }
        return instance;
    }

    public synchronized HashMap<Long, String> getFileNames() {
        return fileNames;
    }

    @Override
    public int invoke(long lDownloadHandle, int dwTotalSize, byte[] pBuffer, int dwBufSize) {
        return 0;
    }

    @Override
    public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo) {
        int percent;
        // The SDK signals the end with a size of -1, which is reported as 100 percent.
        if (dwDownLoadSize == -1) {
            percent = 100;
        } else {
            // Integer percentage, rounded down: for example, 512 of 2048 bytes gives 51200 / 2048
            // = 25.
            percent = dwDownLoadSize * 100 / dwTotalSize;
        }
        // Null when no path was registered for this handle; the listener still gets the
        // percentage.
        String filePath = fileNames.get(lPlayHandle);
        if (PlaybackCallbacks.errorListener != null) {
            PlaybackCallbacks.errorListener.onProgress(percent, filePath);
        }
    }
}
