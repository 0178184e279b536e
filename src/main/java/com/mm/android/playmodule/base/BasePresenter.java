/*
 * Base for play presenters: the constructor stores a weakly referenced view, a model and three
 * collaborators in protected fields for subclasses to use. It has no behaviour of its own.
 */
package com.mm.android.playmodule.base;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends MvpView, F extends PlaybackDataSource> {

    protected BasePlayPresenter playStateManager;
    protected PlayWindowController configModel;
    /**
     * Held weakly so the presenter does not keep the view alive; subclasses must handle get()
     * returning null.
     */
    protected WeakReference<T> viewRef;
    protected F model;
    protected PresenterSwitch dataSource;

    public BasePresenter(WeakReference<T> viewRef, F model,
                         PlayWindowController configModel,
                         PresenterSwitch dataSource,
                         BasePlayPresenter playStateManager) {
        this.viewRef = viewRef;
        this.model = model;
        this.configModel = configModel;
        this.dataSource = dataSource;
        this.playStateManager = playStateManager;
    }
}
