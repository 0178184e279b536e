/*
 * Declares PIR reads and writes as Observables: a write emits a result code, and a read emits a
 * PirInfo.
 */
package com.mm.buss.device.repository;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.mm.buss.device.model.PirInfo;

import rx.Observable;

public interface PirRepository {

    Observable<Integer> setPir(DeviceEntity entity, int channel, SparseBooleanArray enables, int radius);

    Observable<PirInfo> getPir(DeviceEntity entity, int channel);

}
