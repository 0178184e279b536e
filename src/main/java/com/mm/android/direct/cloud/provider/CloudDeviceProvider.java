/*
 * Serves record queries and download, batch and timed requests for cloud devices, and reports each
 * outcome to the caller's Handler as a Message. Queries run as MessageTask bodies. Downloads run
 * on the I/O scheduler of worker, which init must create before any of them is called. Replies use
 * what=1 for download results, what=3 for query lists and what=2 for errors; on error, arg1 holds
 * the ErrorCodeException code, or 1 for any other exception. The query, search and delete entry
 * points at the end only forward to these methods.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.dao.DeviceDao;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.record.CloudRecordQuery;
import com.mm.android.direct.cloud.record.RecordQueryHandler;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.transfer.FileTransferManager;
import com.mm.android.usermodule.service.MessageTask;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Route(path = "/apiModule/provider/RecordProvider")
public class CloudDeviceProvider implements FileTransferManager {
    /**
     * Created in init; the download methods dereference it, so calling them before init throws
     * NullPointerException.
     */
    SubscriptionManager worker;
    /**
     * Page counter handed to every device query. It is only incremented, after a successful
     * startDownload, so it carries over between calls on the same instance and is never reset
     * here.
     */
    int pageNo = 0;
    /**
     * Looks up the device by serial in the current account's DeviceDao, sets the query fields,
     * then runs the query in a MessageTask. Page index and page size both get getProgress(), which
     * is 16. A device missing from the database gives query type 2 and a CloudRecordQuery built
     * with null; otherwise the device's platform value becomes the query type.
     */
    @Override
    public void startDownload(RecordQuery record, final Handler handler) {
        record.setPageIndex(getProgress());
        record.setPageSize(getProgress());
        record.setScope("all");
        final String username = ProviderFactory.getApiAccountCustomProvider().getUsername(3);
        DeviceEntity entity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), username).getDeviceBySN(record.getDeviceId());
        final RecordQueryHandler cloudQuery = new CloudRecordQuery(entity);
        record.setQueryType(entity == null ? 2 : entity.getDevPlatform());
        new MessageTask(handler) {

            @Override
            public void execute() throws ErrorCodeException {

                // Starts empty; queryRecords receives it, and the list it returns is what goes out
                // as what=3.
                List<DeviceEntity2> files = new ArrayList<DeviceEntity2>();
                try {
                    files = cloudQuery.queryRecords(record, files, pageNo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof ErrorCodeException ? ((ErrorCodeException) e).errorCode : 1,
                                1).sendToTarget();
                    }
                    return;
                }
                // Advances only after success; for example, two successful calls query with pageNo
                // 0 and then 1.
                pageNo++;
                if (handler != null) {
                    handler.obtainMessage(3, files).sendToTarget();
                }
            }
        };
    }

    /**
     * Constant 30; stopDownload uses it as the page index rather than as a size.
     */
    @Override
    public int getPageSize() {
        return 30;
    }

    /**
     * Does no work: when a handler is given it replies at once with what=1 and a null object.
     */
    @Override
    public void startPictureDownload(String devSN, int chn, int group, Handler handler) {
        if (null != handler) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * Downloads through the SaaS provider on the worker I/O thread with type SaasDeviceAll and
     * 15000 as the final argument. The handler is used without a null check, so callers must pass
     * one. The boolean[] result goes out as the obj of what=1.
     */
    @Override
    public void startRecordDownload(final String fileName, final String devSN, final int chn, final int group, final Handler handler) {
        worker.subscribeOnIo(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean[] files = ProviderFactory.getSaasProvider().downloadRecords(fileName, devSN, chn, group, RecordInfo.RecordType.SaasDeviceAll, 15000);
                    handler.obtainMessage(1, files).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof ErrorCodeException ? ((ErrorCodeException) e).errorCode : 1,
                            1).sendToTarget();
                }
            }
        });
    }

    /**
     * Same flow as startRecordDownload, except that the caller's recordType is passed to
     * downloadRecordsByType.
     */
    @Override
    public void startRecordDownloadWithListener(final String fileName, final String devSN, final int chn, final int group, final RecordInfo.RecordType recordType, final Handler handler) {
        worker.subscribeOnIo(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean[] files = ProviderFactory.getSaasProvider().downloadRecordsByType(fileName, devSN, chn, group, recordType, 15000);
                    handler.obtainMessage(1, files).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof ErrorCodeException ? ((ErrorCodeException) e).errorCode : 1,
                            1).sendToTarget();
                }

            }
        });
    }

    /**
     * Requests the range startTime to endTime for one device. A null recordType is sent as an
     * empty description string, and the boolean result is boxed into what=1's obj.
     */
    @Override
    public void startTimedDownload(final String deviceName, final String devSN, final RecordInfo.RecordType recordType, final long startTime, final long endTime, final Handler handler) {
        worker.subscribeOnIo(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean files = ProviderFactory.getSaasProvider().downloadTimed(devSN, startTime, endTime, deviceName, recordType == null ? "" : recordType.getDescription(), 15000);
                    handler.obtainMessage(1, files).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof ErrorCodeException ? ((ErrorCodeException) e).errorCode : 1,
                            1).sendToTarget();
                }
            }
        });
    }

    /**
     * Batch counterpart of startTimedDownload: the whole fileList goes into one downloadBatch
     * call, with the same rule for a null recordType.
     */
    @Override
    public void startBatchDownload(final List fileList, final String devSN, final String deviceName, final RecordInfo.RecordType recordType, final Handler handler) {
        worker.subscribeOnIo(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean files = ProviderFactory.getSaasProvider().downloadBatch(fileList, devSN, deviceName, recordType == null ? "" : recordType.getDescription(), 15000);
                    handler.obtainMessage(1, files).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof ErrorCodeException ? ((ErrorCodeException) e).errorCode : 1,
                            1).sendToTarget();
                }
            }
        });
    }

    /**
     * Constant 16, which startDownload uses for both page index and page size.
     */
    @Override
    public int getProgress() {
        return 16;
    }

    /**
     * Overwrites the caller's page index with getPageSize(), i.e. 30, and fetches the record list
     * from the SaaS provider. It replies what=3 with the list, or what=2 on error, and unlike
     * startDownload it leaves pageNo alone.
     */
    @Override
    public void stopDownload(RecordQuery query, Handler handler) {
        query.setPageIndex(getPageSize());

        new MessageTask(handler) {

            @Override
            public void execute() throws ErrorCodeException {
                try {
                    List<RecordInfo> searchRecordList = ProviderFactory.getSaasProvider().queryRecordList(query, 15000);
                    if (handler != null) {
                        handler.obtainMessage(3, searchRecordList).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof ErrorCodeException ? ((ErrorCodeException) e).errorCode : 1,
                                1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Acknowledges at once like startPictureDownload: what=1 with a null object.
     */
    @Override
    public void pauseDownload(RecordQuery record, Handler handler) {
        if (null != handler) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * Must run before any worker-based download method; calling it again replaces worker with a
     * new SubscriptionManager.
     */
    @Override
    public void init(Context context) {
        worker = new SubscriptionManager();
    }

    /**
     * queryRecords, searchRecords, queryPrivateRecords and queryLocalRecords all go through
     * startDownload, so they share one pageNo.
     */
    @Override
    public void queryRecords(RecordQuery query, Handler handler) {
        startDownload(query, handler);
    }

    @Override
    public void searchRecords(RecordQuery query, Handler handler) {
        startDownload(query, handler);
    }

    @Override
    public void queryPrivateRecords(RecordQuery query, Handler handler) {
        startDownload(query, handler);
    }

    @Override
    public void queryLocalRecords(RecordQuery query, Handler handler) {
        startDownload(query, handler);
    }

    /**
     * Goes through stopDownload, so it uses page index 30 and the SaaS record list instead of the
     * device query.
     */
    @Override
    public void queryPublicRecords(RecordQuery query, Handler handler) {
        stopDownload(query, handler);
    }

    /**
     * Forwards to startTimedDownload, with deviceSn in the deviceName position and channelIndex in
     * the devSN position.
     */
    @Override
    public void deleteRecordsByTime(String deviceSn, String channelIndex, DeviceEntity2.RecordType recordType,
                                    long startTime, long endTime, Handler handler) {
        startTimedDownload(deviceSn, channelIndex, recordType, startTime, endTime, handler);
    }

    /**
     * Forwards to startBatchDownload, with deviceSn in the devSN position and channelIndex in the
     * deviceName position.
     */
    @Override
    public void deleteRecords(List records, String deviceSn, String channelIndex,
                              DeviceEntity2.RecordType recordType, Handler handler) {
        startBatchDownload(records, deviceSn, channelIndex, recordType, handler);
    }
}
