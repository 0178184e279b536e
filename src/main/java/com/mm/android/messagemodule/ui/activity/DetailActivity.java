/*
 * Shows the detail screen for one message. It picks the content fragment from boolean flags in the
 * launching intent. On creation and on each new intent, loadMessageDetail sets the title. For
 * system or personal messages it then asks the message provider for a fresh copy by id while a
 * loading dialog shows, and its handler writes the reply back into the intent extras before
 * showContentFragment builds the fragment from them. General messages skip the request and appear
 * at once from the MediaMessage already in the intent, so the intent is the state shared by
 * request, handler and fragment arguments.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.MessageType;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DetailActivity extends BaseFragmentActivity {

    private CommonTitle titleBar;

    private BaseFragment contentFragment;

    private void loadMessageDetail() {
        // Runs when the provider replies, and does nothing once the activity is finishing, so no
        // fragment is committed to a closing screen.
        BaseMessageHandler handler = new BaseMessageHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isFinishing()) {
                    hideLoading();
                    // Only what 1 with arg1 0 counts as a usable reply; otherwise the extra is
                    // left as it was and the fragment still opens with the message the intent came
                    // with.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        if (getIntent().getBooleanExtra("system_message_detail", false)) {
                            LinkMessage detail = (LinkMessage) msg.obj;
                            // Writing under the same key the fragment reads means setArguments in
                            // showContentFragment hands the fetched copy to the fragment.
                            getIntent().putExtra(SystemMessageContentFragment.messageInfoKey, detail);
                        } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
                            ChannelMessage detail = (ChannelMessage) msg.obj;
                            getIntent().putExtra(PersonalMessageContentFragment.messageInfoKey, detail);
                        }
                    }
                    showContentFragment();
                }
            }
        };
        // The flags are checked in this order, so an intent carrying several uses the first match;
        // with none set, nothing is requested or shown.
        if (getIntent().getBooleanExtra("system_message_detail", false)) {
            titleBar.setTitleTextCenter(getResources().getString(R.string.message_module_system));
            LinkMessage info = (LinkMessage) getIntent().getSerializableExtra(SystemMessageContentFragment.messageInfoKey);
            // With no message in the intent there is no request, no loading dialog and no
            // fragment.
            if (info != null) {
                ProviderFactory.getMessageProvider().requestSystemMessageDetail(info.getId(), handler);
                showLoading(R.layout.message_module_common_progressdialog_layout);
            }
        } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
            titleBar.setTitleTextCenter(getResources().getString(R.string.message_module_system));
            ChannelMessage detail = (ChannelMessage) getIntent().getSerializableExtra(PersonalMessageContentFragment.messageInfoKey);
            if (detail != null) {
                ProviderFactory.getMessageProvider().requestPersonalMessageDetail(detail.getId(), handler);
                showLoading(R.layout.message_module_common_progressdialog_layout);
            }
        } else if (getIntent().getBooleanExtra("general_message_detail", false)) {
            MediaMessage mediaMessage = (MediaMessage) getIntent().getSerializableExtra("MESSAGE_INFO");
            if (mediaMessage != null) {
                titleBar.setTitleTextCenter(mediaMessage.getTitle());
                showContentFragment();
            }
        }
    }

    private void initTitle() {
        titleBar = ((CommonTitle) findViewById(R.id.title));
        titleBar.setLeftButton(R.drawable.mobile_common_title_back, 0, R.string.message_module_system);
        titleBar.setBackgroundResource(R.color.mobile_title_background_n);
        titleBar.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onTitleClick(int viewId) {
                // Only view id 0 finishes the activity; every other id is ignored.
                switch (viewId) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showContentFragment() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("system_message_detail", false)) {
                contentFragment = new SystemMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
                contentFragment = new PersonalMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            } else if (getIntent().getBooleanExtra("general_message_detail", false)) {
                MediaMessage mediaMessage = (MediaMessage) getIntent().getSerializableExtra("MESSAGE_INFO");
                // A general message whose display name is pm2.5Abnormal or equals the vocAbnormal
                // type gets AD2MessageContentFragment; every other general message uses
                // GeneralMessageContentFragment.
                if (TextUtils.equals(mediaMessage.getDisplayName(), "pm2.5Abnormal") || TextUtils.equals(mediaMessage.getDisplayName(), MessageType.vocAbnormal.toString())) {
                    contentFragment = new AD2MessageContentFragment();
                    contentFragment.setArguments(getIntent().getExtras());
                } else {
                    contentFragment = new GeneralMessageContentFragment();
                    contentFragment.setArguments(getIntent().getExtras());
                }
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.comment, contentFragment);
            // commitAllowingStateLoss avoids the exception commit would throw if the asynchronous
            // reply arrives after the activity's state was saved; replace also swaps out a
            // fragment left from an earlier intent.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initTitle();
        loadMessageDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because every later step reads getIntent(); without it the
        // previous message would be loaded again.
        setIntent(intent);
        loadMessageDetail();
    }

}
