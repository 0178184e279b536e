// Stand-in for the vendor's com.mm.audiotalk two-way audio (not served by any registry): what an AudioTalker reports.
package com.mm.audiotalk;

public interface ITalkerListerner {
    /** The device's audio is ready to be heard. */
    void onTalkPlayReady();

    /** The talk's state: AudioTalker.STATE_TALKING when it is up, STATE_BUSY, or a failure. */
    void onTalkState(int state);
}
