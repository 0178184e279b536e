/*
 * Looks up recorded video files on a device through INetSDK and appends them as
 * NET_RECORDFILE_INFO entries to a list the caller supplies. queryRecordFiles uses QueryRecordFile
 * in pages of up to 100, clips each file to the requested range and filters by record type.
 * queryRecordFilesByStream builds a media query for one stream type, pages through FindFileEx
 * results via findRecordFiles, and falls back to the other stream type when nothing is found. The
 * shared instance keeps no query state.
 */
package com.mm.buss.commonmodule.playback;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.StreamUtil;
import com.mm.logic.utility.TimeUtil;

import java.util.List;

public class RecordFileQuery {
    private static RecordFileQuery instance;

    public static RecordFileQuery getInstance() {
        if (instance == null) {
            instance = new RecordFileQuery();
        }

        return instance;
    }

    /**
     * Runs one FindFileEx search and stores each match's start and end time in list. Returns false
     * when the search cannot be opened or a page read fails; entries from earlier pages stay in
     * list in that case. Every search that was opened is closed with FindCloseEx before returning.
     */
    private boolean findRecordFiles(long handle, List<NET_RECORDFILE_INFO> list, NET_IN_MEDIA_QUERY_FILE stuQuery) {
        boolean findFileEx = true;
        long lFileHandle = INetSDK.FindFileEx(handle, 4, stuQuery, 30000);
        if (lFileHandle == 0L) {
            return false;
        }

        NET_OUT_MEDIA_QUERY_FILE[] pStuOut = new NET_OUT_MEDIA_QUERY_FILE[10];
        for (int i = 0; i < 10; i++) {
            pStuOut[i] = new NET_OUT_MEDIA_QUERY_FILE();
        }
        int nMaxCount = pStuOut.length;
        int nFileCount = 0;
        do {
            nFileCount = INetSDK.FindNextFileEx(lFileHandle, 4, pStuOut, 10000);
            if (nFileCount < 0) {
                LogHelper.d("blue", "FindNextFileEx Failed!", null);
                INetSDK.FindCloseEx(lFileHandle);
                findFileEx = false;
                return findFileEx;
            } else if (nFileCount == 0) {
                break;
            } else {
                for (int i = 0; i < nFileCount; i++) {
                    NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                    info.starttime = pStuOut[i].stuStartTime;
                    info.endtime = pStuOut[i].stuEndTime;
                    list.add(info);
                }
            }
        } while (nFileCount >= nMaxCount);

        INetSDK.FindCloseEx(lFileHandle);

        return findFileEx;
    }

    @SuppressLint("UseValueOf")
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> list, long handle, int nChannelId, NET_TIME startTime, NET_TIME endTime, int recordType) {
        boolean success = false;

        for (int i = 0; i < 3; i++) {
            NET_RECORDFILE_INFO pInfo[] = new NET_RECORDFILE_INFO[100];
            for (int j = 0; j < pInfo.length; j++) {
                pInfo[j] = new NET_RECORDFILE_INFO();
            }
            Integer nFileCount = new Integer(0);

            boolean query = INetSDK.QueryRecordFile(handle, nChannelId, 0, startTime, endTime, "", pInfo, nFileCount, 5000, false);
            if (query) {
                for (int k = 0; k < nFileCount; k++) {
                    // 判断开始时间的位置
                    if (TimeUtil.compareTime(startTime, pInfo[k].starttime) > 0) {
                        pInfo[k].starttime = startTime;
                    }
                    // Together with the check above, this clips each file to the requested range.
                    // For example, a file from 09:50 to 10:20 queried for 10:00 to 10:15 is kept
                    // as 10:00 to 10:15.
                    if (TimeUtil.compareTime(endTime, pInfo[k].endtime) < 0) {
                        pInfo[k].endtime = endTime;
                    }

                    if (recordType == -1) {
                        list.add(pInfo[k]);
                    } else if (pInfo[k].nRecordFileType == recordType) {
                        list.add(pInfo[k]);
                    }
                }

                success = true;
                // A page of exactly 100 may be cut short. The rest is fetched by recursing from
                // the last file's end time to endTime into the same list. If that call fails, it
                // clears the whole list, including the files already added here.
                if (nFileCount.intValue() == pInfo.length) {
                    success = queryRecordFiles(list, handle, nChannelId, pInfo[pInfo.length - 1].endtime, endTime, recordType);
                }
                break;
            }
        }

        if (!success) {
            list.clear();
        }

        return success;
    }

    /**
     * The first search uses the stream type in holder. A failure whose error is not the no-record
     * code returns false at once. If nothing is found, the other stream type is written back to
     * holder and searched instead.
     */
    public boolean queryRecordFilesByStream(List<NET_RECORDFILE_INFO> list, long handle, int nChannelId, NET_TIME startTime, NET_TIME endTime, StreamTypeHolder holder) {
        boolean success = true;

        int videoStream = holder.getStreamType();
        LogHelper.d("blue", "videoStrem = " + videoStream, null);

        NET_IN_MEDIA_QUERY_FILE stuQuery = new NET_IN_MEDIA_QUERY_FILE();
        stuQuery.stuStartTime.dwYear = startTime.dwYear;
        stuQuery.stuStartTime.dwMonth = startTime.dwMonth;
        stuQuery.stuStartTime.dwDay = startTime.dwDay;
        stuQuery.stuStartTime.dwHour = startTime.dwHour;
        stuQuery.stuStartTime.dwMinute = startTime.dwMinute;
        stuQuery.stuStartTime.dwSecond = startTime.dwSecond;
        stuQuery.stuEndTime.dwYear = endTime.dwYear;
        stuQuery.stuEndTime.dwMonth = endTime.dwMonth;
        stuQuery.stuEndTime.dwDay = endTime.dwDay;
        stuQuery.stuEndTime.dwHour = endTime.dwHour;
        stuQuery.stuEndTime.dwMinute = endTime.dwMinute;
        stuQuery.stuEndTime.dwSecond = endTime.dwSecond;
        stuQuery.byVideoStream = (byte) videoStream;    // 码流类型
        stuQuery.nChannelID = nChannelId;    // 通道号
        stuQuery.nMediaType = 2;            // 媒体文件类型
        stuQuery.nEventCount = 7;
        stuQuery.nFalgCount = 1;
        stuQuery.emFalgLists[0] = 3;
        // 录像事件类型
        stuQuery.nEventLists[0] = 2;
        stuQuery.nEventLists[1] = 3;
        stuQuery.nEventLists[2] = 5;
        stuQuery.nEventLists[3] = 277;
        stuQuery.nEventLists[4] = 12748;
        stuQuery.nEventLists[5] = 26;
        stuQuery.nEventLists[6] = 19;
        if (!findRecordFiles(handle, list, stuQuery)) {
            int err = INetSDK.GetLastError();
            // 未找到录像以外的错误直接失败
            if (err != -2147483624) {
                return false;
            }
        }

        if (list.size() == 0) {
            // holder is updated even if this second search also finds nothing, so the caller sees
            // the last type tried.
            stuQuery.byVideoStream = (byte) StreamUtil.switchStreamType(videoStream);

            videoStream = StreamUtil.switchStreamType(videoStream);
            holder.setStreamType(videoStream);
            LogHelper.d("blue", "use another videoStrem = " + videoStream, null);
            success = findRecordFiles(handle, list, stuQuery);
        }

        return success;
    }
}
