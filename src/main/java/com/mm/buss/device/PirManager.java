/*
 * Runs the PIR repository calls on a newly created thread and delivers their emissions to the
 * caller's Subscriber on the Android main thread.
 */
package com.mm.buss.device;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.mm.buss.device.model.PirInfo;
import com.mm.buss.device.repository.PirRepository;
import com.mm.buss.device.repository.PirRepositoryImpl;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PirManager {

    private PirRepository repository = new PirRepositoryImpl();

    public void setPir(DeviceEntity entity, int channel, SparseBooleanArray enables, int radius, Subscriber<Integer> subscriber) {
        // setPir emits the result code from the service. getPir emits a PirInfo whose radius and
        // enables are set only when that code is 20000.
        repository.setPir(entity, channel, enables, radius).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getPir(DeviceEntity entity, int channel, Subscriber<PirInfo> subscriber) {
        repository.getPir(entity, channel).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
