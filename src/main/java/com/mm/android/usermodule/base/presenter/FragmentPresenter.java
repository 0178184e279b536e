package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.base.fragment.FragmentView;

/**
 * A fragment that keeps the screen logic and delegates its widgets to a {@link FragmentView}
 * created from {@link #getViewClass()} (or {@link #getPresenterClass()}, the name some screens
 * override). The same delegate is reachable as {@link #view} and as {@link #presenter}.
 * <p>
 * Order on creation: the delegate inflates its layout, then its initView, bindViews and
 * initViews run, then this class's initView, initData, onBindData, bindEvents and bindListeners.
 */
public abstract class FragmentPresenter<V extends FragmentView> extends BaseFragment {

    protected V view;
    protected V presenter;

    /**
     * The delegate's class. Defaults to {@link #getPresenterClass()}.
     */
    protected Class<? extends V> getViewClass() {
        return getPresenterClass();
    }

    /**
     * The delegate's class under its other name; screens override one of the two.
     */
    protected Class<? extends V> getPresenterClass() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDelegate();
    }

    private void createDelegate() {
        if (view != null) {
            return;
        }
        Class<? extends V> viewClass = getViewClass();
        if (viewClass == null) {
            throw new IllegalStateException(getClass().getName() + " names no view class");
        }
        try {
            view = viewClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("cannot create view " + viewClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot create view " + viewClass.getName(), e);
        }
        presenter = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createDelegate();
        view.createView(inflater, container, savedInstanceState);
        view.initView();
        view.bindViews();
        view.initViews();
        return view.getRootView();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initView();
        initData();
        onBindData();
        bindEvents();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view.onDestroy();
        }
        super.onDestroy();
    }

    // --- hooks for the screens ---

    protected void initView() {
    }

    protected void initData() {
    }

    protected void onBindData() {
    }

    protected void bindEvents() {
    }

    protected void bindListeners() {
    }

    // --- feedback helpers ---

    /**
     * Shows the loading dialog with the given layout.
     */
    protected void showLoading(int layoutId) {
        showLoadingView(layoutId);
    }

    protected void showProgressDialog(int layoutId) {
        showLoadingView(layoutId);
    }

    protected void dismissProgressDialog() {
        hideLoading();
    }

    /**
     * code 20000 shows the success icon, any other the error icon.
     */
    protected void showToast(String text, int code) {
        showErrorToast(text, code);
    }

    protected void showToastText(String text, int code) {
        showErrorToast(text, code);
    }

    protected void showToast(int resId, int code) {
        showErrorToastById(resId, code);
    }

    protected void showToastById(int resId, int code) {
        showErrorToastById(resId, code);
    }
}
