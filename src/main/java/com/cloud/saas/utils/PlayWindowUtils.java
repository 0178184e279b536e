package com.cloud.saas.utils;

import android.os.Handler;

import com.mm.android.convert.TelberenClientManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.things.media.GetPlaybackTransferStreamUrlByFile;

/**
 * Play-window helpers of the cloud SDK: the RTSP address through which the cloud relays a record
 * kept on a device's own storage (things.media.GetPlaybackTransferStreamUrlByFile).
 */
public class PlayWindowUtils {

    public static final int MSG_URL = 1;
    private static final int TIMEOUT = 15000;

    private PlayWindowUtils() {
    }

    /**
     * Asks, on its own thread, for the playback address of the record fileName on the device
     * deviceSn. The handler gets message 1 whose obj is the address,
     * the error code as text when the cloud refused (e.g. "3001" unknown device, "10003" no such
     * record), or "-1" when it answered without an address.
     *
     * @param requestId   the caller's request number, for the log
     * @param requestTime when the caller asked, for the log
     */
    public static void getDevRecordExUrl(final String deviceSn, final String fileName, final String userName,
            final String password, final boolean encrypt, final int requestId, final boolean assistStream,
            final long requestTime, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    GetPlaybackTransferStreamUrlByFile req = new GetPlaybackTransferStreamUrlByFile();
                    req.data.deviceId = deviceSn;
                    req.data.recordId = fileName;
                    req.data.encrypt = String.valueOf(encrypt);
                    req.data.type = assistStream ? "assist" : "main";
                    req.data.viewer = userName;
                    GetPlaybackTransferStreamUrlByFile.Response res = TelberenClientManager.getInstance()
                            .executeWithTimeout(req, TIMEOUT);
                    answer = res != null && res.data != null && res.data.resource != null
                            ? res.data.resource : "-1";
                } catch (ErrorCodeException e) {
                    answer = String.valueOf(e.errorCode);
                }
                LogHelper.d("blue", "record url request " + requestId + " took "
                        + (System.currentTimeMillis() - requestTime) + " ms", null);
                if (handler != null) {
                    handler.obtainMessage(MSG_URL, answer).sendToTarget();
                }
            }
        }, "RecordUrl-" + requestId).start();
    }
}
