/*
 * Keeps one process-wide LCSDK_Login, created lazily by getInstance. Each init call first stores
 * the user's uuid and token, which getUserUuid and getToken then return, and then may queue one
 * event report on the instance's own worker thread. The thread that calls init is never held up by
 * the network call. The getters return empty strings until the first init call.
 */
package com.cloud.saas.saassdk;

import android.text.TextUtils;

import com.mm.android.convert.TelberenClientManager;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.AppLog;
import com.telberen.client.api.log.event.TouristEventLogReport;
import com.telberen.client.api.log.event.UserEventLogReport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud SDK's session for event reporting: init names the user (uuid and token, both empty
 * for a visitor) and reports the action the app took (action key, page number) to the cloud's
 * event log - log.event.UserEventLogReport for a signed-in user, TouristEventLogReport otherwise.
 * Reports go out one at a time on a background thread; a failed report is logged and dropped.
 */
public class LCSDK_Login {

    private static final String TAG = "LCSDK_Login";
    private static final int TIMEOUT = 15000;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads only a fully
     * built instance.
     */
    private static volatile LCSDK_Login instance;

    /**
     * One worker thread, so queued reports are sent in the order init queued them, one after
     * another.
     */
    private final ExecutorService reporter = Executors.newSingleThreadExecutor();
    private volatile String userUuid = "";
    private volatile String token = "";

    private LCSDK_Login() {
    }

    public static LCSDK_Login getInstance() {
        if (instance == null) {
            synchronized (LCSDK_Login.class) {
                if (instance == null) {
                    instance = new LCSDK_Login();
                }
            }
        }
        return instance;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getToken() {
        return token;
    }

    public void init(final String actionKey, final int page, String userUuid, String token) {
        // Null is stored as "", so the getters and the signedIn test never see null.
        this.userUuid = userUuid == null ? "" : userUuid;
        this.token = token == null ? "" : token;
        // An empty or null action key still updates the identity; it just sends nothing.
        if (TextUtils.isEmpty(actionKey)) {
            return;
        }
        // signedIn and now are read on the calling thread, so a later init cannot change which
        // request this queued report uses, and the timestamps mark the init call, not the moment
        // of sending.
        final boolean signedIn = !TextUtils.isEmpty(this.userUuid) && !TextUtils.isEmpty(this.token);
        final long now = System.currentTimeMillis();
        reporter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (signedIn) {
                        UserEventLogReport req = new UserEventLogReport();
                        UserEventLogReport.RequestData.LogsElement log = new UserEventLogReport.RequestData.LogsElement();
                        log.id = actionKey;
                        log.name = actionKey;
                        // The page number goes out as text, e.g. page 3 becomes "3"; start and
                        // stop are the same instant.
                        log.object = String.valueOf(page);
                        log.startTimestamp = now;
                        log.stopTimestamp = now;
                        req.data.logs.add(log);
                        TelberenClientManager.getInstance().executeWithTimeout(req, TIMEOUT);
                    } else {
                        TouristEventLogReport req = new TouristEventLogReport();
                        TouristEventLogReport.RequestData.LogsElement log = new TouristEventLogReport.RequestData.LogsElement();
                        log.id = actionKey;
                        log.name = actionKey;
                        log.object = String.valueOf(page);
                        log.startTimestamp = now;
                        log.stopTimestamp = now;
                        req.data.logs.add(log);
                        TelberenClientManager.getInstance().executeWithTimeout(req, TIMEOUT);
                    }
                } catch (ErrorCodeException e) {
                    // Only ErrorCodeException is caught here.
                    AppLog.log(TAG, "event " + actionKey + " not reported: " + e.errorCode);
                }
            }
        });
    }
}
