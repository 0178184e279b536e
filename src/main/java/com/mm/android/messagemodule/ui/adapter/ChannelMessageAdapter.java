/*
 * Binds per-channel device messages into a swipeable list. Each row shows the channel name, the
 * time, a localized alarm text, an unread badge and a cover image. convert chooses the cover by
 * message source. For channel messages, it looks up the device in the cache and either uses a
 * fixed cover for two device types or loads the thumbnail; other sources get a cover from the
 * alarm type and device category. isSwipeEnabled checks the device or channel cache and allows
 * swiping unless it finds an entry whose status is not 4.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageCoverUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.MessageType;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.mobilecommon.viewholder.ViewHolder;
import com.mm.android.mobilecommon.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @描述 : 通道消息列表适配器
 */
public class ChannelMessageAdapter extends SwipeItemAdapter<DeviceMessage> {

    private DisplayImageOptions imageOptions;
    /**
     * Fixed at construction from the app type. App type 1 maps alarm types to fixed text keys,
     * while other types take the text from MessageCoverUtils.
     */
    private boolean useLocalizedTypeNames;

    public ChannelMessageAdapter(int layoutId,
                                 List<DeviceMessage> messages,
                                 Context context,
                                 OnItemChildClickListener clickListener) {
        super(layoutId, messages, context, clickListener);

        imageOptions = hasOpenItem();

        useLocalizedTypeNames = ProviderFactory.getAppProvider().getAppType() == 1;
    }

