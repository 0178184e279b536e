/*
 * Shows the account management screen: its rows open the profile, security, password-change,
 * export and cancellation screens, and logout asks for confirmation first. handleLogout does the
 * logout work on a worker thread. It strips channel-map keys above 1000000 from each of the user's
 * channel groups and deletes stored push messages for each of the user's devices. It then clears
 * the login state, reopens the screen named by the "from" extra with "logout" set, and posts a
 * LogoutEvent. onMessage lets an EventBus "logout" string start the same path, and the
 * subscription lasts from onCreate to onDestroy.
 */
package com.mm.android.direct.cloud.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.session.LoginStateHelper;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.PushDao;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.usermodule.account.AccountInfoActivity;
import com.mm.android.usermodule.account.AccountPasswordActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account screen offering the profile, account security, password change, logout, account export
 * and account cancellation.
 */
public class UserAccountInfoActivity extends BaseActivity {
    /**
     * Static, so every instance of this screen shares it; the confirm click and handleLogout's
     * worker thread both post through it.
     */
    private static Handler mainHandler = new Handler();
    private ImageView titleLeft;
    private TextView titleCenter;
    private ImageView titleRight;

    /**
     * Must run after setContentView in onCreate, since every view here is looked up by id in the
     * inflated layout.
     */
    private void initViews() {
        titleLeft = findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleCenter = findViewById(R.id.title_center);
        titleCenter.setText(R.string.user_account_manager);
        titleRight = findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.INVISIBLE);
        findViewById(R.id.account_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAccountInfoActivity.this, AccountInfoActivity.class));
            }
        });
        findViewById(R.id.account_security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAccountInfoActivity.this, AccountPasswordActivity.class));
            }
        });
        findViewById(R.id.modify_account_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAccountInfoActivity.this, UpdatePasswordActivity.class);
                intent.putExtra("password", "123456");
                // Forwards every extra this screen was started with, such as any "from" value, to
                // the password screen.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });
        findViewById(R.id.account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonAlertDialog.Builder(UserAccountInfoActivity.this).setMessageRes(R.string.logout_toast).
                        setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int btn) {
                                // Logout is posted rather than called inside the dialog callback,
                                // so it runs on a later pass of the handler's queue after the
                                // click has returned.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleLogout();
                                    }
                                });
                            }
                        }).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int btn) {

                    }
                }).show();
            }
        });
        findViewById(R.id.account_info_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ARouter finds the target screen by this path string, so it must match the path
                // that screen registers exactly; the same holds for the cancellation row below.
                ARouter.getInstance().build("/UserModule/activity/AccountInfoExportActivity").navigation();
            }
        });

        findViewById(R.id.account_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/AccountCancellationActivity").navigation();
            }
        });
    }

    /**
     * Shows a progress dialog, then does the database clean-up and logout on a new thread;
     * anything that touches the dialog goes back through mainHandler.
     */
    private void handleLogout() {
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group", null);
                List<ChannelGroup> myGroups = ChannelGroupDao.getInstance().getAllGroups(UserAccountInfoActivity.this, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
                for (ChannelGroup myDevice : myGroups) {
                    Map<Integer, String> channelMap = myDevice.getChannelMap();
                    List<Integer> keyList = new ArrayList<>();
                    // Keys are gathered into a separate list and removed afterwards, because
                    // removing from keySet while iterating it would throw
                    // ConcurrentModificationException. Example: keys {1, 5, 1000000, 1000003}
                    // leave {1, 5, 1000000}, since only keys strictly above the limit go, and the
                    // group row is then rewritten.
                    for (Integer integer : channelMap.keySet()) {
                        if (integer > 1000000) {
                            keyList.add(integer);
                        }
                    }
                    for (Integer index : keyList) {
                        channelMap.remove(index);
                    }
                    myDevice.setChannelMap(channelMap);
                    ChannelGroupDao.getInstance().updateGroupRow(myDevice);
                }
                LogHelper.i("blue", "onHandleLogout delete message", null);
                List<DeviceEntity> deviceList = DeviceDao.getInstance(UserAccountInfoActivity.this, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity deviceEntity2 : deviceList) {
                    PushMessageManager.getInstance(UserAccountInfoActivity.this).deleteDeviceMessages(deviceEntity2.toDevice().getUid());
                    // Push records are deleted under the device id plus the same 1000000 offset
                    // used for the channel keys above, so device id 7 clears the records keyed
                    // 1000007.
                    PushDao.getInstance().deleteByDevice(deviceEntity2.getId() + 1000000);
                }
                // The dialog is dismissed 500 ms later on the handler's thread; the worker does
                // not wait and carries on with the logout.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 500);
                LogHelper.i("blue", "onHandleLogout logout", null);
                LoginStateHelper.clearLoginState(UserAccountInfoActivity.this);
                Intent intent = null;
                // The "from" extra picks the screen to return to: 0 is CCTVMainActivity, 1
                // DoorActivity, 2 AlarmActivity. A missing extra reads as -1, and that or any
                // other value starts nothing, but the LogoutEvent is still posted.
                if (getIntent().getIntExtra("from", -1) == 0) {
                    intent = new Intent(UserAccountInfoActivity.this, CCTVMainActivity.class);
                } else if (getIntent().getIntExtra("from", -1) == 1) {
                    intent = new Intent(UserAccountInfoActivity.this, DoorActivity.class);
                } else if (getIntent().getIntExtra("from", -1) == 2) {
                    intent = new Intent(UserAccountInfoActivity.this, AlarmActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("logout", true);
                    startActivity(intent);
                }
                EventBus.getDefault().post(new LogoutEvent(null));
            }
        }).start();
    }

    /**
     * EventBus calls this on the main thread for every String posted while this screen is
     * registered. Only "logout" acts: it overwrites the saved login info with empty strings and
     * then runs the same logout as the menu row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(String str) {
        if ("logout".equals(str)) {
            ProviderFactory.getAccountProvider().saveLoginInfo("", "");
            handleLogout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_info);
        initViews();
        // Listens for the "logout" that a finished account cancellation posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep hold of the
        // destroyed screen and go on delivering messages to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
