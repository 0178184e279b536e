/*
 * Pages through server messages and keeps what has been loaded so far, so each later page
 * continues where the last one ended. There are three paged lists: extended channel messages
 * tracked in pageTracker, device link messages in channelCache and channel video messages in
 * videoCache, each behind its own lock. A first-page call resets its list and fetches with cursor
 * -1. A next-page call reads the id of the list's last entry as the cursor and appends what comes
 * back. A null or empty page is reported as ErrorCodeException 4003.
 */
package com.mm.android.messagemodule.manager;

import android.text.TextUtils;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.message.CategoryMessage;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.DeviceMessage.MessageSource;
import com.mm.android.mobilecommon.entity.message.ExtendedMessage;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.entity.message.ShareMessage;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;

public class MessagePageManager {
    private static volatile MessagePageManager instance;
    /**
     * In milliseconds, so 15 * 1000 is 15000 ms; it is passed to every server call.
     */
    public static int timeout = 15 * 1000;
    private volatile Object cacheLock = new Object();
    private byte[] channelLock = new byte[0];
    private byte[] pendingLock = new byte[0];
    private byte[] videoLock = new byte[0];
    private byte[] messageLock = new byte[0];
    private volatile Object pageLock = new Object();
    /**
     * Number of messages asked for in each page fetch.
     */
    private int pageSize = 20;
    private MessageCache messageCache = new MessageCache();
    private MessageList channelCache = new MessageList();
    private MessageList pendingCache = new MessageList();
    private EventMessageList videoCache = new EventMessageList();

    /**
     * The last entry's id is the cursor for loadNextPage; removeEntries also drops ids from it.
     */
    private volatile MessageCache2 pageTracker = new MessageCache2();

