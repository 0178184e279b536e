/*
 * Runs download-side device work on the repository's thread pool and reports each outcome as a
 * message on the caller's Handler. waitForStatus and setWaitFlag share the volatile waiting flag:
 * the first sets it and polls it on a pool thread, and the second clears it from any thread to end
 * the poll early. downloadByTime logs in through getLoginHandle, starts a time-range download with
 * the shared DownloadProgressCallback, and records the file's bare name under the returned handle.
 * checkAuthBackup runs after a login check and turns the device's rights answer into one of three
 * result codes.
 */
package com.mm.android.playmodule.control3;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.playmodule.base.LoginCheckSubscriber;
import com.mm.android.playmodule.control2.DownloadProgressCallback;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.device.DeviceInfo2;
import com.mm.params.OperationResult;
import com.mm.params.ReplayParams;

public class DownloadDataImpl extends PlaybackRepository implements DownloadDataSource {

    /**
     * Volatile so that the polling loop on the pool thread sees a setWaitFlag(false) made on
     * another thread.
     */
    volatile boolean waiting = false;

    // Waits up to ten seconds while the flag is set and reports whether it was cleared in time.
    @Override
    public void waitForStatus(final Handler handler) {
        // Set before the task is scheduled, so a setWaitFlag(false) issued before this call is
        // overwritten and the clearing call has to come afterwards.
        waiting=true;
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() {
                int index = 0;
                // Sleeps one second per pass and counts at most ten passes; an interrupted sleep
                // is not counted, so each interrupt adds another pass.
                while (waiting && index < 10) {
                    try {
                        Thread.sleep(1000L);
                        index++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared during the fourth sleep: index is 4 and true is sent. Never cleared:
                // index reaches 10 and false is sent.
                boolean state = index < 10;
                handler.obtainMessage(1, Boolean.valueOf(state)).sendToTarget();
            }
        };
        asyncTaskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void downloadByTime(PlayChannelInfo info, final int deviceId, NET_TIME startTime, NET_TIME endTime, final String fileName, Handler handler) {
        HandlerSubscriber subscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() {
                DeviceInfo2 deviceInfo2 = PlayCameraHelper.getDeviceInfo(info);
                DownloadProgressCallback callback =
                        DownloadProgressCallback.getInstance();
                long loginHandle = getLoginHandle(deviceInfo2);
                // A zero handle means the login failed: message 2 carries the SDK's last error and
                // no download starts.
                if (loginHandle == 0L) {
                    handler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError()))
                            .sendToTarget();
                } else {
                    long download = INetSDK.DownloadByTimeEx2(loginHandle,
                            info.getWindowIndex(), deviceId, startTime, endTime, fileName,
                            callback, callback, -1, null);
                    if (download != 0L) {
                        // The name between the last "/" and the last "." keys the handle, e.g.
                        // "/sdcard/rec/cam1.dav" gives "cam1". A name with no "." after its last
                        // "/" makes substring throw.
                        callback.getFileNames()
                                .put(download, fileName.substring(fileName.lastIndexOf("/") + 1,
                                        fileName.lastIndexOf(".")));
                        System.out.println(callback.getFileNames().toString());
                    }
                    // Sent as message 1 whether or not the start succeeded, so receivers must
                    // treat 0 as a failed start.
                    handler.obtainMessage(1, Integer.valueOf((int) download))
                            .sendToTarget();
                }
            }
        };
        asyncTaskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void checkAuthBackup(PlayChannelInfo playInfo, Handler handler) {
        LoginCheckSubscriber subscriber = new LoginCheckSubscriber(handler, playInfo) {
            @Override
            public void onLoginResult(int result,long loginHandle) {
                DeviceInfo2 deviceInfo2 = PlayCameraHelper.getDeviceInfo(playInfo);
                ReplayParams replayParams = new ReplayParams();
                replayParams.userName = deviceInfo2.getPassword();
                replayParams.actions = new String[] {"AuthBackup", "Backup"};
                OperationResult operationResult = new OperationResult();
                boolean result2 = NetConfigHelper.getInstance().checkAnyUserRight(loginHandle,
                        replayParams, operationResult);
                // The -7777 code is tested before the boolean, so it yields 7003 even when the
                // check returned true. Otherwise false gives 7001 and true gives 7002, all as
                // message 1.
                if (operationResult.code == -7777) {
                    handler.obtainMessage(1, Integer.valueOf(7003)).sendToTarget();
                } else if (!result2) {
                    handler.obtainMessage(1, Integer.valueOf(7001)).sendToTarget();
                } else {
                    handler.obtainMessage(1, Integer.valueOf(7002)).sendToTarget();
                }
            }
        };
        asyncTaskRunner.subscribeOnPool(subscriber);
    }

    @Override
    public void setWaitFlag(boolean waitFlag) {
        this.waiting = waitFlag;
    }

    @Override
    public com.cloud.db.entity.ChannelEntity getChannel(int id) {
        return getChannelById(id);
    }

    @Override
    public com.cloud.db.entity.DeviceEntity getDeviceBySN(String serialNumber) {
        return getDeviceBySN2(serialNumber);
    }
}
