package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.ViewHolderAdapter;
import com.mm.android.mobilecommon.entity.message.ShareMessage;
import com.mm.android.mobilecommon.viewholder.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds share messages into a list, each row showing the message title and one image. A tap on the
 * row's preview text reports the row position to the ItemClickListener given to the constructor.
 * The image URL is chosen per message and loaded through the image loader. Its decode listener is
 * built from the device's stored text, or the device id when that is empty.
 */
public class AlarmRecordAdapter extends ViewHolderAdapter<ShareMessage> {

    /**
     * The big locked cover is shown while loading, for an empty URI and on failure, with memory
     * and disk caching.
     */
    private DisplayImageOptions imageOptions;
    private ItemClickListener itemClickListener;
    private List<ShareMessage> records;

    public AlarmRecordAdapter(int layoutId,
                              List<ShareMessage> messages, Context context, ItemClickListener itemClickListener) {
        super(layoutId, messages, context);

        this.records = messages;

        imageOptions = createImageOptions();

        this.itemClickListener = itemClickListener;
    }

    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_big)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_big)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_big)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public void convert(ViewHolder holder, ShareMessage entity, final int position, ViewGroup parent) {
        // Reads from the list given to the constructor by position; the entity argument is not
        // used.
        ShareMessage imageInfo = records.get(position);

        ImageView image = (ImageView)holder.findView(R.id.alarm_record_image);
        TextView title = (TextView) holder.findView(R.id.title_tv);
        TextView look = (TextView) holder.findView(R.id.livepreview_tv);

        title.setText(imageInfo.getTitle());

        String url = "";

        // When a non-empty image URL list is present, only its first entry is used. Otherwise the
        // thumbnail URL is used.
        if (imageInfo.getImageUrls() != null && !imageInfo.getImageUrls().isEmpty()) {
            url = (String) imageInfo.getImageUrls().get(0);
        } else {
            url = imageInfo.getThumbUrl();
        }
        // With an empty URL no load starts and nothing is set on the view, so a recycled image
        // view keeps what it showed before.
        if(!TextUtils.isEmpty(url)){
            String deviceId = imageInfo.getDeviceId();
            String name = ProviderFactory.getDeviceProvider().getDevicePassword(deviceId);
            // For example, with no stored value for device "X", "X" is passed as both listener
            // arguments.
            if(TextUtils.isEmpty(name))
                name = deviceId;
            ImageLoader.getInstance().displayImage(url, image,
                    imageOptions,
                    ProviderFactory.getDecodeProvider().getImageLoadingListener(name, deviceId));
        }
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a null listener, taps are ignored. The position comes from the bind and is
                // captured in the click handler.
                if (null != itemClickListener)
                    itemClickListener.onItemClick2(position);
            }
        });
    }

    /**
     * Callback through which the adapter reports a tap on a row's preview text, passing the row
     * position.
     */
    public interface ItemClickListener {
        void onItemClick2(int position);
    }
}
