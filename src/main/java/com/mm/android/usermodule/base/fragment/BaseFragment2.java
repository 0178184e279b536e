/*
 * Base for views that inflate a layout named by the subclass and look up its child views by id.
 * createView must run first, because it sets rootView. findView, findChildView, setClickListeners
 * and getActivity all depend on rootView, and findView keeps each view it finds in the views
 * cache.
 */
package com.mm.android.usermodule.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment2 implements FragmentView {

    protected final SparseArray<View> views = new SparseArray<>();
    protected View rootView;

    public abstract int getLayoutId();

    // Looks a view up once and caches it by id.
    public <T extends View> T findView(int rid) {
        View v = views.get(rid);
        // A stored null reads back as null, so an id that is missing from the layout is searched
        // again on each call.
        if (v == null) {
            v = rootView.findViewById(rid);
            views.put(rid, v);
        }

        return (T)v;
    }

    public void setClickListeners(View.OnClickListener clickListener, int... rid) {
        if (rid != null) {
            for (int id : rid) {
                // Each id must be in the current layout, since a missing one gives a null view
                // here.
                View v = findChildView(id);
                v.setOnClickListener(clickListener);
            }
        }

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getTheme() {
        return 0;
    }

    public <T extends Activity> T getActivity() {
        // T must match the context's real Activity class, or the cast fails where the caller uses
        // the result.
        return (T) rootView.getContext();
    }

    public <T extends View> T findChildView(int id) {
        return findView(id);
    }
}