    private MessagePageManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static MessagePageManager getInstance() {
        if (instance == null) {
            synchronized (MessagePageManager.class) {
                if (instance == null) {
                    instance = new MessagePageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matching ignores case: "boxchild" gives BoxChild, any other non-empty name gives Ap, and
     * null or "" gives Channel.
     */
    public static MessageSource typeFromName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equalsIgnoreCase(MessageSource.BoxChild.name())) {
                return MessageSource.BoxChild;
            } else {
                return MessageSource.Ap;
            }
        }
        return MessageSource.Channel;

    }


    /**
     * Callers pass -1 for a first page, or the id of the last message they already hold.
     */
    private List<ExtendedMessage> fetchChannelPage(long cursor, String start, String end) throws ErrorCodeException {
        return ProviderFactory.getSaasProvider().getExtendedMessages(cursor, start, end, pageSize, timeout);
    }

    /**
     * Only the cursor read is locked; the network call runs outside pageLock so it does not block
     * other page calls. An empty tracker, or a null last entry, keeps the cursor at -1.
     */
    private List<ExtendedMessage> fetchNextPage(String start, String end) throws ErrorCodeException {
        long since = -1;
        synchronized (pageLock) {
            if (!pageTracker.isEmpty()) {
                ExtendedMessage mm = pageTracker.last();
                if (mm != null) {
                    since = mm.getId();
                }
            }
        }
        return fetchChannelPage(since, start, end);
    }

    private List<LinkMessage> fetchDevicePage(long cursor) throws ErrorCodeException {
        return ProviderFactory.getSaasProvider().getLinkMessages(cursor, pageSize, timeout);
    }


    private List<ChannelMessage> fetchVideoPage(long cursor) throws ErrorCodeException {
        return ProviderFactory.getSaasProvider().getChannelMessages(cursor, pageSize, timeout);
    }


    public LinkMessage getDeviceDetail(long id) throws ErrorCodeException {
        return ProviderFactory.getSaasProvider().getLinkMessage(id, timeout);
    }


    /**
     * The tracker is cleared before the check, so an empty first page leaves it empty and throws
     * 4003. On success the page is added and a snapshot of the tracker is returned.
     */
    public List<ExtendedMessage> loadFirstPage(String start, String end) throws ErrorCodeException {
        List<ExtendedMessage> result = fetchChannelPage(-1, start, end);
        synchronized (pageLock) {
            pageTracker.clear();
            if (result == null || result.isEmpty()) {
                throw new ErrorCodeException(4003);
            } else {
                pageTracker.addMessages(result);
                return pageTracker.snapshot();
            }
        }
    }


    public List<ShareMessage> queryEntries(String start, String end, long cursor) throws ErrorCodeException {
        return ProviderFactory.getSaasProvider().getShareMessages(start, end, cursor, timeout);
    }

    /**
     * Ids are dropped from the tracker only when the server reports the delete succeeded.
     */
    public boolean removeEntries(List<Long> ids) throws ErrorCodeException {
        boolean result = ProviderFactory.getSaasProvider().deleteExtendedMessages(ids, timeout);
        if (result)
            pageTracker.keySet().removeAll(ids);
        return result;
    }


    public ChannelMessage getVideoDetail(long id) throws ErrorCodeException {
        return ProviderFactory.getSaasProvider().getChannelMessage(id, timeout);
    }


    /**
     * An empty page throws 4003 before the lock is taken, so the pages already loaded are left as
     * they are.
     */
    public List<ExtendedMessage> loadNextPage(String start, String end) throws ErrorCodeException {
        List<ExtendedMessage> result = fetchNextPage(start, end);

        if (result == null || result.isEmpty()) {
            throw new ErrorCodeException(4003);
        }
        synchronized (pageLock) {
            pageTracker.addMessages(result);
            return pageTracker.snapshot();
        }
    }


    public void clearPageEntry(long id) {
    }


    /**
     * Resets channelCache even when the fetch comes back empty. It returns the cache object
     * itself, so a caller holding it also sees entries that loadChannels appends later.
     */
    public List<LinkMessage> loadDevices() throws ErrorCodeException {
        List<LinkMessage> result = fetchDevicePage(-1);
        synchronized (channelLock) {
            channelCache.clear();
            if (result == null || result.isEmpty()) {
                throw new ErrorCodeException(4003);
            } else {
                channelCache.addAll(result);
                return channelCache;
            }
        }
    }

    /**
     * Continues the device list from channelCache's last id and appends the new page to the same
     * list.
     */
    public List<LinkMessage> loadChannels() throws ErrorCodeException {
        List<LinkMessage> result = fetchDeviceList();
        if (result == null || result.isEmpty()) {
            throw new ErrorCodeException(4003);
        }
        synchronized (channelLock) {
            channelCache.addAll(result);
            return channelCache;
        }
    }

    /**
     * A logged-in user asks for three categories: system, user push and video. Otherwise only
     * system messages are requested.
     */
    public List<CategoryMessage> listTypes() throws ErrorCodeException {
        List<String> categories = new ArrayList<>();
        if (ProviderFactory.getAccountProvider().isLogin()) {
            categories.add(Message2.MessageCategory.SystemMessage.name());
            categories.add(Message2.MessageCategory.UserPushMessage.name());
            categories.add(Message2.MessageCategory.VideoMessage.name());
        } else {
            categories.add(Message2.MessageCategory.SystemMessage.name());
        }
        return ProviderFactory.getSaasProvider().getCategoryMessages(categories, timeout);
    }

    /**
     * Clears videoCache and refills it with the first page of channel video messages, then returns
     * the cache itself.
     */
    public List<ChannelMessage> loadVideos() throws ErrorCodeException {
        List<ChannelMessage> result = fetchVideoPage(-1);
        synchronized (videoLock) {
            videoCache.clear();
            if (result != null && result.isEmpty()) {
                throw new ErrorCodeException(4003);
            } else {
                videoCache.addAll(result);
                return videoCache;
            }
        }
    }

    /**
     * The cursor is the id of videoCache's last entry; an empty result throws 4003 and leaves the
     * cache unchanged.
     */
    public List<ChannelMessage> loadMoreVideos() throws ErrorCodeException {
        List<ChannelMessage> result = fetchVideoList();
        if (result == null || result.isEmpty()) {
            throw new ErrorCodeException(4003);
        }
        synchronized (videoLock) {
            videoCache.addAll(result);
            return videoCache;
        }
    }

    /**
     * Reads the cursor under channelLock, then fetches outside the lock.
     */
    private List<LinkMessage> fetchDeviceList() throws ErrorCodeException {
        long since = -1;
        synchronized (channelLock) {
            if (!channelCache.isEmpty()) {
                LinkMessage lp = channelCache.last();
                since = lp.getId();
            }
        }

        return fetchDevicePage(since);
    }


    /**
     * Same cursor rule for videos: with an empty videoCache the fetch starts at -1.
     */
    private List<ChannelMessage> fetchVideoList() throws ErrorCodeException {
        long since = -1;
        synchronized (videoLock) {
            if (!videoCache.isEmpty()) {
                ChannelMessage tp = videoCache.last();
                since = tp.getId();
            }
        }

        return fetchVideoPage(since);
    }


}
