package com.mm.android.mobilecommon.loader;

import java.util.List;

import rx.Observable;

/**
 * A source of item lists: observed as lists of T2, refreshed on demand, and fed back with edited
 * T2 lists.
 */
public interface DataSource<T1, T2> {

    Observable toObservable();

    void refresh();

    void pushReversed(List<T2> list);
}
