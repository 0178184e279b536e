package com.mm.android.mobilecommon.store;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * In-memory {@link DataStore} backed by a list. saveAll replaces the contents; getList gives the
 * live list (callers synchronise on their own lock while they use it).
 */
public class ListDataStore<T> implements DataStore<T> {

    protected final List<T> list = new ArrayList<T>();

    public List<T> getList() {
        return list;
    }

    @Override
    public synchronized void saveAll(List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
    }

    @Override
    public synchronized void clear() {
        list.clear();
    }

    @Override
    public Observable<List<T>> load() {
        return Observable.create(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                List<T> copy;
                synchronized (ListDataStore.this) {
                    copy = new ArrayList<T>(list);
                }
                if (!copy.isEmpty()) {
                    subscriber.onNext(copy);
                }
                subscriber.onCompleted();
            }
        });
    }
}
