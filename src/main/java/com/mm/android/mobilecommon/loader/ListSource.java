/*
 * List-backed DataSource that loads raw items and converts them for consumers. pushReversed
 * converts lists back before handing them to deliver, and refresh only calls reload.
 */
package com.mm.android.mobilecommon.loader;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class ListSource<T1, T2> implements DataSource<T1, T2> {
    @Override public Observable toObservable() {
        return Observable.create(new Observable.OnSubscribe<List<T2>>() {
            @Override public void call(Subscriber<? super List<T2>> subscriber) {
                // transform receives the raw list even when it is null or empty, so
                // implementations must accept both.
                List<T1> list = loadSource();
                List<T2> transforms = transform(list);

                // A non-empty load emits one list and never completes; an empty or null load
                // completes without emitting.
                if (list != null && list.size() > 0) {
                    subscriber.onNext(transforms);
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override public void refresh() {
        reload();
    }

    @Override public void pushReversed(List<T2> list) {
        deliver(reverseTransform(list));
    }

    public abstract void reload();

    public abstract List<T1> loadSource();

    public abstract List<T2> transform(List<T1> list);

    public abstract List<T1> reverseTransform(List<T2> list);

    public abstract void deliver(List<T1> list);
}
