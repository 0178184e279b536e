// Stand-in for the vendor's com.mm.logic.utility helpers (vendor library, not served by any registry): the other video stream
// of a channel (0 main, 1 extra), tried when a search on one stream finds nothing.
package com.mm.logic.utility;

public class StreamUtil {

    public static int switchStreamType(int streamType) {
        return streamType == 0 ? 1 : 0;
    }
}
