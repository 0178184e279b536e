/*
 * Contract for loading a value asynchronously and delivering it to a replaceable callback.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

public interface SharedAccountPresenter<T> {

    void load();

    void setCallback(LoadCallback<T> callback);

    void clearCallback();

    void release();
}
