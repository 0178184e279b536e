package com.mm.android.provider.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.MessageBody;

import java.util.List;

import rx.Subscriber;

/**
 * Message storage and fetch operations. Methods that take a Handler return void, so their results
 * come back only through that Handler. Subscriber is RxJava 1's rx.Subscriber, used as a raw type.
 */
public abstract interface MessageProvider
  extends BaseService
{
  public abstract List<DeviceMessage> getMessageList(boolean paramBoolean1, boolean paramBoolean2);

  public abstract void clearMessages();

  public abstract void setMessageFlag(boolean paramBoolean);

  /**
   * Deletes by numeric id, while deleteMessages takes String ids and deleteMessagesByDevice takes
   * a device string. These id types are not interchangeable.
   */
  public abstract void deleteMessage(long paramLong);

  public abstract void loadMessage(long paramLong, Handler paramHandler);
  public abstract void loadAllMessages(Handler paramHandler);
  public abstract void saveMessage(DeviceMessage paramDeviceMessage);
  public abstract void deleteMessagesByDevice(String paramString);

  public abstract void updateMessageStatus(String paramString, int paramInt);
  public abstract void fetchMessagesSince(String paramString1, String paramString2, long paramLong, Handler paramHandler);

  public abstract void fetchDeviceMessages(String paramString1, String paramString2, Handler paramHandler);
  public abstract void deleteMessages(List<String> paramList);
  public abstract void sendMessages(List<MessageBody> paramList, Handler paramHandler);
  public abstract void subscribeMessages(Subscriber paramSubscriber);
  public abstract void countMessages(Handler paramHandler);
  public abstract void loadPersonalMessages(Handler paramHandler);
  public abstract void loadMorePersonalMessages(Handler paramHandler);

  public abstract void refreshMessage(long id, Handler handler);

  public abstract void refreshAllMessages(Handler handler);
  public abstract void loadMoreDeviceMessages(String deviceId, String channelId, Handler handler);

  public abstract void updateMessages(List<DeviceMessage> messages);
  public abstract void refreshMessagesByIds(List<Long> ids, Handler handler);

  public abstract void fetchMessages(int type, String deviceId, String channelId, Handler handler);
  public abstract void fetchMessagesWithSubscriber(int msgId, String deviceId, String channelId, String localStatus, String pushStatus, Subscriber subscriber);

  /**
   * Declared without modifiers but still public and abstract.
   */
  void markMessagesByType(int type, List<Long> ids);

  // ---- The calls in the form the message pages make them; each is the request above that
  // fetches the same thing. ----

  /** The accessory alarm's linked channel messages; what 1 carries the list. */
  default void getLinkageMessages(String deviceId, String channelId, long alarmId, Handler handler) {
    fetchMessagesSince(deviceId, channelId, alarmId, handler);
  }

  /** A system message's full text; what 1 carries the LinkMessage. */
  default void requestSystemMessageDetail(long id, Handler handler) {
    loadMessage(id, handler);
  }

  default void getSystemMessageDetail(long id, Handler handler) {
    loadMessage(id, handler);
  }

  /** A personal (push) message's full text; what 1 carries the ChannelMessage. */
  default void requestPersonalMessageDetail(long id, Handler handler) {
    refreshMessage(id, handler);
  }

  default void getPersonalMessageDetail(long id, Handler handler) {
    refreshMessage(id, handler);
  }

  /** The first page of personal messages. */
  default void requestPersonalMessages(Handler handler) {
    loadPersonalMessages(handler);
  }

  /** The next page of personal messages. */
  default void requestMorePersonalMessages(Handler handler) {
    loadMorePersonalMessages(handler);
  }

  /** A device's or channel's alarm messages in a time range, cached locally. */
  default void loadMessages(int type, String deviceId, String childId, String startTime, String endTime, Subscriber subscriber) {
    fetchMessagesWithSubscriber(type, deviceId, childId, startTime, endTime, subscriber);
  }

  default void markAsRead(int type, List<Long> ids) {
    markMessagesByType(type, ids);
  }
}
