package com.mm.android.transfer;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;

import java.util.List;

/**
 * None of the start, stop or pause methods returns a value, so any outcome reaches the caller only
 * through the Handler passed in, or by polling getProgress.
 */
public interface FileTransferManager<T> extends BaseService {
    void startPictureDownload(String deviceId, int channel, int type, Handler handler);

    void startRecordDownload(String deviceId, String imageUrl, int channel, int timeLength, Handler handler);

    void startDownload(RecordQuery record, Handler handler);

    /**
     * The range is given as two long timestamps, while startRecordDownload takes an int length
     * instead.
     */
    void startTimedDownload(String timeSlot, String imageUrl, DeviceEntity2.RecordType recordType,
                            long startTimestamp, long endTimestamp, Handler handler);

    void startBatchDownload(List<DeviceEntity2> devices, String timeSlot, String imageUrl,
                            DeviceEntity2.RecordType recordType, Handler handler);

    void startRecordDownloadWithListener(String id, String imageUrl, int channel, int timeLength,
                                         DeviceEntity2.RecordType recordType, Handler handler);

    int getProgress();

    void stopDownload(RecordQuery record, Handler handler);

    void pauseDownload(RecordQuery record, Handler handler);

    // ---- The calls in the form the pages make them. ----

    /** How many records one page of a search holds. */
    int getPageSize();

    /** Searches a door station's records page by page; pages arrive as what 3. */
    void queryRecords(RecordQuery query, Handler handler);

    /** Searches a camera channel's records page by page; pages arrive as what 3. */
    void searchRecords(RecordQuery query, Handler handler);

    /** The records kept on the device itself (SD card / disk). */
    void queryPrivateRecords(RecordQuery query, Handler handler);

    /** The records on the device's own storage, shown beside the cloud ones. */
    void queryLocalRecords(RecordQuery query, Handler handler);

    /** The channel's records kept in the cloud. */
    void queryPublicRecords(RecordQuery query, Handler handler);

    /** Deletes the channel's cloud records of one type within a time range. */
    void deleteRecordsByTime(String deviceSn, String channelIndex, DeviceEntity2.RecordType recordType,
                             long startTime, long endTime, Handler handler);

    /** Deletes the given cloud records of the channel. */
    void deleteRecords(List<DeviceEntity2> records, String deviceSn, String channelIndex,
                       DeviceEntity2.RecordType recordType, Handler handler);
}
