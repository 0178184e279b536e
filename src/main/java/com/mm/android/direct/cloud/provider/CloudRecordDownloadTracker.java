package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.provider.main.CloudRecordDownloadProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which cloud records are being downloaded, asked before records are deleted. Downloads are kept
 * by record id. This build starts no record download (the record pages' download button does
 * nothing, see CloudRecordQueryFragment), so no record is ever reported as downloading and every
 * selected record can be deleted at once.
 */
@Route(path = "/playModule/provider/CloudRecordDownloadProvider")
public class CloudRecordDownloadTracker implements CloudRecordDownloadProvider {

    private final Map<Long, DownloadTask> running = new ConcurrentHashMap<Long, DownloadTask>();

    @Override
    public void init(Context context) {
    }

    @Override
    public List<DownloadTask> findDownloadTasks(List<DeviceEntity2> records) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        if (records == null) {
            return tasks;
        }
        for (DeviceEntity2 record : records) {
            DownloadTask task = running.get(record.getRecordId());
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    @Override
    public List<DownloadTask> filterRecords(List<DeviceEntity2> records) {
        return findDownloadTasks(records);
    }
}