    /**
     * Returns the thumbnail options: the small default cover while loading, for an empty URI and
     * on failure, with memory and disk caching.
     */
    private DisplayImageOptions hasOpenItem() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.message_module_common_defaultcover_small)
                .showImageOnFail(R.drawable.message_module_common_defaultcover_small)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void convert(ViewHolder holder, DeviceMessage entity, int position, ViewGroup parent) {

        // The item is read by position; the entity argument is not used.
        DeviceMessage message = getItem(position);

        String alarmType = message.getAlarmType();

        ImageView image = (ImageView) holder.findView(R.id.icon_badge_view);
        TextView channelNameTV = (TextView) holder.findView(R.id.channel_name_tv);
        TextView messageTypoTV = (TextView) holder.findView(R.id.message_tv);
        TextView messageTimeTV = (TextView) holder.findView(R.id.time_tv);

        messageTimeTV.setText(DateUtil.formatMessageTime(context, message.getTime(), "HH:mm", null, "yy/MM/dd"));

        channelNameTV.setText(message.getChannelName());

        String messageString = message.getAlarmType();

        // For example, callNoAnswered becomes "DoorbellCall". A type that matches none of the
        // names keeps the raw alarm type, which is then passed to getLocalizedText.
        if (!useLocalizedTypeNames) {

            messageString = MessageCoverUtils.getMessageTextFromInfo(context, message);
        } else {
            if (MessageType.videoMotion.name().equalsIgnoreCase(messageString)) {
                messageString = "VideoMotion";
            } else if (MessageType.mobileDetect.name().equalsIgnoreCase(messageString)) {
                messageString = "VideoMotion";
            } else if (MessageType.human.name().equalsIgnoreCase(messageString)) {
                messageString = "HumanDetection";
            } else if (MessageType.callBellEvent.name().equalsIgnoreCase(messageString)
                    || MessageType.callEvent.name().equalsIgnoreCase(messageString)
                    || MessageType.callNoAnswered.name().equalsIgnoreCase(messageString)) {
                messageString = "DoorbellCall";
            } else if (MessageType.electricity.name().equalsIgnoreCase(messageString)) {
                messageString = "LowBattery";
            } else if (MessageType.magnetomerAlarm.name().equalsIgnoreCase(message.getAlarmType())) {
                messageString = "IntrusionAlarm";
            }
        }

        messageTypoTV.setText(ProviderFactory.getAppProvider().getLocalizedText(messageString));

        BadgeView badge;
        // One BadgeView is created per image view and kept in its tag, so recycled rows reuse it.
        // a(-20, -10) and a() are called only when it is created.
        if (null == image.getTag()) {
            badge = new BadgeView(context, image);
            image.setTag(badge);

            badge.a(-20, -10);
            badge.a();
        } else {
            badge = (BadgeView) image.getTag();
        }

        // Counts above 99 are capped in the text; for example, 150 shows "99+" and 42 shows "42".
        badge.setText((message.getUnreadCount() > 99 ? "99+" : String.valueOf(message.getUnreadCount())));

        // a() is called for a positive unread count, and b() for zero or less.
        if (message.getUnreadCount() > 0) {
            badge.a();
        } else {
            badge.b();
        }

        // The source type is stored as a MessageSource ordinal and is compared to the ordinal of
        // Channel.
        if (DeviceMessage.MessageSource.Channel.ordinal() == message.getSourceType()) {
            DeviceInfo deviceInfo = null;

            // A failed lookup is printed and leaves deviceInfo null, which falls through to the
            // thumbnail load.
            try {

                deviceInfo = (DeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode
                        (message.getDeviceId());
            } catch (ErrorCodeException e) {
                e.printStackTrace();
            }

            if (deviceInfo != null && deviceInfo.getDeviceType() == DeviceInfo.DeviceType.SAM1000) {

                image.setImageResource(R.drawable.message_module_message_cover_alarmsystem);
            }else if(deviceInfo != null && deviceInfo.getDeviceType() == DeviceInfo.DeviceType.AD2) {
                image.setImageResource(R.drawable.message_cover_ad2);
            } else {

                // Uses the stored device text, or the device id when that is empty, for the decode
                // listener.
                String name = ProviderFactory.getDeviceProvider().getDevicePassword(message.getDeviceId());
                if(TextUtils.isEmpty(name))
                    name = message.getDeviceId();
                ImageLoader.getInstance().displayImage(message.getThumbUrl(), image,
                        imageOptions,
                        ProviderFactory.getDecodeProvider().getImageLoadingListener(name,message.getDeviceId()));
            }

        } else {
            // Non-channel sources never load a thumbnail; the cover depends only on the alarm type
            // and the device category.
            image.setImageResource(MessageCoverUtils.getCoverByAlarmAndDevice(alarmType, message.getDeviceCategory()));
        }



    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Stays true for a null message, for a failed lookup, or when no cache entry is found.
        boolean isSwipeEnabled = true;
        DeviceMessage message = getItem(position);
        if (null != message) {

            try {
                // For Ap messages, swiping follows the cached device status, enabled only when it
                // equals 4; an unknown device keeps it enabled.
                if (message.getSourceType() == DeviceMessage.MessageSource.Ap.ordinal()) {
                    DeviceInfo intelligentDeviceSimpleInfo = (DeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(
                            message.getDeviceId());

                    if (null != intelligentDeviceSimpleInfo)
                        isSwipeEnabled = intelligentDeviceSimpleInfo.getStatus() == 4;


                } else {

                    // Other sources look up the channel by device and channel id. Only a found
                    // channel with a status other than 4 disables swiping.
                    OpenInfo openInfo = (OpenInfo) ProviderFactory.getChannelCacheProvider().getChannelInfo(message.getDeviceId(), message.getChannelId());

                    if (openInfo != null && openInfo.getStatus() != 4) {
                        isSwipeEnabled = false;
                    }
                }
            } catch (NumberFormatException numberException) {
                numberException.printStackTrace();
            } catch (ErrorCodeException e) {
                AppLog.log("DemoApp_AlarmMessageChannelAdapter", "deviceId:" + message.getDeviceId() + "  getChannelId:" + message.getChannelId());
                e.printStackTrace();
            }

        }

        return isSwipeEnabled;
    }
}
