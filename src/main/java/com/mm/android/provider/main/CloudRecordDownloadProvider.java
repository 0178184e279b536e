package com.mm.android.provider.main;

import java.util.List;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

public abstract interface CloudRecordDownloadProvider
  extends BaseService
{
  /**
   * Takes DeviceEntity2 items and returns DownloadTask items, so the result is a new list, not the
   * input filtered in place.
   */
  public abstract List<DownloadTask> filterRecords(List<DeviceEntity2> paramList);

  /**
   * The download tasks under way for any of the given records (matched by record id); empty when
   * none of them is downloading.
   */
  public abstract List<DownloadTask> findDownloadTasks(List<DeviceEntity2> records);
}
