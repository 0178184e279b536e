/*
 * Registers a push client id with the SaaS provider in the background and reports a status to an
 * optional listener. The status is 1 when sendPushId returns normally. It is 2 when the call
 * throws ErrorCodeException, or when the id is null or empty, in which case no request is made.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

public class SendPushIdTask extends AsyncTask<String, Integer, Integer> {


    private SendPushIdListener listener;
    private String appKey;
    private String clientPushId;
    private int timezoneOffset;
    private String language;

    public SendPushIdTask(String appKey, String clientPushId, String language, int timezoneOffset,  SendPushIdListener listener) {
        this.appKey = appKey;
        this.clientPushId = clientPushId;
        this.language = language;
        this.timezoneOffset = timezoneOffset;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result = 2;
        if (clientPushId == null || "".equals(clientPushId)) {
            return result;
        }

        try {
            // The date format string and the empty argument are fixed, and 15000 is passed through
            // as the timeout.
            ProviderFactory.getSaasProvider().sendPushId(appKey, clientPushId, language, "yyyy-MM-dd HH:mm:ss", "", timezoneOffset, 15000);
            result = 1;
        } catch (ErrorCodeException e) {
            result = 2;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (listener != null) {
            listener.onSendPushIdResult(integer);
        }
    }

    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }
}
