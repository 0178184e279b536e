/*
 * Builds the deferred cloud-camera lookup that CloudCameraPresenter subscribes to. On each
 * subscription it reads the device's location, duration, snapshot URL, serial and thumbnail URL,
 * asks the SaaS provider for the camera info and emits the result as a single onNext. An
 * ErrorCodeException becomes a CloudCameraEntity with both ids "-1", which the presenter treats as
 * failure; other exceptions are not caught here.
 */
package com.mm.android.direct.cloud.camera;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.CloudCameraEntity;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

import rx.Observable;
import rx.Subscriber;

public class CloudCameraSource {
    public CloudCameraSource() {

    }

    public Observable.OnSubscribe createCameraSource(final DeviceEntity2 deviceEntity) {
        return new Observable.OnSubscribe<CloudCameraEntity>() {
            @Override
            public void call(Subscriber<? super CloudCameraEntity> subscriber) {
                try {
                    String deviceId = deviceEntity.getLocation();
                    long expireSeconds = deviceEntity.getDuration();
                    String notifyUrl = deviceEntity.getSnapshotUrl();
                    String serialNumber = deviceEntity.getSerialNo();
                    String thumbUrl = deviceEntity.getThumbnailUrl();
                    CloudCameraEntity cloudCameraEntity = ProviderFactory.getSaasProvider().getCloudCameraInfo(deviceId, expireSeconds, notifyUrl, serialNumber, thumbUrl, 15 * 1000);
                    // The camera id is overwritten with the device location, the same value sent
                    // as the first argument of the lookup.
                    cloudCameraEntity.setCameraId(deviceEntity.getLocation());
                    subscriber.onNext(cloudCameraEntity);
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                    subscriber.onNext(new CloudCameraEntity("-1", "-1"));
                }
            }

        };
    }
}
