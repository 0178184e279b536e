/*
 * Base for pull-to-refresh message lists of element type T. Subclasses supply the layout, the
 * adapter factory, the refresh and load-more requests and the per-result handleData; their result
 * messages are passed to handleRefreshResult or handleLoadMoreResult. Those build the adapter on
 * the first success, delegate to handleData and switch between the list, the empty view and the
 * no-network view. A loading view shown in onViewCreated stays up until the first refresh result
 * arrives.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageUtils;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.error.ErrorCodeUtil;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.message.MessageProvider;

import java.util.ArrayList;

public abstract class BaseMessageFragment<T> extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    protected CommonAdapter<T> adapter;
    protected PullToRefreshListView refreshLayout;
    protected View nullMessageView;
    protected ImageView errorTipIcon;
    protected TextView errorTipText;
    protected MessageProvider mediaManager;
    /**
     * Position handleLoadMoreResult selects after new data arrives; -1 until a subclass sets it.
     */
    protected int selectedIndex = -1;

    protected abstract void handleData(Message msg);

    protected abstract CommonAdapter<T> createAdapter(ArrayList<T> list);

    protected abstract void refreshData();

    protected abstract void loadMoreData();

    protected abstract int getLayoutId();

    private void initView(View view) {
        refreshLayout = (PullToRefreshListView) view
                .findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        nullMessageView = view.findViewById(R.id.null_message_lv);
        errorTipIcon = (ImageView) view.findViewById(R.id.error_tip_iv);
        errorTipText = (TextView) view.findViewById(R.id.error_tip_tv);

    }

    /**
     * Results that arrive after the fragment is detached are dropped.
     */
    @SuppressWarnings("unchecked")
    protected void handleRefreshResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        refreshLayout.onRefreshComplete();
        // Success needs both what 1 and arg1 0. The adapter is created only once, from a copy of
        // the first payload; later payloads reach the list only through handleData.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                ArrayList<T> list = (ArrayList<T>) msg.obj;
                this.adapter = createAdapter(new ArrayList<T>(list));
                refreshLayout.setAdapter(adapter);
            }
            handleData(msg);
            hideEmptyView();
        } else if (msg.arg1 == 4003) {
            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            showEmptyView();
        } else {
            showErrorToast(ErrorCodeUtil.getErrorMessage(msg.arg1), 0);
            // The no-network page replaces the list only when nothing is shown yet; existing rows
            // stay visible behind the toast.
            if (adapter == null || adapter.getCount() == 0) {
                showNoNetwork(ErrorCodeUtil.getErrorMessage(msg.arg1));
            } else {
                hideEmptyView();
            }
        }
        // Reached on every outcome, so the first-load spinner always clears and the list becomes
        // visible.
        hideLoadingView();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    protected void handleLoadMoreResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        refreshLayout.onRefreshComplete();
        // Unlike refresh, success here checks only what, and the loading view is not hidden.
        if (msg.what == 1) {
            if (adapter == null) {
                ArrayList<T> list = (ArrayList<T>) msg.obj;
                this.adapter = createAdapter(new ArrayList<T>(list));
                refreshLayout.setAdapter(adapter);
            }
            handleData(msg);
            ((ListView) refreshLayout.getRefreshableView()).setSelection(selectedIndex);
            hideEmptyView();
        } else if (msg.arg1 == 4003) {
            // 4003 replaces the list with the empty view only when nothing has been loaded yet.
            if (adapter != null && adapter.getCount() != 0) {
                // 不处理
            } else {
                showEmptyView();
            }
        } else {
            showErrorToast(ErrorCodeUtil.getErrorMessage(msg.arg1), 0);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoadingView(R.layout.message_module_common_progressdialog_layout);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Adapter state is reset before every request; notifications are cleared only on
        // pull-down, not on load-more.
        resetAdapterState();
        clearNotifications();
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetAdapterState();
        loadMoreData();
    }

    protected void showEmptyView() {
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipIcon
                .setBackgroundResource(R.drawable.message_module_nomessage);
        errorTipText.setText(R.string.message_message_emptymsg);
    }

    protected void showNoNetwork(int id) {
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipIcon
                .setBackgroundResource(R.drawable.message_module_common_defaultpage_nonetwork);
        errorTipText.setText(id);
    }

    protected void hideEmptyView() {
        nullMessageView.setVisibility(View.GONE);
    }

    protected void showLoading(int resId) {
        showLoadingView(resId);
    }

    /** Closes the loading dialog, if shown. */
    protected void dismissDialog() {
        hideLoading();
    }

    protected void resetAdapterState() {
        if (adapter != null) {
            adapter.resetState();
        }
    }

    protected void clearNotifications() {
        MessageUtils.clearNotifications(getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A getLayoutId of 0 means the default timeline layout, with a separate layout on tablets;
        // any other id is used as given on both.
        boolean isPad = ProviderFactory.getAppProvider().isPad();
        int layoutId;
        if (isPad) {
            layoutId = getLayoutId() == 0 ? R.layout.message_module_timeline_pad : getLayoutId();
        } else {
            layoutId = getLayoutId() == 0 ? R.layout.message_module_timeline : getLayoutId();
        }

        View view = inflater.inflate(layoutId, container, false);
        initView(view);
        // mediaManager is set here, before onViewCreated, so subclasses can use it from
        // onViewCreated onward.
        mediaManager = ProviderFactory.getMessageProvider();
        return view;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
