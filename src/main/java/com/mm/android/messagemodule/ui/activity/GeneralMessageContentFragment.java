/*
 * Shows a general message, such as a low-battery alert, from the MediaMessage passed in the
 * fragment arguments under MESSAGE_INFO. The message is read in onCreate and the views are bound
 * in onCreateView, so showContent, called from onViewCreated, runs only once both are ready.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.MessageType;

/**
 * 常规信息详情，比如低电量
 */
public class GeneralMessageContentFragment extends BaseFragment {

    private MediaMessage messageInfo;

    private ImageView iconView;

    private TextView contentView;

    private void initData() {
        if (getArguments() != null) {
            messageInfo = (MediaMessage) getArguments().getSerializable("MESSAGE_INFO");
        }
    }

    private void initViews(View view) {
        bindViews(view);
    }

    private void showContent() {
        if (messageInfo != null) {
            String content = "";
            // The display name is matched case-insensitively against three battery types. Each
            // type formats the source URL value with a percent sign appended into its own string,
            // and any other name leaves the text empty.
            if (MessageType.alkElec.name().equalsIgnoreCase(messageInfo.getDisplayName())) {
                content = getResources().getString(R.string.message_content_low_power_of_alkelec, messageInfo.getSourceUrl() + "%");
            } else if (MessageType.litElec.name().equalsIgnoreCase(messageInfo.getDisplayName())) {
                content = getResources().getString(R.string.message_content_low_power_of_litelec, messageInfo.getSourceUrl() + "%");
            } else if (MessageType.electricity.name().equalsIgnoreCase(messageInfo.getDisplayName())) {
                content = getResources().getString(R.string.message_content_db10_low_power, messageInfo.getSourceUrl() + "%");
                // Only the electricity type makes the icon visible; for the other types it keeps
                // the layout's default visibility.
                iconView.setVisibility(View.VISIBLE);
                iconView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
            }
            contentView.setText(content);
        }
    }

    private void bindViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.iv_content);
        contentView = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_activity_general_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showContent();

    }

}
