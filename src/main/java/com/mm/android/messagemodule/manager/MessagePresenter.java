/*
 * Implements the message provider service registered under an ARouter path, passing each call to
 * one of two singletons fetched in init: a page manager for paged lists, detail lookups and server
 * queries, and a repository for channel records. Handler-based methods wrap their work in a
 * HandlerSubscriber run on a pool through mSharedHelper, then post the result with what 1; most of
 * them first raise ErrorCodeException 4002 when the page manager is missing. Subscriber-based
 * methods subscribe to repository observables and register the subscription with mSharedHelper,
 * and the rest call the repository directly on the caller's thread. init must run before any other
 * call, since both fields stay null until then.
 */
package com.mm.android.messagemodule.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseServiceImpl;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.CategoryMessage;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.ExtendedMessage;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.entity.message.LinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.MessageBody;
import com.mm.android.mobilecommon.entity.message.ShareMessage;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.provider.message.MessageProvider;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/MessageModule/provider/MessageProvider")
public class MessagePresenter extends BaseServiceImpl implements MessageProvider {

    /**
     * Page manager singleton, set in init; every pool task reads it.
     */
    private MessagePageManager dataSource;
    /**
     * Repository singleton for channel message records, set in init.
     */
    private MessageRepository helper2;

    /**
     * Reads channel messages from the repository, passing both flags through unchanged.
     */
    @Override
    public List<DeviceMessage> getMessageList(boolean isNewest, boolean isRefresh) {
        return helper2.getChannelMessages(isNewest, isRefresh);
    }

    /**
     * Empties the repository through clearAll.
     */
    @Override
    public void clearMessages() {
        helper2.clearAll();
    }

    /**
     * Loads messages for one serial from the server on a pool thread, using the AP loader when
     * type equals the ordinal of the Ap source and the device loader for any other value, each
     * with an empty list and the page manager timeout.
     */
    @Override
    public void fetchMessages(final int type, final String paramSerial, final String paramTimeout, final Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                boolean isSuccess = false;
                if (DeviceMessage.MessageSource.Ap.ordinal() == type) {
                    isSuccess = ProviderFactory.getSaasProvider().loadApMessages(paramSerial, paramTimeout, new ArrayList(), MessagePageManager.timeout);
                } else {
                    isSuccess = ProviderFactory.getSaasProvider().loadDeviceMessages(paramSerial, paramTimeout, new ArrayList(), MessagePageManager.timeout);
                }
                // This check runs after the load request, so the request is made even when 4002 is
                // then raised.
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                // Posts the success flag as a Boolean with what 1; sendToTarget delivers it on the
                // handler's thread.
                Message message = dealer.obtainMessage(1, Boolean.valueOf(isSuccess));
                message.sendToTarget();
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Subscribes the caller to the repository query built from these arguments and keeps the
     * subscription with mSharedHelper.
     */
    @Override
    public void fetchMessagesWithSubscriber(int type, String param, String entityId, String paramFrom, String paramUntil, Subscriber subscriber) {
        Subscription subscription = helper2.queryMessages(type, param, entityId, paramFrom, paramUntil).subscribe(subscriber);
        mSharedHelper.addSubscription(subscription);
    }

    /**
     * Removes the listed ids for the given type through deleteMessagesByIds.
     */
    @Override
    public void markMessagesByType(int type, List<Long> messageIds) {
        helper2.deleteMessagesByIds(type, messageIds);
    }

    /**
     * Does nothing until init sets the page manager; otherwise drops the cached page entry for
     * this id.
     */
    @Override
    public void deleteMessage(long messageId) {
        if (dataSource != null) {
            dataSource.clearPageEntry(messageId);
        }
    }

    /**
     * Fetches one device detail from the page manager on a pool thread and posts it as a
     * LinkMessage.
     */
    @Override
    public void loadMessage(final long messageId, final Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                LinkMessage message = dataSource.getDeviceDetail(messageId);
                Message msg = dealer.obtainMessage(1, message);
                msg.sendToTarget();
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Posts the page manager's device list as LinkMessages.
     */
    @Override
    public void loadAllMessages(final Handler dealer) {
        HandlerSubscriber observable = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                List<LinkMessage> messages = dataSource.loadDevices();
                Message msg = dealer.obtainMessage(1, messages);
                msg.sendToTarget();
            }
        };
        mSharedHelper.subscribeOnPool(observable);
    }

    /**
     * Saves the channel record first, then runs the repository existence query on the same source,
     * device and channel.
     */
    @Override
    public void saveMessage(DeviceMessage newMessage) {
        helper2.saveChannel(newMessage);
        helper2.existsMessage(newMessage.getSource(), newMessage.getDeviceId(), newMessage.getChannelId());
    }

    /**
     * Removes the repository channel record for this device id.
     */
    @Override
    public void deleteMessagesByDevice(String deviceId) {
        helper2.removeChannel(deviceId);
    }

    /**
     * Passes the status to updateChannelCount for the record identified by uuid.
     */
    @Override
    public void updateMessageStatus(String uuid, int status) {
        helper2.updateChannelCount(uuid, status);
    }

    /**
     * Ignores a null subscriber; otherwise subscribes it to all channel records from the
     * repository.
     */
    @Override
    public void subscribeMessages(Subscriber subscriber) {
        if (subscriber != null) {
            Subscription subscription = helper2.loadAllChannels().subscribe(subscriber);
            mSharedHelper.addSubscription(subscription);
        }
    }

    /**
     * Passes the flag straight to the repository's clearLocal.
     */
    @Override
    public void setMessageFlag(boolean test) {
        helper2.clearLocal(test);
    }

