/*
 * Shows one system link message: its title, formatted time, link URL text and an optional picture.
 * onCreate reads the LinkMessage from the arguments, onCreateView inflates the layout and binds
 * the four views, and onViewCreated fills in the text and then the picture. Filling must come
 * after binding because it writes to those view fields. Without a message in the arguments, the
 * views stay empty.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessageContentFragment extends BaseFragment{

    private ImageView imageView;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private LinkMessage message;
    /**
     * Bundle key shared with callers that pass a LinkMessage to this fragment or to the detail
     * screen.
     */
    public static String messageInfoKey = "systemMessageInfo";

    /**
     * The link summary is shown as a picture only when it starts with "http". It loads through
     * ImageLoader, with a placeholder shown while loading and on failure, and is cached in memory.
     * Any other summary hides the picture.
     */
    private void isLoadingReady() {
        if(message!=null) {
            String status = message.getLinkSummary();
            if(!TextUtils.isEmpty(status) && (status.startsWith("http")||status.startsWith("https"))){
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(status,imageView,
                        new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.message_module_body_picture)
                            .showImageOnFail(R.drawable.message_module_body_picture).cacheInMemory(true).build());
            }else{
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private void setupViews(View contentView) {
        bindViews(contentView);
    }


    private void registerReceiver3(){
        if(getArguments() != null){
            message = (LinkMessage) getArguments().getSerializable(messageInfoKey);
        }
    }

    private void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.tv_content_title);
        timeView = (TextView) contentView.findViewById(R.id.tv_content_time);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_content);
        this.imageView = (ImageView) contentView.findViewById(R.id.tv_content_img);
    }

    /**
     * An empty title is replaced by the link URL cut to 15 characters plus "...", so a
     * 40-character URL shows its first 15 characters and then the dots. A URL shorter than 15
     * characters throws IndexOutOfBoundsException, which is caught so the whole URL is shown
     * instead.
     */
    private void unregisterReceiver3(){
        if(message!= null){
            String title = message.getLinkTitle();
            try{
                if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(message.getLinkUrl())){
                    title = message.getLinkUrl().substring(0,15) + "...";
                }
            }catch(IndexOutOfBoundsException e){
                title = message.getLinkUrl();
            }
            titleView.setText(title);
            // The time is shown as year/month/day with 24-hour time to the second.
            timeView.setText(DateUtil.format(message.getTime(), "yyyy/MM/dd HH:mm:ss"));
            contentView.setText(message.getLinkUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        setupViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unregisterReceiver3();
        isLoadingReady();
    }
}
