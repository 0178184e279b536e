/*
 * Shows a notice when RootUtil.isRooted() reports a rooted device and lets the user dismiss it.
 * Each constructor inflates the layout into this view and then binds the notice and its cancel
 * control.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.utils.RootUtil;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.base.BaseView;

public class RootTagView extends BaseView {
    public RootTagView(Context context) {
        super(context);
        init(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View rootTag;
    private View rootTagCancel;

    private void initViews() {
        rootTag = findViewById(PlayResource.id.root_tag);
        rootTagCancel = findViewById(PlayResource.id.root_tag_cancle);
        // The check runs once per view instance; on a device not reported as rooted the notice is
        // GONE from the start.
        rootTag.setVisibility(RootUtil.isRooted()?VISIBLE:GONE);
        rootTagCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal only hides the view and stores nothing, so a newly built RootTagView
                // checks and shows it again.
                rootTag.setVisibility(GONE);
            }
        });
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(PlayResource.layout.play_preview_root_tag_view,this);
        initViews();
    }
}
