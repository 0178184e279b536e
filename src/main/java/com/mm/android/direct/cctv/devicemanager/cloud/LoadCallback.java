/*
 * Receives either a loaded value or a failure message from an asynchronous load.
 */
package com.mm.android.direct.cctv.devicemanager.cloud;

public interface LoadCallback<T> {

    void onLoaded(T t);

    void onFailed(String message);

}
