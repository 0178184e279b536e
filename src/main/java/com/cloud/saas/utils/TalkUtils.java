package com.cloud.saas.utils;

import android.os.Handler;

import com.mm.android.convert.TelberenClientManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.things.media.GetTalkTransferStreamUrl;

/**
 * Asks the cloud for the RTSP address of a two-way audio (talk) session with a device, through
 * things.media.GetTalkTransferStreamUrl. The request runs on its own thread; the answer reaches
 * the handler as one message whose obj is the talk URL, or the error code as text (e.g. "3001")
 * when the cloud refused it, or "-1" when it answered without an address.
 */
public class TalkUtils {

    public static final int MSG_TALK_URL = 1;
    private static final int TIMEOUT = 15000;

    private TalkUtils() {
    }

    /**
     * @param deviceSn      the device's serial number (cloud device id)
     * @param channelId     the channel to talk with (0 for the device itself)
     * @param userName      the device account put into the session
     * @param password      that account's password (only checked by the caller; the relay
     *                      keeps the device login itself and never puts it into the URL)
     * @param talkType      the talk kind: 0 talks to the device, 5 to a channel of a multi-channel device
     * @param encrypt       whether the audio is encrypted (the caller sets the key on its talker)
     * @param assistStream  whether the sub stream carries the talk
     * @param token         request id for the log
     * @param handler       receives the answer
     */
    public static void getTalkUrl(final String deviceSn, final int channelId, final String userName,
            final String password, final int talkType, final boolean encrypt, final boolean assistStream,
            final long token, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    GetTalkTransferStreamUrl req = new GetTalkTransferStreamUrl();
                    req.data.deviceId = deviceSn;
                    req.data.channelId = String.valueOf(channelId);
                    req.data.talkType = String.valueOf(talkType);
                    req.data.encrypt = String.valueOf(encrypt);
                    req.data.assistStream = String.valueOf(assistStream);
                    req.data.viewer = userName;
                    GetTalkTransferStreamUrl.Response res = TelberenClientManager.getInstance()
                            .executeWithTimeout(req, TIMEOUT);
                    answer = res != null && res.data != null && res.data.resource != null
                            ? res.data.resource : "-1";
                } catch (ErrorCodeException e) {
                    answer = String.valueOf(e.errorCode);
                }
                LogHelper.d("LOG_TALK_STEP", token + "_TalkUrl_" + System.currentTimeMillis(), null);
                if (handler != null) {
                    handler.obtainMessage(MSG_TALK_URL, answer).sendToTarget();
                }
            }
        }, "TalkUrl-" + token).start();
    }
}
