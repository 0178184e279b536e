/*
 * Hosts a single message-list fragment chosen by boolean intent extras and sets the title to
 * match. The extras are checked in a fixed order (system, personal, personal without login, video,
 * video without login), and the first true one wins. The fragment receives the intent's extras as
 * arguments. When request 10086 returns 10087, the matching no-login flag on the intent is swapped
 * for the logged-in one, the fragment is rebuilt and a refresh event is posted. A result of 10089
 * is passed on to this activity's caller, and the activity finishes.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.payload.DataEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity extends BaseFragmentActivity {
    private BaseFragment currentFragment;
    private CommonTitle titleBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        // Must run before showFragment, because it assigns titleBar, which showFragment writes the
        // title into.
        registerReceiver2();
        showFragment();
    }

    private void registerReceiver2() {
        unregisterReceiver2();
    }

    private void unregisterReceiver2() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.message_module_system);
        // Only id 0 closes the activity; other title ids are ignored.
        titleBar.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showFragment() {
        String title = null;
        Intent intent = getIntent();
        // If no flag is true, currentFragment stays as it was, so on first entry nothing is shown.
        if (intent != null) {
            if (intent.getBooleanExtra("system_message", false)) {
                currentFragment = new SystemMessageFragment();
                title = getResources().getString(R.string.message_module_system);
            } else if (intent.getBooleanExtra("personal_message", false)) {
                currentFragment = new PersonalMessageFragment();
                title = getResources().getString(R.string.message_module_personal);
            } else if (intent.getBooleanExtra("personal_no_login_message", false)) {
                currentFragment = new PersonalMessageNologinFragment();
                title = getResources().getString(R.string.message_module_personal);
            } else if (intent.getBooleanExtra("video_message", false)) {
                currentFragment = new PushVideoMessageFragment();
                title = getResources().getString(R.string.message_message_videomsg);
            } else if (intent.getBooleanExtra("videomsg_no_login_message", false)) {
                currentFragment = new PersonalMessageNologinFragment();
                title = getResources().getString(R.string.message_message_videomsg);
            }
            if (currentFragment != null) {
                // The fragment receives all of the intent's extras, including the selector flags.
                currentFragment.setArguments(getIntent().getExtras());
                titleBar.setTitleTextCenter(title);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.comment, currentFragment);
                // commitAllowingStateLoss lets this run from onActivityResult even after the state
                // has been saved, where a plain commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            }

        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 10086 and 10087 triggers the switch; any other result under 10086 falls
        // through to the 10089 check.
        if (requestCode == 10086
                && resultCode == 10087) {
            if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
                // The flags are swapped on the activity's own intent so that showFragment, which
                // rereads it, picks the logged-in fragment and passes the updated extras on.
                getIntent().putExtra("personal_message", true);
                getIntent().putExtra("personal_no_login_message", false);
                showFragment();
                EventBus.getDefault().post(new DataEvent("event_message_push_center_refresh"));
            } else if (getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
                getIntent().putExtra("video_message", true);
                getIntent().putExtra("videomsg_no_login_message", false);
                showFragment();
                EventBus.getDefault().post(new DataEvent("event_message_push_center_refresh"));
            }
        } else if (resultCode == 10089) {
            // Forwards 10089 to this activity's caller before closing, whatever the request code.
            setResult(10089);
            finish();
        }
    }
}
