/*
 * Contract for asynchronous ring-volume reads and writes, each answered through the supplied
 * Handler.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

import android.os.Handler;

public interface BellVolumeService {

    void setRingVolume(String deviceSn, int bellVolume, Handler callback);

    void getRingVolume(String deviceSn, Handler callback);
}
