/*
 * Binds alarm media messages into a list with swipeable rows and sticky day headers, and keeps a
 * multi-select state for batch deletion. Each row shows the alarm time, a localized alarm text and
 * a thumbnail. The thumbnail is loaded through the image loader with a decode listener fed by
 * headerText, which hasOpenItem derives from the first message's device. The selection lives in
 * selectedIds, keyed by message id, together with the allSelected flag. convert applies that state
 * as rows are bound, and setEditMode, setAllSelected and deleteSelected change it and refresh the
 * list. Headers group rows by the local calendar day of each message time.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageCoverUtils;
import com.mm.android.messagemodule.action.MessageUtils;
import com.mm.android.messagemodule.manager.MessagePageManager;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.entity.message.MessageType;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.mobilecommon.viewholder.ViewHolder;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmMessageAdapter extends SwipeItemAdapter<MediaMessage> implements StickyListHeadersAdapter {


    private String messageType;
    /**
     * View tag keys that record which URL and which headerText an icon view was last loaded with.
     * A recycled row bound to the same values then skips reloading.
     */
    private final int imageUrlTagKey;
    private final int passwordTagKey;
    private DisplayImageOptions imageOptions;
    public boolean editMode;
    private boolean allSelected;
    /**
     * Ids of checked messages. Unchecking removes the key, so the size is the count of checked
     * ids, and every value put in is true.
     */
    private HashMap<Long, Boolean> selectedIds;

    /**
     * Result of localize for the first message's device id, or null for an empty list. Only
     * hasOpenItem sets it, so it stays null until that method is called.
     */
    private String headerText;
    private boolean swipeEnabled;
    private AlarmMessageActivity alarmActivity;
    /**
     * Same list reference as the inherited items, taken in the constructor. Selection lookups and
     * deleteSelected work on it.
     */
    private List<MediaMessage> items2;


    public AlarmMessageAdapter(int layoutId,
                          List<MediaMessage> messages,
                          String messageType,
                          Context context,
                          OnItemChildClickListener clickListener) {
        super(layoutId, messages, context, clickListener);


        editMode = false;
        this.imageUrlTagKey = R.id.message_module_image_url;
        this.passwordTagKey = R.id.message_module_password;
        this.allSelected = false;
        this.swipeEnabled = true;
        this.selectedIds = new HashMap<>();


        items2 = items;
        this.messageType = messageType;

        imageOptions = createImageOptions();

        // Stays null when the adapter is built with any other context.
        if (context instanceof AlarmMessageActivity){
            alarmActivity = (AlarmMessageActivity)context;
        }
    }


    // 获取设备密码，为空时返回传入值
    private String localize(String attribute) {
        // Falls back to the given value when the provider returns null or empty. For example, with
        // no stored value for device "abc", the result is "abc".
        String text = ProviderFactory.getDeviceProvider().getDevicePassword(attribute);

        return !TextUtils.isEmpty(text) ? text : attribute;
    }


    private boolean needsImageReload(final ImageView view,
                                     String url) {
        Object storedUrl = view.getTag(imageUrlTagKey);

        // The url must be non-null because equals is called on it; convert checks for emptiness
        // before calling this.
        return (storedUrl == null) || (!url.equals(storedUrl));
    }

    private boolean needsPasswordReload(final ImageView view,
                                        String password) {
        Object storedPassword = view.getTag(passwordTagKey);

        // When nothing is stored, including a null headerText stored on an earlier bind, this
        // returns true. As a result, rows with a URL reload on every bind while headerText is
        // null.
        return (storedPassword == null) ||
                (!storedPassword.equals(password));
    }

    private String formatTime(int position) {
        MediaMessage message = (MediaMessage)getItem(position);

        // Message time is in seconds, so it is multiplied to milliseconds. A null item gives an
        // empty header.
        return message == null ? "" : DateUtil.formatDateHeader(context,
                message.getTime() * 1000L);
    }

    private DisplayImageOptions createImageOptions() {
        // The same small locked cover is shown while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        // Inflates the header layout only when there is no view to recycle; otherwise the holder
        // kept in the view's tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_module_list_header_item, null);
            holder = new HeaderViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // All rows with the same getHeaderId share this header, so the date text of any one of
        // them stands for the whole day.
        holder.text.setText(formatTime(position));

        return convertView;
    }

    /**
     * convert reads headerText but never recomputes it, so this has to run again after the first
     * message changes for thumbnails to get the matching value.
     */
    public void hasOpenItem() {

        if(items2!=null && items2.size()!=0){
            MediaMessage message = items2.get(0);
            String deviceId = message.getDeviceId();
            headerText = localize(deviceId);
        }else{
            headerText = null;
        }

    }

    @Override
    public void convert(final ViewHolder holder, MediaMessage entity, int position, ViewGroup parent) {


        // The item is read by position; the entity argument is not used.
        final MediaMessage message = (MediaMessage) getItem(position);
        String alarmType = message.getAlarmType();

        TextView messageBodyView = (TextView) holder.findView(R.id.message_tv);
        TextView messageTimeView = (TextView) holder.findView(R.id.time_tv);
        final CheckBox deleteCheckBox = (CheckBox) holder.findView(R.id.delete_checkbox);
        final ImageView iconImageView = (ImageView)holder.findView(R.id.icon_view);
        ImageView maskImageView = (ImageView) holder.findView(R.id.mark_img);
        ImageView arrowImageView = (ImageView) holder.findView(R.id.arrow_img);

        arrowImageView.setVisibility(View.INVISIBLE);

        iconImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // A new listener replaces the one from the row's previous message, so toggles apply to the
        // message bound now. It is attached before the setChecked calls below, so those calls also
        // run it whenever the checked state changes, which keeps selectedIds and the row
        // background in step.
        deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.put(message.getId(), isChecked);
                    holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
                } else {
                    selectedIds.remove(message.getId());
                    holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
                }
                // allSelected is cleared whenever fewer ids are selected than rows. Checking the
                // last row by hand never sets it back to true.
                if (selectedIds.size() < getCount()) {
                    allSelected = false;
                }
            }
        });


        // In select-all mode each bound row adds its id again. Ids therefore enter selectedIds
        // both here and in setAllSelected.
        if (allSelected) {
            selectedIds.put(message.getId(), true);
            deleteCheckBox.setChecked(true);
            holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else {
            if (selectedIds != null && selectedIds.containsKey(message.getId())) {
                // Stored values are always true, so a selected id always shows as checked.
                deleteCheckBox.setChecked(selectedIds.get(message.getId()));
                holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
            } else {
                deleteCheckBox.setChecked(false);
                holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
            }
        }

        messageTimeView.setText(DateUtil.formatTime(message.getTime(), "HH:mm:ss"));
        String key = message.getAlarmType();
        // For app type 1, alarm types are matched case-insensitively to fixed text keys. For
        // example, mobileDetect becomes "VideoMotion", and a type that matches none keeps the raw
        // alarm type as the key. Other app types take the key from MessageCoverUtils. In both
        // cases the key goes through getLocalizedText.
        if (ProviderFactory.getAppProvider().getAppType() == 1) {
            if (MessageType.videoMotion.name().equalsIgnoreCase(key)) {
                key = "VideoMotion";
            } else if (MessageType.mobileDetect.name().equalsIgnoreCase(key)) {
                key = "VideoMotion";
            } else if (MessageType.human.name().equalsIgnoreCase(key)) {
                key = "HumanDetection";
            } else if (MessageType.callBellEvent.name().equalsIgnoreCase(key) || MessageType.callEvent.name().equalsIgnoreCase(key) || MessageType.callNoAnswered.name().equalsIgnoreCase(key)) {
                key = "DoorbellCall";
            } else if (MessageType.electricity.name().equalsIgnoreCase(key)) {
                key = "LowBattery";
            } else if (MessageType.magnetomerAlarm.name().equalsIgnoreCase(message.getAlarmType())) {
                key = "IntrusionAlarm";
            }
        } else {
            key = MessageCoverUtils.getMessageText(context, message);
        }
        messageBodyView.setText(ProviderFactory.getAppProvider().getLocalizedText(key));

        String imageUrl = message.getThumbUrl();

        // With a URL, the image is loaded only when the URL or headerText differs from the view's
        // tags. Without one, any pending load on the recycled view is cancelled so it cannot
        // replace the alarm-type cover set next.
        if(!TextUtils.isEmpty(imageUrl)){
            if (needsImageReload(iconImageView, imageUrl) ||
                    needsPasswordReload(iconImageView, headerText)) {

                // Tags are set before the load starts, so a rebind with the same URL and
                // headerText skips it.
                iconImageView.setTag(imageUrlTagKey, imageUrl);
                iconImageView.setTag(passwordTagKey, headerText);

                ImageLoader.getInstance().displayImage(imageUrl, iconImageView,
                        imageOptions, ProviderFactory.getDecodeProvider().
                                getImageLoadingListener(headerText, message.getDeviceId()));
            }
        }else{
            ImageLoader.getInstance().cancelDisplayTask(iconImageView);
            iconImageView.setImageResource(MessageCoverUtils.getCoverByAlarmType(alarmType));

            // Storing the empty URL makes the next bind with a real URL differ from the tag and
            // reload.
            iconImageView.setTag(imageUrlTagKey, imageUrl);
            iconImageView.setTag(passwordTagKey, headerText);
        }

        // The checkbox is only visible in edit mode, but its checked state is restored above in
        // every mode.
        deleteCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (!editMode) {
            // 以下调用的结果未被使用
            message.getChannelIndex();

            if (MessagePageManager.typeFromName(messageType) != DeviceMessage.MessageSource.Ap
                    && MessagePageManager.typeFromName(messageType) == DeviceMessage.MessageSource.BoxChild) {

            }
            if (MessagePageManager.typeFromName(messageType) == DeviceMessage.MessageSource.Channel
                    && MessageUtils.shouldNotify(message.getAlarmType())) {
            }
        }

        // The mask is shown for every read state other than Readed.
        if (message.getReadState() == Message2.ReadState.Readed)
            maskImageView.setVisibility(View.GONE);
        else {
            maskImageView.setVisibility(View.VISIBLE);
        }
    }


    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    public void deleteSelected() {
        // Removes the selected messages from the list. Their ids stay in selectedIds until
        // setEditMode(false) or setAllSelected(false) clears the map.
        items2.removeAll(getSelectedItems());
        notifyDataSetChanged();
    }

    public void setEditMode(boolean mode) {

        // Returns when the mode is unchanged, so no refresh happens. Leaving edit mode also drops
        // the whole selection.
        if ( mode && editMode || (!mode && !editMode) )
            return;

        if (mode) {
            editMode = true;
        } else {
            editMode = false;
            selectedIds.clear();
            allSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Rows swipe only outside edit mode and while setSwipeEnabled has not turned swiping off.
        return !editMode && swipeEnabled;
    }

    @Override
    public long getHeaderId(int position) {

        // The header id is local midnight of the message's day in milliseconds. For example,
        // messages at 08:15 and at 23:40 of one day both map to that day's 00:00:00.000 and share
        // a header. A null item gives 0.
        MediaMessage message = getItem(position);


        long headerId = 0;
        if (null != message) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((long) message.getTime() * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            headerId = calendar.getTime().getTime();
        }
        return headerId;
    }



    public ArrayList<MediaMessage> getSelectedItems() {
        ArrayList<MediaMessage> selectedItems = new ArrayList<>();

        // Each id adds at most one item, the first match in items2, and ids with no match are
        // skipped. The cost is the number of ids times the number of items.
        for (Long selectedId : selectedIds.keySet()) {
            long id = selectedId;

            for (MediaMessage item : items2) {
                if (item.getId() == id) {
                    selectedItems.add(item);
                    break;
                }
            }
        }

        return selectedItems;
    }

    public void setAllSelected(boolean select) {

        if (select) {
            // Marks every current message and sets the flag, which convert then applies to each
            // bound row.
            for (MediaMessage message : items2) {
                selectedIds.put(message.getId(), true);
            }
        } else {
            selectedIds.clear();
        }

        allSelected = select;

        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    static class HeaderViewHolder {
        TextView text;
    }
}
