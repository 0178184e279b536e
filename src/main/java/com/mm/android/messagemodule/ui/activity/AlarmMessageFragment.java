/*
 * Shows the alarm messages of one device channel for one day, in a pull-to-refresh list that is
 * filled from the local message repository and the SaaS provider. onCreateView reads the arguments
 * into fields and creates the task runner; onViewCreated then starts the first load from the
 * repository, and that load triggers an automatic pull-down refresh. Pull-down fetches messages
 * newer than the top item and pull-up fetches older ones. Each fetch stores the page in
 * MessageRepository with marker bits at the page edges, then reloads the whole window through
 * mediaManager. Background work hands results to BaseMessageHandler instances on the UI side.
 * EventBus events drive edit mode, select-all, delete, mark-as-read and the new-message tip.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageParser;
import com.mm.android.messagemodule.action.MessageUtils;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.manager.MessagePageManager;
import com.mm.android.messagemodule.manager.MessageRepository;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.entity.message.AlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.error.ErrorCodeUtil;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.DataEvent;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rx.Subscriber;

/**
 * The fragment is its own listener for the tip views, list taps, long presses and swipe-item child
 * clicks. The list, adapter, refresh layout and mediaManager come from BaseMessageFragment.
 */
public class AlarmMessageFragment extends BaseMessageFragment<MediaMessage> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeItemAdapter.OnItemChildClickListener {

    /**
     * Bundle keys written by newInstance and read back by initArguments. The device type is stored
     * under the literal key "deviceType" instead.
     */
    public static String deviceIdKey = "deviceId";
    public static String childIdKey = "childId";
    public static String alarmTimeKey = "alarmTime";
    public static String childNameKey = "childName";

    /**
     * Identity of the channel being shown. fillMessageFields stamps these values onto every
     * fetched message, and the provider and repository calls are filtered by them.
     */
    private String childId;
    private String deviceId;
    private String deviceType;
    private String childName;

    /**
     * Local "yyyy-MM-dd HH:mm:ss" bounds of the shown day, set in initArguments. Repository calls
     * take them as they are; provider calls parse them and convert them with DateUtil.toServerTime
     * first.
     */
    private String startTime = null;
    private String endTime = null;

    /**
     * Each handler receives the result of one kind of background task. onDestroy releases and
     * nulls it, so background code checks for null before posting.
     */
    private BaseMessageHandler initHandler;
    private BaseMessageHandler loadNewHandler;
    private BaseMessageHandler loadOldHandler;
    /**
     * Created only in initArguments, and only when arguments exist. Without it no background task
     * is ever started, because every add is guarded by a null check. onDestroy sets it back to
     * null.
     */
    private SubscriptionManager taskRunner;

    /**
     * Set in onDestroy and checked by the load tasks before they write to the cache, so work
     * finishing after destruction stores nothing.
     */
    private boolean destroyed;

    private TextView newMessageText;
    private View newMessageLayout;
    /**
     * Number of pushed alarms for this channel since the tip was last reset. It is shown in the
     * tip text and survives hiding the tip.
     */
    private int newMessageCount;

