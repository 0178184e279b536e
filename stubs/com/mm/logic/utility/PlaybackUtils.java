// Stand-in for the vendor's com.mm.logic.utility helpers (vendor library, not served by any registry): the other of a device's two
// record search types (1 and 2; 2 is the default), tried when a search of one type finds nothing.
package com.mm.logic.utility;

public class PlaybackUtils {

    public static int getFallbackType(int playbackType) {
        return playbackType == 2 ? 1 : 2;
    }
}
