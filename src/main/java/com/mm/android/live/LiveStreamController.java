package com.mm.android.live;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;

/**
 * The start, stop, pause and resume calls return nothing, so their outcome reaches the caller only
 * through the Handler they take. reconnect and release take no Handler, so they report nothing
 * back.
 */
public interface LiveStreamController extends BaseService {
    void startDevicePlay(String gpsStatus, String value, Handler handler);

    void startChannelPlay(String gpsStatus, String value, String configDetails, Handler handler);

    void startPlayback(AccountVerifyRequest.ThirdPartyType type, String value, Handler handler);

    void startUrlStream(String url, Handler handler);

    void startStream(AccountVerifyRequest request, Handler handler);

    void startStreamWithMode(AccountVerifyRequest request, String mode, Handler handler);

    void startRecord(AccountVerifyRequest request, Handler handler);

    void startLive(Handler handler);

    void pauseStream(AccountVerifyRequest request, Handler handler);

    void reconnect();

    void release();

    void resumeStream(AccountVerifyRequest request, Handler handler);

    void stopLive(Handler handler);

    void stopPlayback(AccountVerifyRequest.ThirdPartyType type, String value, Handler handler);

    void stopStream(AccountVerifyRequest request, Handler handler);

    void stopRecord(AccountVerifyRequest request, Handler handler);

    void setCredentials(String username, String password);

    String getUrl();

    DeviceDetail getConnectionState();

    boolean isPlaying();

    boolean isRecording();

    void controlPtz(String controlType, String direction, double sensitivity, double posX, boolean posY, Handler handler);

    void moveToPosition(double horizontal, double vertical, Handler handler);

    void applyZoom(int level, int duration, Handler handler);

    /**
     * Both the current and the replacement request are passed, so the caller must still hold the
     * request it started with.
     */
    void switchStream(AccountVerifyRequest oldRequest, AccountVerifyRequest newRequest, Handler handler);

    String getDeviceName();

    void setSpeed(AccountVerifyRequest request, Handler handler);

    String getServerAddress();

    String getChannelName();

    String getStreamName();

    long getStartTime();

    String getSessionId();
}
