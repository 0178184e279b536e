/*
 * Callbacks from PlaybackController for search or URL failures and for reaching the end of the
 * record list.
 */
package com.mm.android.direct.door.playback.listener;

public interface PlaybackListener {

    public void onResult(int index, int pageTACount,int result);

    public void onRecordsEnded(int index);
}
