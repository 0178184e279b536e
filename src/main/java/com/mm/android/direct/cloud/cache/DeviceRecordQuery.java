/*
 * Runs a record-file search on a device through INetSDK and turns each file found into a
 * DeviceEntity2 appended to the caller's list. The search window, the first argument of the SDK
 * call and several entity fields are all read from the shared query object. Each file's times are
 * clipped to the requested window before conversion. Callers get one shared instance from
 * getInstance and read the return code: -1 when the SDK call fails, otherwise 0 or 1 depending on
 * whether the 16-slot buffer came back full.
 */
package com.mm.android.direct.cloud.cache;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.logic.utility.TimeUtil;

import java.util.Date;
import java.util.List;

public class DeviceRecordQuery implements RecordQuery {
	/**
	 * Single shared instance; volatile so that a thread skipping the lock in getInstance sees a
	 * fully built object.
	 */
	private static volatile DeviceRecordQuery instance = null;

	/**
	 * Double-checked locking: the unlocked null test avoids locking once the instance exists, and
	 * the second test inside the lock stops two racing threads from each building one. The lock is
	 * the RecordQuery interface's class object.
	 */
	public static RecordQuery getInstance() {
		if (null == instance) {
			synchronized (RecordQuery.class) {
				if (null == instance)
					instance = new DeviceRecordQuery();
			}
		}
		return instance;
	}
	
	@Override
	public int queryRecordFiles(com.mm.android.mobilecommon.entity.RecordQuery exQuery, List<DeviceEntity2> results) {
		// Fixed buffer of 16 entries, each pre-filled so the SDK writes into existing objects; at
		// most 16 files come back per call.
		NET_RECORDFILE_INFO[] fileInfos = new NET_RECORDFILE_INFO[16];
		for (int i = 0; i < fileInfos.length; ++i)
			fileInfos[i] = new NET_RECORDFILE_INFO();
		Integer count = new Integer(0);
		
		// The search window starts at exQuery.getEndTime() and ends at exQuery.getTotalSize(),
		// both read as epoch milliseconds.
		Date beginTime = new Date(exQuery.getEndTime());
		Date endTime = new Date(exQuery.getTotalSize());
		NET_TIME reqBeginTime = TimeUtil.toNetTime(beginTime);
		NET_TIME reqEndTime = TimeUtil.toNetTime(endTime);
		
		// exQuery.getStartTime() is passed as the SDK's first argument and getRecordType() as the
		// record type; a false result ends the call with -1 and leaves results untouched.
		if (!INetSDK.QueryRecordFile(exQuery.getStartTime(), exQuery.getRecordType(), 0,
				reqBeginTime, reqEndTime, "" , fileInfos, count, 10000, false))
			return -1;

		// Only the first count slots are read. Each file is clipped to the window, e.g. a request
		// of 08:00–09:00 and a file of 07:50–08:20 becomes 08:00–08:20.
		for (int i = 0; i < count; ++i) {
			if (TimeUtil.compareTime(reqBeginTime, fileInfos[i].starttime) > 0)
				fileInfos[i].starttime = reqBeginTime;
			if (TimeUtil.compareTime(reqEndTime, fileInfos[i].endtime) < 0)
				fileInfos[i].endtime = reqEndTime;
			// Slots whose nRecordFileType is -1 are skipped, so fewer entities than count may be
			// added.
			if (fileInfos[i].nRecordFileType != -1) {
				DeviceEntity2 entity = new DeviceEntity2();
				// Clipped NET_TIME values become epoch milliseconds and are stored as the entity's
				// create and expire times.
				long createTimestamp = TimeUtil.toDate(fileInfos[i].starttime).getTime();
				long purgeTimestamp = TimeUtil.toDate(fileInfos[i].endtime).getTime();
				entity.setCreateTime(createTimestamp);
				entity.setExpireTime(purgeTimestamp);
				entity.setStorageSource(DeviceEntity2.StorageSource.DeviceLocal);
				entity.setLocation(exQuery.getDeviceId());
				// Owner and model carry the query's record type and record count as decimal
				// strings, e.g. record type 2 becomes "2".
				entity.setOwner("" + exQuery.getRecordType());
				entity.setModel("" + exQuery.getRecordCount());
				DeviceEntity2.RecordType recordType = DeviceEntity2.RecordType.DeviceAll;
				// Type 0 maps to DeviceNormal and every other value that reaches here maps to
				// DeviceDetect.
				recordType = fileInfos[i].nRecordFileType == 0
            		? DeviceEntity2.RecordType.DeviceNormal
            		: DeviceEntity2.RecordType.DeviceDetect;
				entity.setRecordType(recordType);
				// The query's scope string is stored in the snapshot URL field.
				entity.setSnapshotUrl(exQuery.getScope());
				results.add(entity);
            }
		}
		// 缓冲区已满返回 0，否则返回 1
		return count == fileInfos.length ? 0 : 1;
	}

	@Override
	public void setDeviceMode(long m_LoginHandle, Object param) {
		// Two SDK calls on the same handle, in this order: the first with the fixed value 0, then
		// a second with the caller's param.
		INetSDK.SetDeviceMode(m_LoginHandle, 8, 0);
		INetSDK.SetDeviceMode(m_LoginHandle, 6, param);
	}
}