    /**
     * A null alarmTime is allowed; initArguments then uses today starting at midnight.
     */
    public static AlarmMessageFragment newInstance(Date alarmTime, String channelId, String deviceId, String deviceType, String channelName) {

        AlarmMessageFragment fragment = new AlarmMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(alarmTimeKey, alarmTime);
        bundle.putString(childIdKey, channelId);
        bundle.putString(deviceIdKey, deviceId);
        bundle.putString(childNameKey, channelName);
        bundle.putString("deviceType", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by loadOldMessages when an older page meets a message that is already cached (endId
     * is that cached id). Clearing bit 2 on the cached message and bit 1 on the previous list end
     * (startId) joins the fetched page to what was already stored. Each flag change is written
     * back through updateMessageStatus, and a null lookup skips that step. The page itself is
     * saved only when it is non-empty.
     */
    private boolean cacheMessageRange(List<MediaMessage> messages, int orderType, String deviceId, String childId, String startTime, String endTime, long startId, long endId) {

        MessageRepository messageRepository = MessageRepository.getInstance();

        MediaMessage end = messageRepository.getMessageById(orderType, endId);

        // Clear the range bits of the cached messages bordering the loaded page
        if (end != null) {
            MessageUtils.clearBit2(end);
            MessageRepository.getInstance().updateMessageStatus(orderType, end.getId(), end.getRemoteState());
        }

        MediaMessage begin = messageRepository.getMessageById(orderType, startId);
        if (begin != null) {
            MessageUtils.clearBit1(begin);
            MessageRepository.getInstance().updateMessageStatus(orderType, begin.getId(), begin.getRemoteState());
        }

        if (messages != null && !messages.isEmpty()) {
            messageRepository.saveMessages(orderType, messages);
        }

        MessageRepository.getInstance().queryAndCache(orderType, deviceId, childId, startTime, endTime);
        return true;
    }

    /**
     * The source type chooses the AP or the plain alarm endpoint. Both ask for pages of 100, which
     * is why cacheMessages and loadOldMessages compare result sizes with 100. A provider
     * ErrorCodeException is passed up to the HandlerSubscriber.
     */
    private List<MediaMessage> queryMessages(int type, String deviceId, String channelId, String startTime, String endTime, long lastMessageId, long countDataId) throws ErrorCodeException {
        List<MediaMessage> oldMessages;
        if (DeviceMessage.MessageSource.Ap.ordinal() == type) {
            oldMessages = ProviderFactory.getSaasProvider().getApAlarmMessages(deviceId, channelId, startTime, endTime, lastMessageId, countDataId, 100, MessagePageManager.timeout);
        } else {
            oldMessages = ProviderFactory.getSaasProvider().getAlarmMessages(deviceId, channelId, startTime, endTime, lastMessageId, countDataId, 100, MessagePageManager.timeout);
        }
        fillMessageFields(deviceId, channelId, childName, oldMessages);
        return oldMessages;
    }

    /**
     * The list starts in the empty state, so only pull-from-start is possible until the first load
     * returns data.
     */
    private void initViews(View view) {
        setupListView();
        bindViews(view);

        showEmptyView();
    }

    /**
     * With no rows, edit mode is forbidden through the event, and pulling from the end is disabled
     * because there is nothing older to page from.
     */
    @Override
    protected void showEmptyView() {
        EventBus.getDefault().post(new DataEvent("event_message_forbid_editmode"));
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    /**
     * Reverses showEmptyView: edit mode is allowed again and the list can be pulled at both ends.
     */
    @Override
    protected void hideEmptyView() {
        EventBus.getDefault().post(new DataEvent("event_message_allow_editmode"));
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    /**
     * The detail page receives the message as an AlarmMessageInfo. The message id is used as the
     * alarm id and the device id as the SN code, along with the fragment's device type.
     */
    private void openPeripheralActivity(MediaMessage messageInfo) {

        Intent intent = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        // The detail page reads the message as an AlarmMessageInfo (device, accessory, alarm id).
        AlarmMessageInfo alarmInfo = new AlarmMessageInfo();
        alarmInfo.setDeviceSnCode(messageInfo.getDeviceId());
        alarmInfo.setChannelId(messageInfo.getChannelId());
        alarmInfo.setAlarmId(messageInfo.getId());
        alarmInfo.setTitle(messageInfo.getTitle());
        alarmInfo.setDisplayName(messageInfo.getDisplayName());
        alarmInfo.setTime(messageInfo.getTime());
        intent.putExtra("MESSAGE_INFO", alarmInfo);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    /**
     * Both routes receive the same "::"-joined string of channel id, device name, channel name,
     * message type and time; for example "c1::Hall::Cam1::12::5000". Only the target path depends
     * on whether the provider reports a door device.
     */
    private void openEventsTab(MediaMessage mediaMessage) {

        if (ProviderFactory.getDeviceProvider().isDoorDevice(mediaMessage.getDeviceId())) {
            ARouter.getInstance().build("/MainModule/activity/DoorPushEventsTabActivityPath")
                    .withString("msg", mediaMessage.getChannelId()
                            + "::" + ProviderFactory.getDeviceProvider().getDeviceName(mediaMessage.getDeviceId())
                            + "::" + mediaMessage.getChannelName()
                            + "::" + mediaMessage.getType()
                            + "::" + mediaMessage.getTime())
                    .navigation();
        } else {
            ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity")
                    .withString("msg", mediaMessage.getChannelId()
                            + "::" + ProviderFactory.getDeviceProvider().getDeviceName(mediaMessage.getDeviceId())
                            + "::" + mediaMessage.getChannelName()
                            + "::" + mediaMessage.getType()
                            + "::" + mediaMessage.getTime())
                    .navigation();
        }
    }

    /**
     * The payload is JSON from a push. It is counted only when both its device id and channel id
     * equal this fragment's. In edit mode the count still grows while the tip stays hidden, and
     * setEditMode(false) shows it later. A parse failure is only logged.
     */
    private void handleNewAlarmMessage(String extra) {
        try {
            MessageParser messageParser = new MessageParser.Builder(extra).build();
            String messageDeviceId = messageParser.getDeviceId();
            String messageChannelId = messageParser.getChannelId();

            if (deviceId.equals(messageDeviceId) && childId.equals(messageChannelId)) {
                newMessageCount++;

                if (adapter == null || !((AlarmMessageAdapter) adapter).editMode) {
                    updateNewMessageTip(View.VISIBLE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A running refresh is completed first so its indicator is not left spinning after the mode
     * changes.
     */
    private void setEditMode(boolean editMode) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }

        stopRefreshing();

        // In edit mode only pull-from-end (loading older messages) stays available and the tip is
        // hidden. Leaving edit mode restores both directions and brings back a pending tip.
        if (editMode) {
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            updateNewMessageTip(View.GONE);
        } else {
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

            if (newMessageCount > 0) {
                updateNewMessageTip(View.VISIBLE);
            }
        }
    }

    private void setSelectAll(boolean selectAll) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).setAllSelected(selectAll);
        }
    }

    /**
     * List positions include the pull-to-refresh row, so onItemClick and onItemLongClick subtract
     * one before indexing the adapter.
     */
    private void setupListView() {
        ListView listView = (ListView) refreshLayout.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds the day window. With no alarm time the window runs from today 00:00:00 to today
     * 23:59:59. With an alarm time of 14:30:05 it runs from 14:30:05 to 23:59:59 on that day.
     * Without arguments nothing is set, including taskRunner.
     */
    private void initArguments() {

        if (getArguments() != null) {

            destroyed = false;

            childId = getArguments().getString(childIdKey);
            deviceId = getArguments().getString(deviceIdKey);
            deviceType = getArguments().getString("deviceType");
            childName = getArguments().getString(childNameKey);
            Date beginTime = (Date) getArguments().getSerializable(alarmTimeKey);
            Calendar calendar = Calendar.getInstance();

            if (beginTime != null) {
                calendar.setTime(beginTime);
            } else {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                beginTime = calendar.getTime();
            }

            // The calendar now holds beginTime's date, so the end is the last second of that same
            // day.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 23, 59, 59);
            Date date = calendar.getTime();
            startTime = DateUtil.format(beginTime, "yyyy-MM-dd HH:mm:ss");
            endTime = DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");

            // Runs once per view creation. The sweep state is broadcast right after the identity
            // fields are known.
            taskRunner = new SubscriptionManager();
            postSweepEnable(deviceType, deviceId, childId);
        }
    }

    /**
     * The arguments must be read before onViewCreated calls startInitialLoad, which needs
     * taskRunner and the window fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        initArguments();
        initViews(baseView);
        return baseView;
    }

    /**
     * Tapping the tip asks for a refresh through onClick; the dismiss button only hides the tip.
     */
    private void bindViews(View view) {
        newMessageText = (TextView) view.findViewById(R.id.unknow_message_num);
        newMessageLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    /**
     * Reads the repository's cached messages for the day window off the UI thread and stamps the
     * identity fields on them. On what 1 a non-empty list gets a fresh adapter built on a copy. An
     * automatic refresh follows whether or not the list was empty, so the server is always asked
     * next. Any other what shows the init-failure toast.
     */
    private void startInitialLoad() {
        initHandler = new BaseMessageHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (getActivity() == null) {
                    return;
                }

                hideLoading();

                if (msg.what == 1) {
                    List<MediaMessage> newMessages = (List<MediaMessage>) msg.obj;
                    if (newMessages != null && !newMessages.isEmpty()) {
                        hideEmptyView();
                        adapter = createAdapter(new ArrayList<MediaMessage>(newMessages));
                        refreshLayout.setAdapter(adapter);
                    }

                    startAutoRefresh();
                } else {
                    showErrorToastById(R.string.message_message_initfailed, 0);
                }
            }
        };

        HandlerSubscriber subscriber = new HandlerSubscriber(initHandler) {
            @Override
            public void doInBackground() throws ErrorCodeException {

                List<MediaMessage> messages = MessageRepository.getInstance().queryAndCache(MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, startTime, endTime);
                fillMessageFields(deviceId, childId, childName, messages);
                if (initHandler != null) {
                    initHandler.obtainMessage(1, messages).sendToTarget();
                }
            }
        };

        if (taskRunner != null) {
            taskRunner.addSubscription(subscriber);
        }
    }

    /**
     * Overwrites device, channel, name and type on every message, using the deviceType field. A
     * null or empty list is left alone.
     */
    private void fillMessageFields(String deviceId, String channelId, String channelName, List<MediaMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (MediaMessage message : messages) {
                message.setDeviceId(deviceId);
                message.setChannelId(channelId);
                message.setChannelName(channelName);
                message.setDeviceType(deviceType);
            }
        }
    }

    /**
     * The handler is built once and reused by later refreshes. Results go to handleRefreshResult
     * in the base class. what 1 carries the reloaded list; what 2 carries 4003 in arg1 and arg2
     * when the reload is empty, and no args when it fails.
     */
    private void loadNewMessages() {
        if (loadNewHandler == null) {
            loadNewHandler = new BaseMessageHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    if (isInvalidState()) {
                        return;
                    }

                    handleRefreshResult(msg);
                }
            };
        }

        //pull down refresh
        HandlerSubscriber subscriber = new HandlerSubscriber(loadNewHandler) {
            @Override
            public void doInBackground() throws ErrorCodeException {

                // -1 means there is no list yet. It is then passed as the anchor and also selects
                // the first-page branch in cacheMessages.
                long lastMessageId = -1;

                if (adapter != null) {
                    List<MediaMessage> oldMessages = (List<MediaMessage>) adapter.getItems();
                    if (oldMessages != null && !oldMessages.isEmpty()) {
                        lastMessageId = oldMessages.get(0).getId();
                    }
                }

                // The first adapter item's id is passed as countDataId, with -1 as lastMessageId.
                List<MediaMessage> newMessages = queryMessages(MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, DateUtil.toServerTime(DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), DateUtil.toServerTime(DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), -1, lastMessageId);

                // After onDestroy the fetched page is not cached and no reload is posted.
                if (!destroyed) {
                    if (newMessages != null && !newMessages.isEmpty()) {
                        cacheMessages(newMessages, MessagePageManager.typeFromName(deviceType).ordinal(), lastMessageId);
                    }

                    // Whether or not the fetch found anything, the whole window is reloaded from
                    // mediaManager, and that reload is what the handler receives.
                    mediaManager.loadMessages(MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, startTime, endTime, new Subscriber<List<MediaMessage>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadNewHandler != null) {
                                loadNewHandler.obtainMessage(2).sendToTarget();
                            }
                        }

                        @Override
                        public void onNext(List<MediaMessage> messageList) {
                            if (loadNewHandler != null) {
                                if (messageList != null && !messageList.isEmpty()) {

                                    loadNewHandler.obtainMessage(1, 0, 0, messageList).sendToTarget();
                                } else {// No new messages
                                    loadNewHandler.obtainMessage(2, 4003, 4003, messageList).sendToTarget();
                                }
                            }
                        }
                    });
                }
            }
        };
        if (taskRunner != null) {
            taskRunner.addSubscription(subscriber);
        }
    }

    /**
     * Precondition: messages is non-empty, because get(0) would throw otherwise; loadNewMessages
     * checks this. The first message always gets bit 2. With no anchor, the last one also gets bit
     * 1. A short page (under 100) with an anchor reached the anchored cached message, so bit 2 is
     * cleared on it. A full page of 100 marks both ends and clears the remote cache. For example,
     * 37 new messages above anchor 900: the first gets bit 2 and message 900 loses bit 2.
     */
    private boolean cacheMessages(List<MediaMessage> messages, int orderType, long lastMessageId) {
        MessageRepository messageRepository = MessageRepository.getInstance();

        MediaMessage first = messages.get(0);
        MediaMessage last = messages.get(messages.size() - 1);

        MessageUtils.setBit2(first);

        if (lastMessageId == -1) {
            MessageUtils.setBit1(last);
        } else if (messages.size() < 100) {
            MediaMessage firstMessage = messageRepository.getMessageById(orderType, lastMessageId);
            if (firstMessage != null) {
                MessageUtils.clearBit2(firstMessage);
                MessageRepository.getInstance().updateMessageStatus(orderType, firstMessage.getId(), firstMessage.getRemoteState());
            }

        } else {
            MessageUtils.setBit2(first);
            MessageUtils.setBit1(last);

            messageRepository.clearRemoteCache();
        }

        messageRepository.saveMessages(orderType, messages);
        return true;
    }

    /**
     * Precondition: messages is non-empty. The new page's last message takes bit 1 and the
     * previous list end (lastMessageId) loses it. When nothing is cached under that id, for
     * example -1, only the save happens.
     */
    private boolean cacheOlderMessages(List<MediaMessage> messages, int orderType, long lastMessageId) {
        MessageRepository messageRepository = MessageRepository.getInstance();
        MessageUtils.setBit1(messages.get(messages.size() - 1));
        MediaMessage messageInfo = messageRepository.getMessageById(orderType, lastMessageId);
        if (messageInfo != null) {
            MessageUtils.clearBit1(messageInfo);
            MessageRepository.getInstance().updateMessageStatus(orderType, messageInfo.getId(), messageInfo.getRemoteState());
        }
        messageRepository.saveMessages(orderType, messages);
        return true;
    }

    /**
     * The handler is built once; results go to handleLoadMoreResult in the base class. The anchor
     * is the last adapter item. The repository is searched for a cached message older than the
     * anchor to tell the provider where the gap ends.
     */
    private void loadOldMessages() {
        if (loadOldHandler == null) {
            loadOldHandler = new BaseMessageHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    if (isInvalidState()) {
                        return;
                    }

                    handleLoadMoreResult(msg);
                }
            };
        }

        // pull up to load more
        HandlerSubscriber subscriber = new HandlerSubscriber(loadOldHandler) {
            @Override
            public void doInBackground() throws ErrorCodeException {

                String curEndTime = endTime;
                long lastMessageId = -1;

                if (adapter != null) {
                    List<MediaMessage> oldMessages = (List<MediaMessage>) adapter.getItems();
                    if (oldMessages != null && !oldMessages.isEmpty()) {
                        MediaMessage lastMessage = oldMessages.get(oldMessages.size() - 1);
                        // One second is taken off so the anchor itself is excluded; a last item at
                        // 08:15:30 gives an end of 08:15:29 on the same day.
                        curEndTime = DateUtil.format(lastMessage.getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                        lastMessageId = lastMessage.getId();
                    }
                }

                // dataId stays -1 when the repository finds no cached message in the narrowed
                // window.
                MediaMessage nextCursor = MessageRepository.getInstance().findOneMessage(MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, startTime, curEndTime);

                long dataId = -1;
                if (nextCursor != null) {
                    dataId = nextCursor.getId();
                }

                // lastMessageId and dataId are passed as the two paging ids; the time bounds are
                // the full day window.
                List<MediaMessage> oldMessages = queryMessages(MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, DateUtil.toServerTime(DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), DateUtil.toServerTime(DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), lastMessageId, dataId);

                if (!destroyed) {

                    // Empty result with nothing cached: handled as no more data (what 2 with 4003)
                    // and returned early with no reload. Empty result with a cached message: the
                    // gap is closed with cacheMessageRange.
                    if (oldMessages == null || oldMessages.isEmpty()) {
                        if (dataId == -1) {
                            if (loadOldHandler != null) {
                                loadOldHandler.obtainMessage(2, 4003, 4003, oldMessages).sendToTarget();
                            }
                            return;
                        }

                        cacheMessageRange(oldMessages, MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, startTime, endTime, lastMessageId, dataId);
                    } else {
                        // Non-empty result: with no cached message ahead, or with a full page of
                        // 100, only the list end moves. A short page that met a cached message is
                        // joined to it with cacheMessageRange.
                        if (dataId == -1) {
                            cacheOlderMessages(oldMessages, MessagePageManager.typeFromName(deviceType).ordinal(), lastMessageId);
                        } else if (oldMessages.size() < 100) {
                            cacheMessageRange(oldMessages, MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, startTime, endTime, lastMessageId, dataId);
                        } else {

                            cacheOlderMessages(oldMessages, MessagePageManager.typeFromName(deviceType).ordinal(), lastMessageId);
                        }
                    }

                    mediaManager.loadMessages(MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, startTime, endTime, new Subscriber<List<MediaMessage>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            if (loadOldHandler != null) {
                                loadOldHandler.obtainMessage(2).sendToTarget();
                            }
                        }

                        @Override
                        public void onNext(List<MediaMessage> messageList) {

                            // Reloaded messages are stamped before posting; what 1 is sent even
                            // when the list is empty.
                            fillMessageFields(deviceId, childId, childName, messageList);

                            if (loadOldHandler != null) {
                                loadOldHandler.obtainMessage(1, 0, 0, messageList).sendToTarget();
                            }
                        }
                    });
                }
            }
        };

        if (taskRunner != null) {
            taskRunner.addSubscription(subscriber);
        }
    }

    /**
     * Any running refresh is completed first. After 200 ms the mode is narrowed to PULL_FROM_START
     * around setRefreshing(true) so the refresh starts from the top, and then it is widened back
     * to BOTH. The handler is created on the calling thread.
     */
    private void startAutoRefresh() {

        stopRefreshing();

        if (refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshLayout.setRefreshing(true);
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);
        }
    }

    /**
     * Runs before each pull-down refresh and when the tip is tapped, so only alarms arriving after
     * that are counted.
     */
    private void resetNewMessageTip() {
        updateNewMessageTip(View.GONE);
        newMessageCount = 0;
    }

    /**
     * Does nothing once the activity is gone or finishing. The text is rewritten with the current
     * count on every call, even when hiding.
     */
    private void updateNewMessageTip(int visibility) {
        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (newMessageText != null) {
            newMessageText.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }
        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(visibility);
        }
    }

    /**
     * With an empty device type the channel cache is used: a missing channel gives true, and
     * otherwise the result is true only when its status equals 4. With a type, the device cache is
     * searched by SN code: the result is true only when the device is found with status 4. If
     * either lookup throws NumberFormatException or ErrorCodeException, the exception is logged
     * and the initial true is returned.
     */
    private boolean isSweepEnabled(String deviceType, String deviceId, String channelId) {
        boolean isSymbolOutler = true;
        Object object = null;
        try {

            if (TextUtils.isEmpty(deviceType)) {
                object = ProviderFactory.getChannelCacheProvider().getChannelInfo(deviceId, channelId);
                if (((OpenInfo) object) != null) {
                    isSymbolOutler = true;
                    if (((OpenInfo) object).getStatus() != 4) {
                        isSymbolOutler = false;
                    }
                } else {
                    isSymbolOutler = true;
                }

            } else {
                object = ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(deviceId);
                isSymbolOutler = (object != null) && (((DeviceInfo) object).getStatus() == 4);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }

        return isSymbolOutler;
    }

    /**
     * Broadcasts the isSweepEnabled result under the "enable" key; called from initArguments.
     */
    private void postSweepEnable(String deviceType, String deviceId, String channelId) {
        Bundle object = new Bundle();
        object.putBoolean("enable", isSweepEnabled(deviceType, deviceId, channelId));
        EventBus.getDefault().post(new DataEvent("event_message_sweep_enable", object));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_alarm_message_layout;
    }

    /**
     * A new adapter is made for each non-empty initial load. The fragment is passed in as the
     * child-click listener, and swiping is allowed by the same check used in postSweepEnable.
     */
    @Override
    protected SwipeItemAdapter<MediaMessage> createAdapter(ArrayList<MediaMessage> messageInfos) {
        AlarmMessageAdapter alarmMessageAdapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, messageInfos, deviceType, getActivity(), this);
        alarmMessageAdapter.setSwipeEnabled(isSweepEnabled(deviceType, deviceId, childId));
        return alarmMessageAdapter;
    }

    /**
     * Marks the given messages read through mediaManager, then leaves edit mode. It does so both
     * through the event and locally, and this happens even for a single tapped message outside
     * edit mode.
     */
    private void markAsRead(List<MediaMessage> messageInfos) {

        List<Long> ids = new ArrayList<Long>();
        for (MediaMessage info : messageInfos) {
            ids.add(info.getId());
        }

        mediaManager.markAsRead(MessagePageManager.typeFromName(deviceType).ordinal(), ids);

        EventBus.getDefault().post(new DataEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    /**
     * Deletes on the server and then in the repository, and updates the list only after the server
     * confirms. deleteAll deletes the whole day window by time, not just the loaded rows;
     * otherwise the given messages are deleted by id. The AP or alarm endpoint is chosen as in
     * queryMessages.
     */
    private void deleteMessages(boolean deleteAll, List<MediaMessage> oldMessages) {
        showLoadingView(R.layout.message_module_common_progressdialog_layout);

        final Handler handler = new BaseMessageHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (isInvalidState()) {
                    return;
                }
                cancelLoading();
                // On success the selection is cleared, edit mode is left, and the rows are
                // removed. An empty result shows the empty view and starts a refresh so the server
                // is asked again.
                if (msg.what == 1) {

                    ((AlarmMessageAdapter) adapter).setAllSelected(false);
                    EventBus.getDefault().post(new DataEvent("event_message_delete_change"));
                    EventBus.getDefault().post(new DataEvent("event_message_exit_editmode"));
                    setEditMode(false);

                    if (deleteAll) {
                        adapter.clearItems();
                    } else {
                        List messageList = adapter.getItems();
                        // Removes every list entry equal to one of the deleted messages, in the
                        // adapter's own list before notifying.
                        messageList.removeAll(oldMessages);
                    }

                    if (adapter.getCount() == 0) {
                        showEmptyView();
                        startAutoRefresh();
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // On failure the error code from arg1 is only logged; the user sees a fixed
                    // delete-failure toast.
                    int errorCode = msg.arg1;
                    AppLog.debug("Message", "error code:" + ErrorCodeUtil.getErrorMessage(errorCode, getActivity()));
                    int errorResource = R.string.message_message_deletefailed;
                    showErrorToastById(errorResource, 0);
                }
            }
        };

        final List<MediaMessage> red_messages = oldMessages;
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean deleted;

                if (deleteAll) {
                    if (DeviceMessage.MessageSource.Ap.ordinal() == MessagePageManager.typeFromName(deviceType).ordinal()) {
                        deleted = ProviderFactory.getSaasProvider().deleteApMessagesByTime(deviceId, childId, DateUtil.toServerTime(DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), DateUtil.toServerTime(DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), MessagePageManager.timeout);
                    } else {
                        deleted = ProviderFactory.getSaasProvider().deleteAlarmMessagesByTime(deviceId, childId, DateUtil.toServerTime(DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), DateUtil.toServerTime(DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), MessagePageManager.timeout);
                    }

                } else {

                    List<Long> ids = new ArrayList<Long>();

                    for (MediaMessage ignored : red_messages) {
                        ids.add(ignored.getId());
                    }

                    if (DeviceMessage.MessageSource.Ap.ordinal() == MessagePageManager.typeFromName(deviceType).ordinal()) {
                        deleted = ProviderFactory.getSaasProvider().deleteApMessages(deviceId, childId, ids, MessagePageManager.timeout);
                    } else {
                        deleted = ProviderFactory.getSaasProvider().deleteAlarmMessages(deviceId, childId, ids, MessagePageManager.timeout);
                    }
                }

                // A false return from the provider is reported as what 2 with no error code.
                if (!deleted) {
                    handler.obtainMessage(2).sendToTarget();
                } else {

                    if (deleteAll) {

                        // After a deletion by id, the repository's cached list is re-read and
                        // status values are written on its ends. A single entry gets 3; otherwise
                        // the first gets 2 and the last gets 1.
                        MessageRepository.getInstance().deleteByParams(MessagePageManager.typeFromName(deviceType).ordinal(), deviceId, childId, startTime, endTime);
                    } else {
                        MessageRepository.getInstance().deleteMessages(MessagePageManager.typeFromName(deviceType).ordinal(), red_messages);

                        List<MediaMessage> messages = MessageRepository.getInstance().getCachedMessages(true);
                        if (messages != null && !messages.isEmpty()) {
                            if (messages.size() == 1) {
                                MessageRepository.getInstance().updateMessageStatus(MessagePageManager.typeFromName(deviceType).ordinal(), messages.get(0).getId(), 3);
                            } else {
                                MessageRepository.getInstance().updateMessageStatus(MessagePageManager.typeFromName(deviceType).ordinal(), messages.get(0).getId(), 2);
                                MessageRepository.getInstance().updateMessageStatus(MessagePageManager.typeFromName(deviceType).ordinal(), messages.get(messages.size() - 1).getId(), 1);
                            }
                        }
                    }
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        };

        if (taskRunner != null) {
            taskRunner.addSubscription(handlerSubscriber);
        }

    }

    /**
     * Swipe delete: clickType is used as the adapter index. The message is deleted at once,
     * without the confirm dialog shown on long press.
     */
    @Override
    public void onChildClick(int groupPosition, int childPosition, int clickType) {
        showLoadingView(R.layout.message_module_common_progressdialog_layout);
        List<MediaMessage> messages = new ArrayList<>();
        MediaMessage messageInfo = adapter.getItem(clickType);
        messages.add(messageInfo);
        deleteMessages(false, messages);
    }

    /**
     * Replaces the adapter's items with the list in msg.obj. The list is dropped when no adapter
     * exists yet.
     */
    @Override
    protected void handleData(Message msg) {
        if (adapter != null) {
            adapter.setItems((List<MediaMessage>) msg.obj);
            ((AlarmMessageAdapter) adapter).hasOpenItem();
            adapter.notifyDataSetChanged();
        }
    }

    private void stopRefreshing() {

        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
    }

    /**
     * True only when an adapter exists and holds at least one row.
     */
    public boolean isLoadingReady() {
        if (adapter != null && adapter.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs after onCreateView, so the arguments and taskRunner are already set when the initial
     * load starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startInitialLoad();
    }

    /**
     * destroyed is set first so background tasks still running skip caching. Subscriptions are
     * cancelled, and each handler is released and nulled so late results have nowhere to go.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (taskRunner != null) {
            taskRunner.unsubscribeAll();
            taskRunner = null;
        }

        if (loadNewHandler != null) {
            loadNewHandler.release();
            loadNewHandler = null;
        }

        if (loadOldHandler != null) {
            loadOldHandler.release();
            loadOldHandler = null;
        }

        if (initHandler != null) {
            initHandler.release();
            initHandler = null;
        }

        stopRefreshing();
    }

    /**
     * In edit mode a tap toggles the row's checkbox and reports the selected and total counts.
     * Otherwise, when no swipe item is open and the tap is not too fast, an unread message is
     * marked read and then opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaMessage info;
        // Shifts the list position to an adapter index, because the refresh row occupies position
        // 0.
        position--;
        if (((AlarmMessageAdapter) adapter).editMode) {
            CheckBox select = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (select != null) {
                select.toggle();
            }
            int selectCount = ((AlarmMessageAdapter) adapter).getSelectedItems().size();
            int totalCount = adapter.getCount();
            EventBus.getDefault().post(new DataEvent("event_message_selectcount_change", selectCount, totalCount));

        } else if (!adapter.isItemOpened() && !ClickThrottle.isFastClick()) {

            info = adapter.getItem(position);
            if (info.getReadState() != Message2.ReadState.Readed) {
                List<MediaMessage> messageInfoList = new ArrayList<MediaMessage>();
                messageInfoList.add(info);
                markAsRead(messageInfoList);
            }

            // AP and BoxChild messages open the peripheral page only when they have a peripheral.
            // Other messages open only when shouldNotify accepts their type: electric or air types
            // go to DetailActivity and the rest go to the events tab.
            if (MessagePageManager.typeFromName(deviceType) == DeviceMessage.MessageSource.Ap || MessagePageManager.typeFromName(deviceType) == DeviceMessage.MessageSource.BoxChild) {

                if (info.hasPeripheral()) {
                    openPeripheralActivity(info);
                }
            } else {
                if (MessageUtils.shouldNotify(info.getType())) {
                    if (MessageUtils.isElectricOrAir(info.getType())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("general_message_detail", true);
                        intent.putExtra("MESSAGE_INFO", info);
                        startActivity(intent);
                    } else {
                        openEventsTab(info);
                    }
                }
            }
        }
    }

    /**
     * Returns false, leaving the press unhandled, for a missing row or a shared device, so
     * shared-device messages cannot be deleted this way. Otherwise it asks for confirmation in a
     * non-cancelable dialog and deletes the single message. Returning true consumes the long
     * press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MediaMessage info = adapter.getItem(position - 1);
        if (info == null) {
            return false;
        }
        if (ProviderFactory.getDeviceProvider().isSharedDevice(info.getDeviceId())) {
            return false;
        }

        new CommonAlertDialog.Builder(getContext())
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int btnId) {

                        dialog.dismiss();
                        showLoadingView(R.layout.message_module_common_progressdialog_layout);

                        List<MediaMessage> messageInfoList = new ArrayList<MediaMessage>();
                        messageInfoList.add(info);
                        deleteMessages(false, messageInfoList);
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();

        return true;
    }

    /**
     * Called for a pull-down refresh. When the fragment is destroyed, detached or hidden, the
     * indicator is stopped and nothing is fetched.
     */
    @Override
    public void refreshData() {
        if (isInvalidState()) {
            stopRefreshing();
            return;
        }

        resetNewMessageTip();
        loadNewMessages();
    }

    /**
     * Called for a pull-up load; it uses the same guard as refreshData.
     */
    @Override
    public void loadMoreData() {
        if (isInvalidState()) {
            stopRefreshing();
            return;
        }

        loadOldMessages();
    }

    /**
     * Tapping the tip posts the refresh event, which onMessageEvent turns into startAutoRefresh.
     * Dismissing only hides the tip and keeps the count.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.unknow_new_layout) {

            stopLoading();
            resetNewMessageTip();
            dismissDialog();

            EventBus.getDefault().post(new DataEvent("event_message_new_alarm_message_refresh"));
        } else if (id == R.id.dissmiss) {
            newMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when the fragment is destroyed, has no activity, or is not visible. Handler results and
     * events are ignored in that case.
     */
    private boolean isInvalidState() {
        return destroyed || getActivity() == null || !isVisible();
    }

    /**
     * Events arriving while the fragment is invalid are dropped after the base class sees them,
     * including new-alarm pushes, which then go uncounted.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        if (isInvalidState()) {
            return;
        }

        if (event instanceof DataEvent) {
            String msgId = event.getMessage();
            Bundle bundle = ((DataEvent) event).getBundle();

            switch (msgId) {
                case "event_message_editmode":
                    if (bundle != null) {
                        setEditMode(bundle.getBoolean("edit", false));
                    }
                    break;

                case "event_message_new_alarm_message":
                    handleNewAlarmMessage((String) ((DataEvent) event).getPayload());
                    break;

                case "event_message_new_alarm_message_refresh":
                    startAutoRefresh();
                    break;

                // Uses delete-all by time when every row is selected; otherwise only the selected
                // messages are deleted by id.
                case "event_message_delete":
                    if (adapter != null) {
                        List<MediaMessage> messages = ((AlarmMessageAdapter) adapter).getSelectedItems();
                        if (messages != null && messages.size() != 0) {
                            deleteMessages(((AlarmMessageAdapter) adapter).isAllSelected(), messages);
                        }
                    }
                    break;

                case "event_message_mark":
                    if (adapter != null) {
                        List<MediaMessage> messages = ((AlarmMessageAdapter) adapter).getSelectedItems();
                        if (messages != null && !messages.isEmpty()) {
                            markAsRead(messages);
                        }
                    }
                    break;

                case "event_message_select_all":
                    Bundle b2 = ((DataEvent) event).getBundle();
                    if (b2 != null) {
                        setSelectAll(b2.getBoolean("selectAll", false));
                    }
                    break;
            }
        }
    }

    /**
     * Refreshes the adapter's open-item state and redraws before the base class resumes.
     */
    @Override
    public void onResume() {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).hasOpenItem();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
