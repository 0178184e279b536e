/*
 * Lists system link messages in the pull-to-refresh list from BaseMessageFragment, where pulling
 * is allowed only from the end. Refresh goes to mediaManager.loadAllMessages and load-more to
 * mediaManager.refreshAllMessages, each through a callback created once and reused. The base class
 * hands results to handleData, which replaces the whole list. A tapped message either opens its
 * link cover as a web page or, with no cover, opens DetailActivity with the message.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.ui.adapter.SystemMsgTitleAdapter;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.LinkMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseMessageFragment<LinkMessage> implements AdapterView.OnItemClickListener {
    private BaseMessageHandler refreshCallback;
    private BaseMessageHandler loadMoreCallback;

    private void isLoadingReady() {
    }



    private void initViews(View view) {
        setupList(view);
    }


    private void setupList(View view) {
        // Pulling works only from the end, so the list can load more but is not refreshed by
        // pulling down.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ListView messageList = (ListView) refreshLayout.getRefreshableView();
        messageList.setCacheColorHint(0);
        messageList.setDivider(new ColorDrawable());
        messageList.setOnItemClickListener(this);
        messageList.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        messageList.setDividerHeight(1);
    }

    /**
     * Replies go to handleRefreshResult; the first call happens in onViewCreated.
     */
    private void loadNewMessages(){
        if (refreshCallback == null) {
            refreshCallback = new BaseMessageHandler(){
                @Override
                public void handle(Message msg) {
                    handleRefreshResult(msg);
                }
            };
        }
        mediaManager.loadAllMessages(refreshCallback);
    }

    private void loadHistoryMessages(){
        if (loadMoreCallback == null) {
            loadMoreCallback = new BaseMessageHandler() {
                @Override
                public void handle(Message msg) {
                    handleLoadMoreResult(msg);
                }
            };
        }
        // Load-more uses refreshAllMessages and reports through handleLoadMoreResult.
        mediaManager.refreshAllMessages(loadMoreCallback);
    }

    @Override
    protected SwipeItemAdapter<LinkMessage> createAdapter(ArrayList<LinkMessage> adapterList) {
        return new SystemMsgTitleAdapter(R.layout.message_module_listitem_sys_msg, adapterList, getActivity());
    }

    @Override
    protected void handleData(Message msg) {
        // Each result replaces every item rather than appending; a null list is passed on as it
        // is.
        List list = (List) msg.obj;
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshData(){
        loadNewMessages();
    }

    @Override
    protected void loadMoreData(){
        loadHistoryMessages();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        isLoadingReady();
        initViews(contentView);
        return contentView;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // List positions are one ahead of adapter indexes, so position 1 is item 0.
        LinkMessage systemMessage = adapter.getItem(pos-1);
        // A non-empty link cover is opened as a web page URL. Otherwise, including for a null
        // item, the detail screen starts with the system-detail flag and the message under
        // SystemMessageContentFragment's key.
        if(systemMessage!=null && !TextUtils.isEmpty(systemMessage.getLinkCover())){
            Bundle bundle = new Bundle();
            bundle.putString("url",systemMessage.getLinkCover());
            ProviderFactory.getAppProvider().openWebPage(getActivity(),bundle);
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailActivity.class);
            intent.putExtra("system_message_detail",true);
            intent.putExtra(SystemMessageContentFragment.messageInfoKey,systemMessage);
            startActivity(intent);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load once the view and list are set up.
        loadNewMessages();
    }
}
