/*
 * Plays a recorded video file from a local path. setFilePath stores the path and picks the record
 * format from its extension. If the path is non-empty, it schedules playFile on the handler after
 * lastTime, and the task checks autoPlay only when it runs. playFile passes the path and format to
 * PlayCameraHelper.buildFilePlayback and plays the result in window 0. The constructor switches
 * the play mode to file and installs a DownloadDataImpl as the model.
 */
package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import android.text.TextUtils;

import com.mm.android.playmodule.mvp.contract.PlaybackWindowContract;
import com.mm.android.playmodule.control3.DownloadDataImpl;
import com.mm.android.playmodule.control3.DownloadDataSource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;

public abstract class FilePlaybackPresenter<T extends PlaybackWindowContract.PlaybackWindowPresenter,M extends DownloadDataSource> extends PlaybackPresenter<T,M> implements PlaybackWindowContract.PlaybackWindowView {
    protected String filePath = "";
    protected int fileType = PlayCameraHelper.RecordFormat.mp4.ordinal();
    /** When set (the default), a file starts playing as soon as its path is given. */
    protected boolean autoPlay = true;

    public FilePlaybackPresenter(T basePresenter) {
        super(basePresenter);
        setPlayMode(PlayCameraHelper.PlaySource.file);
        model = (M) new DownloadDataImpl();
    }

    public void playFile() {
        playInWindow(0, PlayCameraHelper.buildFilePlayback(filePath, fileType));
    }

    public int getFileType() {
        return fileType;
    }

    public void setFilePath(String filepath) {
        filePath = filepath;
        if (!TextUtils.isEmpty(filePath)) {
            // Only a literal ".mp4" suffix selects mp4, so "clip.MP4" or "clip.avi" are both
            // treated as dav.
            if (filePath.endsWith(".mp4"))
                fileType = PlayCameraHelper.RecordFormat.mp4.ordinal();
            else
                fileType = PlayCameraHelper.RecordFormat.dav.ordinal();
            // autoPlay is read when the task fires, so calling setAutoPlay(false) within lastTime
            // of setFilePath still stops playback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoPlay) {
                        playFile();
                    }
                }
            }, lastTime);

        }
    }

    // File name without directory and extension
    public String getFileName() {
        if (!TextUtils.isEmpty(filePath)) {
            int start = filePath.lastIndexOf("/") + 1;
            int end = filePath.lastIndexOf(".");
            // For "dir/clip.mp4", start is 4 and end is 8, giving "clip". For "d.x/clip", the dot
            // at 1 is before start 4, so the name runs to the end and is "clip".
            return filePath.substring(start, end < start ? filePath.length() : end);
        }
        return "";
    }


    /** The file's container (a PlayCameraHelper.RecordFormat ordinal). */
    public int getRecordFormat() {
        return fileType;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
