/*
 * Lists video messages for one device channel, or for all of them when no device and channel were
 * given, in a pull-to-refresh list built by BaseMessageFragment. Refresh and load-more requests go
 * to mediaManager through reusable callbacks, and the base class turns their results into
 * handleData calls. New-video events from the event bus raise a counter shown in a tip bar, and
 * tapping the tip refreshes the list. A swipe child click deletes one message. An empty list shows
 * a shop link panel instead, and a tapped item is converted to a MediaMessage and opened through
 * the media player route.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageParser;
import com.mm.android.messagemodule.action.MessageUtils;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.ui.adapter.VideoMsgAdapter;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.ExtendedMessage;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.error.ErrorCodeUtil;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PushVideoMessageFragment extends BaseMessageFragment<ExtendedMessage> implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeItemAdapter.OnItemChildClickListener {
    private View newMessageLayout;
    private TextView newMessageCountView;
    private FrameLayout emptyView;
    /**
     * Count of new-video events seen since the last refresh or tip tap; it is shown in the tip
     * text.
     */
    private int newMessageCount;
    /**
     * Empty strings mean no device filter; isLoadingReady overwrites them from the arguments.
     */
    private String deviceSnCode = "";
    private String channelIndex = "";
    /**
     * Both callbacks are created on first use and reused for every later request.
     */
    private BaseMessageHandler refreshCallback;
    private BaseMessageHandler loadMoreCallback;

    /**
     * Reads the device and channel from the arguments and keeps the empty default for any missing
     * key.
     */
    private void isLoadingReady() {
        Bundle fragmentData = getArguments();
        if (fragmentData != null) {
            if(fragmentData.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = fragmentData.getString("DEVICE_SNCODE");
            }
            if(fragmentData.containsKey("CHANNEL_INDEX")) {
                channelIndex = fragmentData.getString("CHANNEL_INDEX");
            }
        }
    }

    private void initViews(View view) {
        initShopLink(view);
        initListView(view);
        initNewMessageTip(view);
    }

    /**
     * Sends the single id to mediaManager.refreshMessagesByIds. On what == 1 it removes the item
     * from the adapter locally instead of reloading the list.
     */
    private void deleteMessage(final ExtendedMessage extendedMessage){
        showLoading(R.layout.message_module_common_progressdialog_layout);
        List<Long> messageIds = new ArrayList<>();
        messageIds.add(extendedMessage.getId());
        mediaManager.refreshMessagesByIds(messageIds, new BaseMessageHandler() {
            @Override
            public void handle(Message message) {
                // The reply can come after the fragment has left the screen, and its views are
                // then not updated.
                if (getActivity() == null || !PushVideoMessageFragment.this.isVisible()){
                    return;
                }
                cancelLoading();
                if(message.what == 1){
                    adapter.getItems().remove(extendedMessage);
                    adapter.notifyDataSetChanged();
                    // Rebinds the empty-state panel once the last item is gone.
                    if (adapter.getCount() ==0){
                        initShopLink(getView());
                    }
                }else {
                    // Any other result keeps the item in the list, logs the error text for arg1
                    // and shows a delete-failed toast.
                    AppLog.d("Message", "error code:" + ErrorCodeUtil.getErrorMessage(message.arg1, getActivity()));
                    showErrorToastById(R.string.message_message_deletefailed, 0);
                }
            }
        });
    }

    /**
     * Binds the empty-state panel. The tip row is hidden, and the shop text is underlined and made
     * clickable so it leads to openShop.
     */
    private void initShopLink(View view){
        emptyView = (FrameLayout) view.findViewById(R.id.video_message_empty);
        LinearLayout tllayout = (LinearLayout) view.findViewById(R.id.ll_lechange_tip);
        tllayout.setVisibility(View.GONE);
        TextView shopTip = (TextView) view.findViewById(R.id.lechange_shop);
        shopTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        shopTip.getPaint().setAntiAlias(true);
        shopTip.setText(R.string.message_module_message_center_lechange_shop);
        shopTip.setOnClickListener(this);
    }

    private void initListView(View view){
        // Items are separated by the list item divider drawable at 1 pixel height, and taps go to
        // onItemClick.
        ListView messageList = (ListView) refreshLayout.getRefreshableView();
        messageList.setCacheColorHint(0);
        messageList.setDivider(new ColorDrawable());
        messageList.setOnItemClickListener(this);
        messageList.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        messageList.setDividerHeight(1);
    }

    private void initNewMessageTip(View view){
        newMessageCountView = (TextView) view.findViewById(R.id.unknow_message_num);
        newMessageLayout = view.findViewById(R.id.unknow_new_layout);
        View delete = view.findViewById(R.id.dissmiss);
        delete.setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    /**
     * Writes the current count into the tip text before changing visibility, so the text matches
     * newMessageCount. Nothing happens when the activity is gone or finishing.
     */
    private void setNewMessageTipVisibility(int visibility){
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (newMessageCountView != null){
            newMessageCountView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }

        if (newMessageLayout != null){
            newMessageLayout.setVisibility(visibility);
        }
    }

    private void loadNewMessages(){
        if (refreshCallback == null) {
            refreshCallback = new BaseMessageHandler(){
                @Override
                public void handle(Message msg) {
                    handleRefreshResult(msg);
                }
            };
        }
        // An empty device and channel are passed through unchanged; the reply goes to
        // handleRefreshResult in the base class.
        mediaManager.fetchDeviceMessages(deviceSnCode,channelIndex, refreshCallback);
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
        mediaManager.loadMoreDeviceMessages(deviceSnCode, channelIndex, loadMoreCallback);
    }
    /**
     * Hides the tip and restarts the count at zero, so the next event shows 1.
     */
    private void hideNewMessageTip(){
        setNewMessageTipVisibility(View.GONE);
        newMessageCount =0;
    }

    /**
     * Each event raises the count and shows the tip; after three events the tip text is formatted
     * with 3.
     */
    private void increaseNewMessageCount(){
        newMessageCount ++;
        setNewMessageTipVisibility(View.VISIBLE);
    }

    @Override
    protected SwipeItemAdapter<ExtendedMessage> createAdapter(ArrayList<ExtendedMessage> adapterList) {
        // The fragment itself is passed as the child click listener, so swipe child clicks reach
        // onChildClick.
        return new VideoMsgAdapter(R.layout.message_module_listitem_video_msg,adapterList,getActivity(),this);
    }

    @Override
    protected void showNoNetwork(int tipTextId) {
        // Pull is enabled in both directions again, since showEmptyView may have disabled it. The
        // shop panel is hidden so only the no-network tip shows.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        super.showNoNetwork(tipTextId);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onChildClick(int parentPos, int viewId, int childPos) {
        showLoading(R.layout.message_module_common_progressdialog_layout);
        final ExtendedMessage message = adapter.getItem(childPos);
        if (message != null) {
            deleteMessage(message);
        }
    }

    @Override
    protected void handleData(Message msg) {
        // The first item's id is stored through MessageUtils.saveTime under the VideoMessage
        // category name; an empty or null list stores nothing.
        List list = (List) msg.obj;
        if(list != null && list.size() !=0){
            MessageUtils.saveTime(Message2.MessageCategory.VideoMessage.name(), ((ExtendedMessage)list.get(0)).getId(),getContext());
        }
        // The list replaces the adapter content, then the adapter's open-item check runs before
        // the redraw.
        adapter.setItems(list);
        ((VideoMsgAdapter)adapter).hasOpenItem();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshData(){
        // The counter is cleared before the request, so events that arrive during the reload count
        // toward the next tip.
        hideNewMessageTip();
        loadNewMessages();
    }

    @Override
    protected void loadMoreData(){
        loadHistoryMessages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_fragment_videotap_message;
    }

    @Override
    protected void showEmptyView() {
        // With no messages, pulling is disabled and the shop panel replaces the base class's empty
        // view.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        nullMessageView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmptyView() {
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the tip clears it and reloads. The dismiss button only hides the tip, so the
        // count keeps growing from its old value.
        if (id == R.id.unknow_new_layout) {
            hideNewMessageTip();
            dismissDialog();
            refreshData();

        } else if (id == R.id.dissmiss) {
            newMessageLayout.setVisibility(View.GONE);
        } else if (id == R.id.lechange_shop) {
            openShop();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // Arguments are read before the views are set up and before onViewCreated starts the first
        // load, which uses deviceSnCode and channelIndex.
        isLoadingReady();
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Posts a no-video-message event when the list is empty as the view goes away; a null
        // adapter posts nothing.
        if (adapter != null && adapter.getCount() == 0) {
            EventBus.getDefault().post(new BaseEvent.DataEvent("event_message_no_video_message"));
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // List positions are one ahead of adapter indexes, so tapping position 1 opens item 0.
        ExtendedMessage message = adapter.getItem(pos-1);
        // Maps the extended message fields onto a MediaMessage. extraSource gives both the media
        // URL and the device id, extraTag gives both the thumbnail URL and the channel id, and
        // extraContent becomes the single image.
        MediaMessage video = new MediaMessage();
        video.setMediaUrl(message.getExtraSource());
        video.setThumbnailUrl(message.getExtraTag());
        video.setDeviceId(message.getExtraSource());
        video.setChannelId(message.getExtraTag());
        video.setTime(message.getTime());
        video.setId(message.getId());
        video.setTag(message.getExtraNote());
        video.setDuration(message.getExtraCount());
        video.setSummary(message.getSummary());
        video.setChannelName(message.extraTitle);
        video.setTag(message.getExtraNote());
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(message.extraContent);
        video.setImages(imgs);
        Bundle bundle = new Bundle();
        // Tells the player this is message playback without message switching, and passes the id
        // separately as well.
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", video);
        bundle.putLong("message_id", message.getId());
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    @Override
    public void onMessageEvent(StringEvent event) {
        super.onMessageEvent(event);
        // Events are ignored while the fragment is not visible, so a hidden tab does not collect a
        // count.
        if (isVisible()){
            if (event instanceof BaseEvent.DataEvent) {
                switch (event.getMessage()) {
                    case "event_message_new_video_message":
                        String jsonData = (String) ((BaseEvent.DataEvent) event).getPayload();
                        try {
                            MessageParser messageParser = new MessageParser.Builder(jsonData).build();
                            String snCode = messageParser.getDeviceId();
                            String channelId = messageParser.getChannelId();
                            // Without a device or channel filter, every new-video event counts.
                            if (TextUtils.isEmpty(deviceSnCode) || TextUtils.isEmpty(channelIndex)){
                                increaseNewMessageCount();
                            }

                            // With a filter, the event counts only when both its device id and its
                            // channel id equal this fragment's.
                            if (TextUtils.equals(snCode, deviceSnCode) && TextUtils.equals(channelId, channelIndex)) {
                                increaseNewMessageCount();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Runs the adapter's open-item check again each time the fragment resumes.
        if (adapter != null){
            ((VideoMsgAdapter)adapter).hasOpenItem();
        }
        super.onResume();
    }

    private void openShop() {
        String url = getShopUrl();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putBoolean("IS_SUPORT_SHARE", true);
        ProviderFactory.getAppProvider().openWebPage(getActivity(), bundle);
    }

    /**
     * Picks the shop page string by the first of three host substrings found in the server URL. No
     * match, or an empty server URL, gives the default shop string.
     */
    private String getShopUrl() {
        String intlUrl = ProviderFactory.getAppProvider().getServerUrl();
        String localUrl = getResources().getString(R.string.message_module_lechange_shop_website);
        if (TextUtils.isEmpty(intlUrl)) {
            return localUrl;
        }
        int resId = R.string.message_module_lechange_shop_website;
        if (intlUrl.contains("www.vendor-one.example")) {
            resId = R.string.message_module_lechange_shop_website;
        } else if (intlUrl.contains("func.vendor-one.example")) {
            resId = R.string.message_module_lechange_shop_website_func;
        } else if (intlUrl.contains("dvl.vendor-two.example")) {
            resId = R.string.message_module_lechange_shop_website_dvl;
        }
        return getResources().getString(resId);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens once the view exists, because the reply fills the list.
        loadNewMessages();
    }
}
