package com.mm.android.mobilecommon.store;

import java.util.List;

import rx.Observable;

/**
 * A store of entities: saved as a whole, cleared, and loaded as an Observable that emits the
 * stored list when there is one and otherwise completes without emitting (so a following source
 * can supply it).
 */
public interface DataStore<T> {

    void saveAll(List<T> items);

    void clear();

    Observable<List<T>> load();
}
