// Stand-in for the vendor's LeChange player (not served by any registry): the record file types.
package com.lechange.common.play;

public class PlayManager {
    public enum RECORD_TYPE {
        RECORDER_TYPE_DAV,
        RECORDER_TYPE_MP4
    }
}
