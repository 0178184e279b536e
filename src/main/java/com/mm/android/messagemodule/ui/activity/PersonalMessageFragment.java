package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageUtils;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.ui.adapter.SystemMsgAdapter;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.DataEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a banner counting new personal messages that arrive while visible. Tapping the banner
 * clears the count and reloads the list.
 */
public class PersonalMessageFragment extends BaseMessageFragment<ChannelMessage> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private int unreadCount;

    private BaseMessageHandler dataListener;

    private View unreadLayout;

    private BaseMessageHandler syncListener;

    private TextView unreadText;

    @Override
    protected SwipeItemAdapter<ChannelMessage> createAdapter(ArrayList<ChannelMessage> data) {
        return new SystemMsgAdapter(R.layout.message_module_listitem_sys_msg, data, getActivity());
    }

    @Override
    protected void handleData(Message msg) {
        // Replaces the whole item list with the loaded page.
        adapter.setItems((List<ChannelMessage>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshData() {
        // Clears the banner before reloading, since the reload will include the counted messages.
        resetUnreadCount();
        registerDataListener();
    }

    @Override
    protected void loadMoreData() {
        registerSyncListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_fragment_personal_message;
    }

    private void resetUnreadCount() {
        // The banner is hidden before the count is zeroed, so the stale number is never visible.
        updateUnreadView(View.GONE);
        unreadCount = 0;
    }

    private void incrementUnreadCount() {
        // The count is incremented first, so the banner shows the new total: the first event shows
        // 1.
        unreadCount++;
        updateUnreadView(View.VISIBLE);
    }

    private void initData() {

    }

    private void initViews(View view) {
        initListView(view);
        initUnreadViews(view);
    }

    private void initListView(View view) {
        ListView listView = (ListView) refreshLayout.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        listView.setDividerHeight(1);
    }

    private void initUnreadViews(View view) {
        unreadText = (TextView) view.findViewById(R.id.unknow_message_num);
        unreadLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        unreadLayout.setOnClickListener(this);
    }

    private void updateUnreadView(int visibility) {
        // The count can change while detached. Only the view update is skipped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (unreadText != null) {
            unreadText.setText(getString(R.string.message_message_list_newmsgandclickedupdate, unreadCount));
        }
        if (unreadLayout != null) {
            unreadLayout.setVisibility(visibility);
        }
    }

    private void registerDataListener() {
        // Created once and reused by every refresh.
        if (dataListener == null) {
            dataListener = new BaseMessageHandler() {
                @Override
                public void onMessage(Message msg) {
                    handleRefreshResult(msg);
                    // An empty or missing list saves nothing.
                    if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                        return;
                    }
                    // The first item is taken as the newest. Its id is saved per user as the
                    // last-seen personal message.
                    ChannelMessage info = adapter.getItems().get(0);
                    MessageUtils.saveTime(Message2.MessageCategory.UserPushMessage.name(), info.getId(), ProviderFactory.getAppProvider().getAppContext());
                }
            };
        }
        mediaManager.requestPersonalMessages(dataListener);
    }

    private void registerSyncListener() {
        if (syncListener == null) {
            syncListener = new BaseMessageHandler() {
                @Override
                public void onMessage(Message msg) {
                    handleLoadMoreResult(msg);
                }
            };
        }
        mediaManager.requestMorePersonalMessages(syncListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unknow_new_layout) {
            resetUnreadCount();
            dismissDialog();
            refreshData();
        } else if (id == R.id.dissmiss) {
            // Hides the banner but keeps the count, so the next event shows the running total.
            unreadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Subtracting one maps the list position onto the adapter index.
        final ChannelMessage info = adapter.getItem(position - 1);
        BaseMessageHandler handler = new BaseMessageHandler() {

            @Override
            public void onMessage(Message msg) {
                // Ignores replies that arrive after the fragment is hidden or the request is
                // cancelled.
                if (!PersonalMessageFragment.this.isVisible() || isCanceled()) {
                    return;
                }
                if (msg.what == 1 && msg.arg1 == 0) {
                    ChannelMessage detail = (ChannelMessage) msg.obj;
                    // Only share-related messages open a detail screen. Other types get the
                    // request but no navigation.
                    if ("deviceDeletedSharedCancel".equals(detail.getChannelCover()) || "deviceShare".equals(detail.getChannelCover()) || "deviceShareCancel".equals(detail.getChannelCover())) {
                        // The list item, not the fetched detail, goes into the intent.
                        // DetailActivity fetches the detail again itself.
                        ChannelMessage info = adapter.getItem(position - 1);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("personal_message_detail", true);
                        intent.putExtra(PersonalMessageContentFragment.messageInfoKey, info);
                        startActivity(intent);
                    }
                }
            }
        };
        ProviderFactory.getMessageProvider().requestPersonalMessageDetail(info.getId(), handler);
    }

    @Override
    public void onMessageEvent(StringEvent event) {
        super.onMessageEvent(event);
        // Events received while hidden are dropped, not counted later.
        if (!isVisible()) {
            return;
        }
        if (event instanceof DataEvent) {
            String key = event.getMessage();
            if ("event_message_new_personal_message".equals(key)) {
                incrementUnreadCount();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load. Later loads go through refreshData, which also resets the banner.
        registerDataListener();
    }

}
