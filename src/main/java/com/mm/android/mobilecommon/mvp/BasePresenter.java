/*
 * A presenter base that keeps its view only through a weak reference, whose get() turns null once
 * the view is collected. It treats the intent and restore callbacks as no-ops.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends MvpView> implements LifecycleListener {
	
    protected WeakReference<T> viewRef;

    public BasePresenter(T view) {
    	viewRef= new WeakReference<T>(view);
    }

    @Override
    public void onIntent(Intent intent) {
    }

    @Override
    public void onRestore(Bundle savedState) {
    }
}
