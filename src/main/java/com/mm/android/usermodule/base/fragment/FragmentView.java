package com.mm.android.usermodule.base.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view half of a user module screen: it inflates and owns the widgets, while its
 * {@link com.mm.android.usermodule.base.presenter.FragmentPresenter} holds the logic. After
 * createView the presenter calls initView, bindViews and initViews in that order, so a view can
 * look its widgets up in whichever of the three hooks it overrides.
 */
public interface FragmentView {

    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance);

    void onDestroy();

    View getRootView();

    Toolbar getToolbar();

    int getTheme();

    default void initView() {
    }

    default void bindViews() {
    }

    default void initViews() {
    }
}
