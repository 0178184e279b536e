/*
 * Fetches one page of recording entries for a query; CloudRecordQuery may return the given list, a
 * new one or null.
 */
package com.mm.android.direct.cloud.record;

import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;

import java.util.List;

public interface RecordQueryHandler {
    List<DeviceEntity2> queryRecords(RecordQuery rq, List<DeviceEntity2> ret, int PageIndex) throws Exception;
}
