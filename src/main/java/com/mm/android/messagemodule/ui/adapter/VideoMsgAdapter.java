/*
 * Binds extended messages to swipeable rows that show a title, a formatted time and a thumbnail
 * loaded through Universal Image Loader. The decode options for the thumbnail are built from the
 * resolved source of the first item. The thumbnail URL and that resolved source are both stored as
 * tags on the ImageView, so a rebind reloads the image only when either value differs from what
 * the view last loaded. hasOpenItem must be called after the list changes so firstItemUrl tracks
 * the current first item; until then it stays null.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.ExtendedMessage;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.mobilecommon.viewholder.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoMsgAdapter extends SwipeItemAdapter<ExtendedMessage> {
    /**
     * Resolved extra source of the first item, set by hasOpenItem; it is used as the first
     * argument for the decode options and saved in the password tag.
     */
    private String firstItemUrl;
    private DisplayImageOptions options;
    /**
     * Resource ids used as tag keys, so two values can sit on one ImageView without clashing.
     */
    private final int imageUrlTagKey = R.id.message_module_image_url;
    private final int passwordTagKey = R.id.message_module_password;

    public VideoMsgAdapter(int layoutResId, List<ExtendedMessage> data, Context context,
        OnItemChildClickListener onItemChildClickListener) {
        super(layoutResId, data, context, onItemChildClickListener);
        this.items = data;
        options = createDisplayOptions();
    }

    private String resolveUrl(String str) {
        String resolved = ProviderFactory.getDeviceProvider().resolveUrl(str);
        // Falls back to the raw input when the device provider returns null or an empty string.
        return !TextUtils.isEmpty(resolved) ? resolved : str;
    }

    private boolean isImageTagStale(ImageView imageView, String url) {
        Object tag = imageView.getTag(imageUrlTagKey);
        // Stale when no URL has been tagged yet or when the tag holds a different URL; url must be
        // non-null, which convert ensures by checking it first.
        return tag == null || !url.equals(tag);
    }

    private DisplayImageOptions createDisplayOptions() {
        // The loading, empty-URI and failure states all show the same locked cover; images are
        // cached in memory and on disk and stretched to fill the view exactly.
        return new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.message_module_common_cover_locked_small)
            .showImageForEmptyUri(R.mipmap.message_module_common_cover_locked_small)
            .showImageOnFail(R.mipmap.message_module_common_cover_locked_small).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    private boolean isPasswordTagStale(ImageView imageView, String password) {
        Object tag = imageView.getTag(passwordTagKey);
        // password may be null here: a tagged value compared with a null firstItemUrl counts as
        // stale, and so does a null tag.
        return tag == null || !tag.equals(password);
    }

    @Override
    public int mapPosition(int position) {
        return R.id.swipe;
    }

    public void hasOpenItem() {
        // With no items, firstItemUrl is cleared, so later loads get null as the decode key.
        if(items == null || items.size() == 0){
            firstItemUrl = null;
            return;
        }
        ExtendedMessage firstItem = items.get(0);
        firstItemUrl = resolveUrl(firstItem.getExtraSource());
    }

    @Override
    public void convert(ViewHolder helper, ExtendedMessage extendedMessage, int position,
        ViewGroup parent) {
        ExtendedMessage item = getItem(position);
        ImageView badgeView = (ImageView) helper.findView(R.id.icon_badge_view);
        TextView tvName = (TextView) helper.findView(R.id.video_msg_title_tv);
        TextView tvTime = (TextView) helper.findView(R.id.video_msg_time_tv);
        tvName.setText(item.extraTitle);
        tvTime.setText(DateUtil.format(extendedMessage.getTime(), "yy/MM/dd HH:mm:ss"));
        badgeView.setLayerType(2, null);
        String badgeViewUrl = item.getExtraContent();
        // A load starts only for a non-empty URL whose image tag or password tag differs; a row
        // rebound with the same URL and an unchanged firstItemUrl skips it.
        if (!TextUtils.isEmpty(badgeViewUrl) && (isImageTagStale(badgeView, badgeViewUrl)
            || isPasswordTagStale(badgeView, firstItemUrl))) {
            // Tags are written before the load starts, so a quick rebind with the same values sees
            // them as current.
            badgeView.setTag(imageUrlTagKey, badgeViewUrl);
            badgeView.setTag(passwordTagKey, firstItemUrl);
            ImageLoader.getInstance().displayImage(badgeViewUrl, badgeView, options,
                ProviderFactory.getDecodeProvider()
                    .buildDecodeOptions(firstItemUrl, item.getExtraSource()));
        }
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return true;
    }
}
