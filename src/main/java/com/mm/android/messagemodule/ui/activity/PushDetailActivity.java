/*
 * Shows the detail of one pushed message, either a system link message or a personal channel
 * message, inside the fragment container of a titled screen. The intent flags pick which kind to
 * load. The matching loader reads the message from the intent extras, asks the message provider
 * for its fresh detail and, in the callback, hands either the fetched message or the intent's copy
 * to showMessageDetail. That method picks the content fragment, shows or hides the title bar and
 * swaps the fragment in. onNewIntent repeats the whole path for a new push, and the back key is
 * offered to the current content fragment first.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.entity.message.Message2;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.utils.DensityUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PushDetailActivity extends BaseFragmentActivity{
    /**
     * The fragment container view; its top margin changes when the title bar is shown or hidden.
     */
    private View commentView;
    /**
     * The fragment last shown by showMessageDetail; onKeyDown passes back presses to it.
     */
    private Fragment contentFragment;
    private CommonTitle title;

    /**
     * Dispatches on the intent flags. The personal flag wins over the system flag, and with
     * neither set it returns before showing the loading dialog.
     */
    private void registerReceiver2(){
        if (getIntent().getBooleanExtra("personal_message_push", false)){
            loadPersonalMessage();
        }else if(getIntent().getBooleanExtra("system_message_push", false)){
            unregisterReceiver2();
        }else{
            return;
        }

        // Shown only after a load was requested; each loader's callback hides it.
        showLoading(R.layout.message_module_common_progressdialog_layout);
    }

    /**
     * Builds the content fragment for a fetched message; a null message leaves the screen
     * unchanged.
     */
    private void showMessageDetail(final Message2 message) {
        if (message != null) {
            String titleText = null;
            String status = null;
            if (message instanceof LinkMessage) {
                LinkMessage systemMessage = (LinkMessage) message;
                status = systemMessage.getLinkCover();
                titleText = getResources().getString(R.string.message_module_system);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SystemMessageContentFragment.messageInfoKey, systemMessage);
                contentFragment = new SystemMessageContentFragment();
                contentFragment.setArguments(bundle);
            } else if (message instanceof ChannelMessage){
                ChannelMessage channelMessage = (ChannelMessage) message;
                status = channelMessage.getChannelStatus();
                titleText = getResources().getString(R.string.message_module_personal);
                Bundle bundle = new Bundle();
                bundle.putSerializable(PersonalMessageContentFragment.messageInfoKey, channelMessage);
                contentFragment = new PersonalMessageContentFragment();
                contentFragment.setArguments(bundle);
            }
            // A non-empty link cover or channel status is treated as a URL. The typed fragment is
            // then replaced by the app provider's web view fragment, which gets the URL under
            // "url", and the title is hidden with no top margin. Otherwise the title shows and the
            // content sits 10dp below it.
            if (!TextUtils.isEmpty(status)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", status);
                if (contentFragment != null) {
                    contentFragment = ProviderFactory.getAppProvider().getWebViewFragment();
                    if (contentFragment != null) {
                        contentFragment.setArguments(bundle);
                    }
                }
                title.setVisibility(View.GONE);
                ClickThrottle.setMargins(commentView, 0, 0, 0, 0);
            }else{
                title.setVisibility(View.VISIBLE);
                ClickThrottle.setMargins(commentView, 0, DensityUtil.dip2px(this, 10), 0, 0);
            }
            // titleText stays null when the message is neither a LinkMessage nor a ChannelMessage.
            title.setTitleTextCenter(titleText);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (contentFragment != null) {
                transaction.replace(R.id.comment, contentFragment);
            }
            // Allowing state loss lets the commit run even when the callback arrives after the
            // activity's state was saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();


        }

    }

    /**
     * Loads the system message passed under SystemMessageContentFragment's key; without that extra
     * no request is made.
     */
    private void unregisterReceiver2(){
        final LinkMessage message = (LinkMessage) getIntent().getSerializableExtra(SystemMessageContentFragment.messageInfoKey);
        if (message != null) {
            BaseMessageHandler callBack = new BaseMessageHandler(){
                @Override
                public void handle(Message msg) {
                    // The callback can arrive after the screen is closing, and the views are then
                    // left alone.
                    if (isFinishing()) {
                        return;
                    }
                    hideLoading();
                    // what 1 with arg1 0 is taken as success and shows the fetched message. Any
                    // other result falls back to the message from the intent, so the screen still
                    // shows content.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        LinkMessage message = (LinkMessage) msg.obj;
                        showMessageDetail(message);
                    } else {
                        showMessageDetail(message);
                    }
                }
            };
            ProviderFactory.getMessageProvider().getSystemMessageDetail(message.getId(), callBack);
        }

    }
    /**
     * Same flow as the system loader, for a ChannelMessage stored under
     * PersonalMessageContentFragment's key.
     */
    private void loadPersonalMessage() {
        final ChannelMessage message = (ChannelMessage) getIntent().getSerializableExtra(PersonalMessageContentFragment.messageInfoKey);
        if (message != null) {
            BaseMessageHandler callBack = new BaseMessageHandler(){
                @Override
                public void handle(Message msg) {
                    if (isFinishing()) {
                        return;
                    }
                    hideLoading();
                    if (msg.what == 1 && msg.arg1 == 0) {
                        ChannelMessage channelMessage = (ChannelMessage) msg.obj;
                        showMessageDetail(channelMessage);
                    } else {
                        showMessageDetail(message);
                    }
                }
            };
            ProviderFactory.getMessageProvider().getPersonalMessageDetail(message.getId(), callBack);
        }
    }

    /**
     * Caches the container and title views. showMessageDetail needs both, so this must run before
     * any load starts.
     */
    private void initTitleBar() {
        commentView = findViewById(R.id.comment);
        title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back,0,0);
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onCommonTitleClick(int keyCode) {
                // Title key code 0 closes the screen; other codes are ignored.
                switch (keyCode) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initTitleBar();
        // The load starts only after initTitleBar, because its callback writes to title and
        // commentView.
        registerReceiver2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. When a content fragment exists, the app provider
        // reports whether it handled the press. If it reports false, or if no fragment exists yet,
        // the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentFragment != null) {
                boolean isOpened = ProviderFactory.getAppProvider().handleBackPressed(contentFragment);
                if (!isOpened) {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(StringEvent event) {
        super.onMessageEvent(event);
        if (event instanceof BaseEvent.DataEvent) {
            switch (event.getMessage()) {
                case "event_message_title_change":
                    if (!isFinishing()) {
                        if (title != null) {
                        }
                    }
                    break;
                case "event_message_title_visibility_change":
                    if (!isFinishing()) {
                        if (title != null) {
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras, so the loaders read the new push rather
        // than the first one.
        setIntent(intent);
        registerReceiver2();
    }

}
