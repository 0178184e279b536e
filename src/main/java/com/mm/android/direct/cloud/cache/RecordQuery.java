package com.mm.android.direct.cloud.cache;

import com.mm.android.mobilecommon.entity.DeviceEntity2;

import java.util.List;

/**
 * 封装设备录像查询功能
 */
public interface RecordQuery {
    /**
     * 设置设备模式
     */
    void setDeviceMode(long deviceHandle, Object param);

    /**
     * 查询录像文件
     */
    int queryRecordFiles(com.mm.android.mobilecommon.entity.RecordQuery query, List<DeviceEntity2> results);
}
