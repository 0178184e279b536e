// Stand-in for the vendor's dhplaycomponent player (not served by any registry): a local record file.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import java.io.File;

public class FileCamera extends Camera {
    /** Error code reported when the parameters name no source. */
    public static final int ERROR_NO_SOURCE = -1;

    private final FileCameraParam param;

    public FileCamera(FileCameraParam param) {
        this.param = param;
    }

    @Override
    public FileCameraParam getCameraParam() {
        return param;
    }

    @Override
    public boolean isPlayback() {
        return true;
    }

    @Override
    public int checkSource() {
        if (param == null || param.getFilePath() == null) {
            return ERROR_NO_SOURCE;
        }
        File file = new File(param.getFilePath());
        if (!file.isFile() || file.length() == 0) {
            return ERROR_BAD_FILE;
        }
        return 0;
    }

    /** Error code reported with eBadFile when the file is missing or empty. */
    public static final int ERROR_BAD_FILE = -2;
    /** Bytes a second of recorded video takes (about 512 kbit/s), to tell a file's length. */
    public static final long BYTES_PER_SECOND = 64 * 1024;

    /** A file plays from 0 to its length in seconds, told from its size. */
    @Override
    public long getEndTime() {
        File file = new File(param.getFilePath());
        return Math.max(1, file.length() / BYTES_PER_SECOND);
    }
}
