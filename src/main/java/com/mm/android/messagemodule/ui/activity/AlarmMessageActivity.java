/*
 * Shows the alarm messages of one channel, paged by date, with an edit mode for selecting,
 * deleting and marking messages. onCreate first builds the pager adapter from intent extras
 * (registerReceiver2) and then wires the title bar, bottom menu and pager (unregisterReceiver2); a
 * day change in the date view decides which page is shown. The activity and its page fragments
 * talk only through EventBus DataEvents: it posts edit-mode, select-all, delete and mark events,
 * and in onMessageEvent it handles selection counts, edit permission and refresh events. The
 * editMode flag decides what the back button, right button, back key and menu do.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.DataEvent;
import com.mm.android.mobilecommon.utils.MenuUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMessageActivity extends BaseFragmentActivity implements View.OnClickListener,
        MessageDateView.DayChangeListener {

    private Button rightButton;// 标题栏右侧按钮
    private Button backButton;// 标题栏左侧按钮--暂替代全选按钮
    private TextView titleText;
    private View layoutCenter;

    private ViewPagerNoCache pager;
    private AlarmMessageFragmentPagerAdapter pagerAdapter;
    private MessageDateView dateView;

    private View menuView;// 编辑模式底部菜单项
    private View deleteButton;
    private View markButton;

    private boolean editMode = false; // 是否在编辑模式

    private String channelName;

    /**
     * Reads the extras and builds a new adapter. onNewIntent calls it again, so the adapter is
     * replaced each time the activity is reused.
     */
    private void registerReceiver2() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");

        String deviceId = getIntent().getStringExtra(AlarmMessageFragment.childIdKey);
        String channelId = getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey);
        String catalogType = getIntent().getStringExtra("deviceType");

        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), deviceId, channelId, catalogType, channelName);
    }

    /**
     * The position comes from the date view; a null list or an out-of-range position is ignored,
     * e.g. with 7 dates position 7 returns early. The adapter gets its date before the pager moves
     * to that page.
     */
    private void scrollToPage(int position) {
        List<Date> datas = dateView.getDateList();
        if (datas == null || position >= datas.size()) {
            return;
        }
        pagerAdapter.setDate(datas.get(position));
        pager.setCurrentItem(position, true);
    }

    /**
     * 全选
     */
    private void toggleSelectAll(View v) {
        Bundle bundle = new Bundle();
        // The posted state is the opposite of the button's current selection, so an unselected
        // check-all button posts selectAll=true.
        bundle.putBoolean("selectAll", !v.isSelected());
        EventBus.getDefault().post(new DataEvent("event_message_select_all", bundle));

        setSelectAllState(!v.isSelected());

        v.setSelected(v.isSelected());

        // setSelectAllState has already set the back button (v) to the new state, because this
        // method only runs in edit mode. The delete and mark buttons are therefore enabled exactly
        // when everything has just been selected.
        MenuUtils.updateMenuState(v.isSelected(), deleteButton, markButton);
    }

    /**
     * Does nothing if edit mode is already off, so repeated calls are harmless. When it is called
     * for event_message_exit_editmode, needEvent is false, so no edit-mode event is posted in
     * reply.
     */
    private void exitEditMode(boolean needEvent) {
        if (editMode) {
            editMode = false;
            updateBackButton(editMode, false);
            updateRightButton(editMode);

            // The slide-out animation starts before the menu is set to GONE.
            menuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom));
            menuView.setVisibility(View.GONE);
            dateView.setVisibility(View.VISIBLE);
            dateView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.message_module_date_view_slide_in));

            if (needEvent) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit", editMode);
                EventBus.getDefault().post(new DataEvent("event_message_editmode", bundle));
            }
        }
    }

    /**
     * In edit mode the back button becomes a check-all toggle whose selected state follows
     * allSelected. Outside edit mode only the back icon is restored, and its selected state is
     * left as it is.
     */
    private void updateBackButton(boolean editMode, boolean allSelected) {
        if (backButton == null) {
            return;
        }

        if (editMode) {
            backButton.setBackgroundResource(R.drawable.message_module_common_title_check_all);
            if (allSelected) {
                backButton.setSelected(true);
            } else {
                backButton.setSelected(false);
            }
        } else {
            backButton.setBackgroundResource(R.drawable.mobile_common_title_back);
        }
    }

    /**
     * Mirror of exitEditMode. The delete and mark buttons start disabled because nothing is
     * selected yet on entry.
     */
    private void enterEditMode(boolean needEvent) {
        if (!editMode) {
            editMode = true;
            updateBackButton(editMode, false);
            updateRightButton(editMode);

            menuView.setVisibility(View.VISIBLE);
            menuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_bottom));
            MenuUtils.updateMenuState(false, deleteButton, markButton);
            dateView.setVisibility(View.GONE);
            dateView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.message_module_date_view_slide_out));

            if (needEvent) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit", editMode);
                EventBus.getDefault().post(new DataEvent("event_message_editmode", bundle));
            }
        }
    }

    /**
     * Outside edit mode the back button is a plain back button, so the select-all look is never
     * applied there.
     */
    private void setSelectAllState(boolean allSelected) {
        if (editMode) {
            updateBackButton(true, allSelected);
        }
    }

    private void updateRightButton(boolean editMode) {
        if (rightButton == null) return;
        if (editMode) {
            rightButton.setBackgroundResource((R.color.transparent));
            rightButton.setText(R.string.message_module_common_cancel);
        } else {
            rightButton.setBackgroundResource(R.drawable.message_module_common_title_edit);
            rightButton.setText("");
        }
    }

    /**
     * Must run after registerReceiver2, because initPager attaches pagerAdapter and scrolls it to
     * the page index returned by dateView.refresh().
     */
    private void unregisterReceiver2() {
        initTitleViews();
        initMenuViews();
        initPager();
    }

    /**
     * 初始化标题栏相关视图
     */
    private void initTitleViews() {
        backButton = (Button) findViewById(R.id.title_back);
        rightButton = (Button) findViewById(R.id.title_right_txt);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(channelName);
        layoutCenter = findViewById(R.id.layout_center);
        layoutCenter.setOnClickListener(this);
    }


    /**
     * 初始化底部菜单及相关视图
     */
    private void initMenuViews() {
        menuView = findViewById(R.id.include_menu);
        deleteButton = findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);
        markButton = findViewById(R.id.menu_mark_btn);
        markButton.setOnClickListener(this);
        MenuUtils.updateMenuState(false, deleteButton, markButton);
    }

    /**
     * 初始化viewpager及相关视图
     */
    private void initPager() {
        pager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        pager.setScrollEnabled(false);
        pager.setAdapter(pagerAdapter);
        scrollToPage(dateView.refresh());
    }

    /**
     * Edit mode is toggled only when the current page is an AlarmMessageFragment whose
     * isLoadingReady() is true; otherwise the tap is ignored.
     */
    private void handleRightButtonClick() {
        BaseFragment fragment = ((BaseFragment) pagerAdapter.getCurrentFragment());
        if (fragment != null && fragment instanceof AlarmMessageFragment && ((AlarmMessageFragment)fragment).isLoadingReady()) {
            if (editMode) {
                exitEditMode(true);
            } else {
                enterEditMode(true);
            }
        }
    }

    /**
     * 显示删除确认框
     */
    private void showDeleteConfirm() {
        // The activity deletes nothing itself. It posts event_message_delete only after the user
        // confirms, and the cancel button has no listener.
        new CommonAlertDialog.Builder(this)
                .setMessageRes(R.string.message_msg_del_confirm)
                .setConfirmButtonRes(R.string.mobile_common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new DataEvent("event_message_delete"));
                    }
                })
                .setCancelButtonRes(R.string.mobile_common_cancel, null)
                .setCancelable2(false).show();
    }

    /**
     * 发送标记事件
     */
    private void markSelected() {
        // Uses the same readiness check as the edit toggle, so no mark event is posted while the
        // current page is not ready.
        BaseFragment fragment = ((BaseFragment) pagerAdapter.getCurrentFragment());
        if (fragment != null && fragment instanceof AlarmMessageFragment && ((AlarmMessageFragment)fragment).isLoadingReady()) {
            EventBus.getDefault().post(new DataEvent("event_message_mark"));
        }
    }

    @Override
    public void onDayChanged(int position, Date date) {
        scrollToPage(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_delete_btn) {
            showDeleteConfirm();
        } else if (id == R.id.menu_mark_btn) {
            markSelected();
        } else if (id == R.id.title_back) {
            // In edit mode the back button acts as select-all instead of closing the screen.
            if (editMode) {
                toggleSelectAll(v);
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (id == R.id.title_right_txt) {
            handleRightButtonClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_alarm_message);
        registerReceiver2();
        unregisterReceiver2();
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy() each time the screen is destroyed.
        EventBus.getDefault().post(new DataEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key goes through handleRightButtonClick, which leaves edit mode
        // only if the page is ready. It returns true either way, so the back key never closes the
        // activity while editMode is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                handleRightButtonClick();
                return true;// silent event for back button
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(StringEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataEvent) {
            switch (event.getMessage()) {
                case "event_message_selectcount_change":
                    // arg1 is compared with arg2. For example, arg1=2 and arg2=5 enables the menu
                    // and clears the check-all state. With arg1=5 and arg2=5 the menu is enabled
                    // but the check-all state is not set, since only the false case is applied
                    // here.
                    boolean updateMenu = ((DataEvent) event).getArg1() > 0;
                    boolean selectAll = ((DataEvent) event).getArg1() >= ((DataEvent) event).getArg2();
                    if (!selectAll) {
                        setSelectAllState(selectAll);
                    }
                    MenuUtils.updateMenuState(updateMenu, deleteButton, markButton);
                    break;
                case "event_message_exit_editmode":
                    exitEditMode(false);
                    break;
                case "event_message_sweep_enable":
                    // The right button is hidden with INVISIBLE, not GONE, so it keeps its space
                    // in the title bar.
                    Bundle bundle = ((DataEvent) event).getBundle();
                    if (rightButton != null && bundle != null) {
                        boolean enable = bundle.getBoolean("enable");
                        rightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;
                case "event_message_allow_editmode":
                    rightButton.setEnabled(true);
                    break;
                case "event_message_forbid_editmode":
                    rightButton.setEnabled(false);
                    break;
                case "event_message_new_alarm_message_refresh":
                    // The index returned by refresh() is ignored here, so the shown page does not
                    // change.
                    if (dateView != null){
                        dateView.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so registerReceiver2 reads the new extras.
        setIntent(intent);
        registerReceiver2();
        // The rebuilt adapter must be reattached, or the pager would keep the old channel's
        // adapter.
        pager.setAdapter(pagerAdapter);
        if (dateView != null) {
            scrollToPage(dateView.refresh());
        }
        // Posts the edit-mode event so that pages also leave edit mode; if editMode was already
        // false, nothing happens.
        exitEditMode(true);
        titleText.setText(channelName);
    }
}
