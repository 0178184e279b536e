/*
 * Shows a pop-up for one system message passed in the starting intent, and lets the user close it
 * or open the message. onCreate binds the views, registers on the EventBus and then reads the
 * message, whose id it stores in preferences as the last one shown. A tap on the icon or content
 * area records the message, posts an unread-change event and opens either a detail screen or a web
 * view, depending on whether the message has a link, and then finishes. The dialog also finishes
 * when a hide event arrives over the bus.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageUtils;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.DataEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息弹窗
 */
public class SystemPushDialogActivity extends Activity {

    private TextView titleView;
    private RelativeLayout iconLayout;
    private LinearLayout contentLayout;
    /**
     * Set only by loadMessage. It stays null when the intent carries no message under
     * MESSAGE_INFO_EXTRA, and then a tap on the icon or content just closes the dialog.
     */
    private LinkMessage message;
    public static String MESSAGE_INFO_EXTRA = "uniSystemMessageInfo";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_dialog_system_push);
        titleView = (TextView) findViewById(R.id.system_push_title);
        ImageButton closeButton = (ImageButton) findViewById(R.id.system_push_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iconLayout = (RelativeLayout) findViewById(R.id.icon_layout);
        contentLayout = (LinearLayout) findViewById(R.id.system_push_content_ll);

        iconLayout.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);


        // Registered here and unregistered in onDestroy, so the hide event is only delivered while
        // the activity exists.
        EventBus.getDefault().register(this);
        // Runs after the views are bound because loadMessage writes the title into titleView.
        loadMessage();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (message != null) {
                // The time is saved and the shown mark for the system category is cleared before
                // the unread-change event is posted.
                MessageUtils.saveTime(Message2.MessageCategory.SystemMessage.name(), message.getId(), SystemPushDialogActivity.this);
                MessageUtils.unmarkShown(Message2.MessageCategory.SystemMessage);
                EventBus.getDefault().post(new DataEvent("event_message_pushcenter_unread_change"));
                Intent intent = new Intent();
                // A null or empty link URL opens the in-app detail screen with the whole message
                // as an extra. Any other value goes to the app provider's web view under the "url"
                // key.
                if (TextUtils.isEmpty(message.getLinkUrl())) {
                    intent.setClass(SystemPushDialogActivity.this, DetailActivity.class);
                    intent.putExtra("system_message_detail", true);
                    intent.putExtra(SystemMessageContentFragment.messageInfoKey, message);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", message.getLinkUrl());
                    ProviderFactory.getAppProvider().startWebViewActivity(SystemPushDialogActivity.this, bundle);
                }
            }
            // Reached whether or not a message was loaded, so every tap on these areas closes the
            // dialog.
            finish();
        }
    };

    private void loadMessage() {
        if (getIntent() != null) {
            message = (LinkMessage) getIntent().getSerializableExtra(MESSAGE_INFO_EXTRA);
            if (message != null) {
                titleView.setText(message.getTitle());
                // Stores the id under a fixed preference key, overwriting the id of the previous
                // dialog message.
                PreferenceHelper.getInstance(this).
                        put("message_module_last_show_system_dialog_message_id", message.getId());
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {
        // Only a DataEvent carrying the hide text closes the dialog; any other StringEvent is
        // ignored. The subscription delivers it on the main thread, so calling finish here is
        // allowed.
        if (event instanceof DataEvent) {
            if ("event_message_hide_system_message_dialog".equals(event.getMessage())) {
                finish();
            }
        }
    }
}
