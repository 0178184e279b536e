/*
 * Contract for asynchronous ring-tone operations on a device, with each result reported through
 * the given Handler.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

import java.util.List;

public interface BellMusicService {

    void setBellMusic(String deviceSn, int index, Handler callback);

    void testBellRing(String deviceSn, int index, List<String> bellDevs, Handler callback);

    void getBellMusicList(String deviceSn, Handler callback);
}
