/*
 * Holds a download task, exposed only through a getter.
 */
package com.mm.android.direct.cloud.storage.info;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

public class DeviceEntityHolder {

    private DownloadTask entity;

    public DownloadTask getEntity() {
        return entity;
    }
}
