/*
 * Plays a cloud camera in slot 0 of a PlayWindow. playCloudCamera subscribes, through the
 * SubscriptionManager, to the source that CloudCameraSource builds for a device. When the camera
 * info arrives, it builds a CloudCamera aimed at the Easy4Ip FAQ server's ip:port with the
 * caller's uuid, start time 0 and timeout 50, adds it at index 0 and starts async play.
 * setPlayWindow must be called before the info arrives, and stopLoading unsubscribes every pending
 * request.
 */
package com.mm.android.direct.cloud.camera;

import android.os.Handler;
import android.os.Message;

import com.mm.Api.CloudCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.CloudCameraEntity;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import rx.functions.Action1;

public class CloudCameraPresenter {
    private int protoType = 5;
    PlayWindow playWindow;

    public void stopLoading() {
        requester.unsubscribeAll();
    }

    Action1<CloudCameraEntity> cameraCallback = new Action1<CloudCameraEntity>() {
        @Override
        public void call(CloudCameraEntity cloudCameraEntity) {
            LogHelper.i("blue", cloudCameraEntity.getChannelId() + "  " + cloudCameraEntity.getCameraId(), null);
            String server = Easy4IpComponentApi.instance().GetFaqSvrIp() + ":" + Easy4IpComponentApi.instance().GetFaqSvrPort();
            CloudCamera dhCamera = new CloudCamera(cloudCameraEntity.getCameraId(), server, cloudCameraEntity.getChannelId(), cloudCameraEntity.getUuid(), true);
            dhCamera.setProtoType(protoType);
            dhCamera.setStartTime(0);
            dhCamera.setTimeout(50);
            playWindow.addCamera(0, dhCamera);
            playWindow.playAsync(0);
        }
    };

    SubscriptionManager requester = new SubscriptionManager();
    CloudCameraSource observableFactory = new CloudCameraSource();


    public void playCloudCamera(DeviceEntity2 deviceEntity2, final String uuid, final Handler handler) {
        Action1<CloudCameraEntity> action1 = new Action1<CloudCameraEntity>() {
            @Override
            public void call(CloudCameraEntity cloudCameraEntity) {
                LogHelper.i("blue", cloudCameraEntity.getChannelId() + "  " + cloudCameraEntity.getCameraId(), null);
                // Both ids equal to "-1" is the marker CloudCameraSource emits when the lookup
                // fails; the caller's handler then gets a message with what = -99 and nothing is
                // played.
                if ("-1".equals(cloudCameraEntity.getChannelId())
                   && "-1".equals(cloudCameraEntity.getCameraId())) {
                    Message msg = new Message();
                    msg.what = -99;
                    handler.sendMessage(msg);
                } else {
                    String server = Easy4IpComponentApi.instance().GetFaqSvrIp() + ":" + Easy4IpComponentApi.instance().GetFaqSvrPort();
                    CloudCamera dhCamera = new CloudCamera(cloudCameraEntity.getCameraId(), server, cloudCameraEntity.getChannelId(), uuid, true);
                    dhCamera.setProtoType(protoType);
                    dhCamera.setStartTime(0);
                    dhCamera.setTimeout(50);
                    playWindow.addCamera(0, dhCamera);
                    playWindow.playAsync(0);
                }
            }
        };
        requester.subscribeWithAction(action1, observableFactory.createCameraSource(deviceEntity2));
    }

    /**
     * 设置播放窗口
     */
    public void setPlayWindow(PlayWindow playWindow) {
        this.playWindow = playWindow;
    }
}