    /**
     * Posts the video detail for this id as a ChannelMessage.
     */
    @Override
    public void refreshMessage(final long messageID, final Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                ChannelMessage channelMessage = dataSource.getVideoDetail(messageID);
                Message msg = dealer.obtainMessage(1, channelMessage);
                msg.sendToTarget();
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Loads the channel list from the page manager and posts it as LinkMessages.
     */
    @Override
    public void refreshAllMessages(Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List<LinkMessage> messages = dataSource.loadChannels();
                // Posts through getHandler() rather than the captured dealer; when it returns null
                // the loaded list is dropped and no message is sent.
                Handler handler = getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, messages);
                    msg.sendToTarget();
                }
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Asks the page manager for the next page of this device's messages, passing from as given;
     * fetchDeviceMessages loads the first page.
     */
    @Override
    public void loadMoreDeviceMessages(final String deviceId, final String from, Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List<ExtendedMessage> messages = dataSource.loadNextPage(deviceId, from);
                Handler handler = getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, messages);
                    msg.sendToTarget();
                }
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Saves the whole list through saveChannels on the caller's thread.
     */
    @Override
    public void updateMessages(final List<DeviceMessage> newMessages) {
        helper2.saveChannels(newMessages);
    }

    /**
     * Removes the given ids through the page manager and posts whether that succeeded as a
     * Boolean.
     */
    @Override
    public void refreshMessagesByIds(final List<Long> messageIds, final Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                boolean result = dataSource.removeEntries(messageIds);
                Message msg = dealer.obtainMessage(1, Boolean.valueOf(result));
                msg.sendToTarget();
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Posts the per-type CategoryMessage list from listTypes.
     */
    @Override
    public void countMessages(Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List<CategoryMessage> categories = dataSource.listTypes();
                Handler handler = getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, categories);
                    msg.sendToTarget();
                }
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Loads the first list of video messages; loadMorePersonalMessages continues from it.
     */
    @Override
    public void loadPersonalMessages(Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List<ChannelMessage> result = dataSource.loadVideos();
                Handler handler = getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, result);
                    msg.sendToTarget();
                }
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Posts the next batch from loadMoreVideos, or nothing when getHandler() returns null.
     */
    @Override
    public void loadMorePersonalMessages(Handler dealer) {
        HandlerSubscriber observable = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List<ChannelMessage> messages = dataSource.loadMoreVideos();
                Handler handler = getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, messages);
                    msg.sendToTarget();
                }
            }
        };
        mSharedHelper.subscribeOnPool(observable);
    }

    /**
     * Queries share entries for the device and code, passing startDateTime through, and posts them
     * as ShareMessages.
     */
    @Override
    public void fetchMessagesSince(final String deviceId, final String code, final long startDateTime, Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List<ShareMessage> messages = dataSource.queryEntries(deviceId, code, startDateTime);
                Handler handler = getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, messages);
                    msg.sendToTarget();
                }
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Posts the first page of extended messages for the device and code.
     */
    @Override
    public void fetchDeviceMessages(final String deviceId, final String code, Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List<ExtendedMessage> messages = dataSource.loadFirstPage(deviceId, code);
                Handler handler = getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, messages);
                    msg.sendToTarget();
                }
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * deviceIds must not be null; each id is deleted in list order, and an empty list does
     * nothing.
     */
    @Override
    public void deleteMessages(List<String> deviceIds) {
        if (deviceIds.size() != 0) {
            for (String dId : deviceIds) {
                helper2.deleteChannel(dId);
            }
        }
    }

    /**
     * An empty list skips the server request and posts null; otherwise the bodies loaded with the
     * page manager timeout are posted.
     */
    @Override
    public void sendMessages(final List<MessageBody> messages, final Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {

            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                List messageBodies = null;
                if (messages.size() > 0) {
                    messageBodies = ProviderFactory.getSaasProvider().loadMessageBodies(messages, MessagePageManager.timeout);
                }
                Message msg = dealer.obtainMessage(1, messageBodies);
                msg.sendToTarget();
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * The camera clips linked to an accessory alarm, as the alarm detail page lists them: what 1
     * carries a List of LinkageMessageInfo (linked device, channel and name, snapshot, time).
     */
    @Override
    public void getLinkageMessages(final String deviceId, final String channelId, final long alarmId, final Handler dealer) {
        HandlerSubscriber subscriber = new HandlerSubscriber(dealer) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                if (dataSource == null) {
                    throw new ErrorCodeException(4002);
                }
                // Stays empty when the query returns nothing, and that empty list is still posted.
                List<LinkageMessageInfo> linkages = new ArrayList<>();
                // Uses the same page manager query as fetchMessagesSince, with the alarm id in the
                // place of the start time.
                for (ShareMessage share : dataSource.queryEntries(deviceId, channelId, alarmId)) {
                    LinkageMessageInfo linkage = new LinkageMessageInfo();
                    linkage.setId(share.getAlarmId());
                    linkage.setDeviceSnCode(share.getDeviceId());
                    // The share title fills the channel id, and the share cover fills both the
                    // name and the channel name.
                    linkage.setChannelId(share.getShareTitle());
                    linkage.setName(share.getShareCover());
                    linkage.setChannelName(share.getShareCover());
                    linkage.setMediaUrl(share.getShareUrl());
                    linkage.setThumbnailUrl(share.getThumbUrl());
                    // The share token becomes the tag, and the share time is copied unchanged.
                    linkage.setTag(share.getShareToken());
                    linkage.setTime(share.getTime());
                    linkages.add(linkage);
                }
                Message msg = dealer.obtainMessage(1, linkages);
                msg.sendToTarget();
            }
        };
        mSharedHelper.subscribeOnPool(subscriber);
    }

    /**
     * Runs the base init before fetching both singletons, which every other method here depends
     * on.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        dataSource = MessagePageManager.getInstance();
        helper2 = MessageRepository.getInstance();
    }
}
