/*
 * Hosts a two-tab notification screen: a local tab showing PushFragment, and a cloud tab showing
 * either a login fragment or MessageCenterFragment, swapped in and out of the push_content
 * container. onCreateView inflates the layout, and initView wires the clicks, installs the local
 * list and builds a filter popup; onClick then routes the tab, filter, subscribe and popup-row
 * taps. Which tab is active lives only in the selected flags of localView and cloudView, which the
 * filter and subscribe branches read to pick their target. Filter choices are saved through
 * ConfigAccessor and passed to the active list, and certain event-bus events send the screen back
 * to the local tab.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.CalendarChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.LocalResetEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginExpiredEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Outer containers; only the "usca" argument in initView changes which one is visible.
     */
    private View cloudMode, localMode;
    /**
     * Tab headers whose selected flags are the only record of the active tab.
     */
    private View cloudView, localView;
    private View titleBack;
    private PopupWindow mPopupWindow;

    /**
     * Created once in initView and reused by switchToLocal, so each return to the local tab shows
     * the same instance.
     */
    private PushFragment pushFragment;
    /**
     * Stays null until the cloud tab is opened with a non-empty token; the cloud filter branches
     * check for null before using it.
     */
    private MessageCenterFragment messageCenterFragment;
    /**
     * Popup rows restyled per tab in the title_filter branch before the popup is shown.
     */
    private View pushBoxMessageLayout, pushVtoMessageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.push_center_layout, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Builds the popup full-screen with a transparent background, so a touch outside it dismisses
     * it. Every row routes back to onClick. This must run before any title_filter or row tap,
     * because onClick uses mPopupWindow and these views without null checks.
     */
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_manager_filter_type_pop, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        contentView.findViewById(R.id.push_all_message).setOnClickListener(this);
        contentView.findViewById(R.id.push_camera_message).setOnClickListener(this);
        contentView.findViewById(R.id.push_vto_message).setOnClickListener(this);
        contentView.findViewById(R.id.push_box_message).setOnClickListener(this);
        contentView.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        pushBoxMessageLayout = contentView.findViewById(R.id.push_box_message_layout);
        pushVtoMessageView = contentView.findViewById(R.id.push_vto_message);
    }

    /**
     * localView starts selected, which makes the local tab the default for the filter and
     * subscribe buttons.
     */
    private void initView(View view) {
        cloudMode = view.findViewById(R.id.cloud_mode);
        localMode = view.findViewById(R.id.local_mode);
        // A missing "usca" key reads as false, so local_mode is shown and cloud_mode hidden only
        // when a host sets it to true.
        if (getArguments() != null && getArguments().getBoolean("usca", false)) {
            localMode.setVisibility(View.VISIBLE);
            cloudMode.setVisibility(View.GONE);
        }

        cloudView = view.findViewById(R.id.cloud);
        localView = view.findViewById(R.id.local);
        localView.setSelected(true);
        titleBack = view.findViewById(R.id.title_back);
        cloudView.setOnClickListener(this);
        localView.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        view.findViewById(R.id.title_filter).setOnClickListener(this);
        view.findViewById(R.id.title_subscribe).setOnClickListener(this);

        pushFragment = new PushFragment();
        // The host's own Bundle gets hidden_title and is then shared with PushFragment, so keys
        // such as usca and repush also reach the child. Without host arguments, a fresh bundle
        // carries only hidden_title.
        if(getArguments() != null) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.push_content, pushFragment);
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws once state
        // has been saved, at the cost of possibly losing the transaction on restore.
        fragmentTransaction.commitAllowingStateLoss();

        initPopupWindow();
        // The flag is cleared in the same shared Bundle after DevicePushActivity opens, so a later
        // initView on a recreated view does not open it again.
        if(getArguments() != null && getArguments().getBoolean("repush")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), DevicePushActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            getArguments().putBoolean("repush", false);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated quick taps are dropped for every target, popup rows included.
        if (AppUtils.isFastDoubleClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.title_back:
                AppUtils.goBack(this);
                break;
            case R.id.local:
                switchToLocal();
                break;
            case R.id.cloud:
                // Acts only when switching away from local; tapping the already-selected cloud tab
                // does nothing.
                if (!cloudView.isSelected()) {
                    localView.setSelected(false);
                    cloudView.setSelected(true);
                    // With no token, a login fragment is shown with from=5 and
                    // messageCenterFragment is not created.
                    if(TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                        Fragment messageLoginFragment = new MessageLoginFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 5);
                        messageLoginFragment.setArguments(bundle);
                        FragmentTransaction cloudFragmentTransaction = getChildFragmentManager().beginTransaction();
                        cloudFragmentTransaction.replace(R.id.push_content, messageLoginFragment);
                        cloudFragmentTransaction.commitAllowingStateLoss();
                    } else {
                        // The same instance is reused, but its arguments are rebuilt each time
                        // from the saved message filter type, and loadMessages is called before
                        // the fragment is swapped in.
                        if (messageCenterFragment == null) {
                            messageCenterFragment = new MessageCenterFragment();
                        }
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("from", ConfigAccessor.getInstance(getActivity()).getMessageFilterType());
                        messageCenterFragment.setArguments(bundle1);
                        messageCenterFragment.loadMessages();

                        FragmentTransaction cloudFragmentTransaction = getChildFragmentManager().beginTransaction();
                        cloudFragmentTransaction.replace(R.id.push_content, messageCenterFragment);
                        cloudFragmentTransaction.commitAllowingStateLoss();
                    }
                }
                break;
            case R.id.title_filter:
                // On the local tab the box row is shown and the vto row gets the middle-item
                // background. On the cloud tab the box row is hidden, so vto becomes the last row
                // with the down-item background. On the cloud tab without a token, the popup is
                // not shown at all.
                if (localView.isSelected()) {
                    pushBoxMessageLayout.setVisibility(View.VISIBLE);
                    pushVtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                    mPopupWindow.showAsDropDown(view);
                } else {
                    if(!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                        pushBoxMessageLayout.setVisibility(View.GONE);
                        pushVtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
                        mPopupWindow.showAsDropDown(view);
                    }
                }
                break;
            // The local tab opens DevicePushActivity with no extras; the cloud tab needs a token
            // and adds type 1.
            case R.id.title_subscribe:
                if (localView.isSelected()) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DevicePushActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                } else {
                    if(TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DevicePushActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                }
                break;
            // Rows map to filter codes 0 (all), 1 (camera), 2 (vto) and 3 (box). On the local tab,
            // the code is saved as the push filter and applied directly to pushFragment. On the
            // cloud tab, it is saved as the message filter, and the list reloads only if its
            // fromType differs. For example, with fromType 1, tapping all sets 0, then clears,
            // resets and reloads; tapping camera leaves it alone.
            case R.id.push_all_message:
                if(localView.isSelected()) {
                    ConfigAccessor.getInstance(getActivity()).setPushFilterType(0);
                    pushFragment.setFilterType(0);
                } else {
                    ConfigAccessor.getInstance(getActivity()).setMessageFilterType(0);
                    if(messageCenterFragment != null && messageCenterFragment.fromType != 0) {
                        messageCenterFragment.fromType = 0;
                        messageCenterFragment.clearMessages();
                        messageCenterFragment.resetView();
                        messageCenterFragment.loadMessages();
                    }
                }
                mPopupWindow.dismiss();
                break;
            // Same pattern as push_all_message with code 1.
            case R.id.push_camera_message:
                if(localView.isSelected()) {
                    ConfigAccessor.getInstance(getActivity()).setPushFilterType(1);
                    pushFragment.setFilterType(1);
                } else {
                    ConfigAccessor.getInstance(getActivity()).setMessageFilterType(1);
                    if(messageCenterFragment != null && messageCenterFragment.fromType != 1) {
                        messageCenterFragment.fromType = 1;
                        messageCenterFragment.clearMessages();
                        messageCenterFragment.resetView();
                        messageCenterFragment.loadMessages();
                    }
                }
                mPopupWindow.dismiss();
                break;
            // Same pattern with code 2.
            case R.id.push_vto_message:
                if(localView.isSelected()) {
                    ConfigAccessor.getInstance(getActivity()).setPushFilterType(2);
                    pushFragment.setFilterType(2);
                } else {
                    ConfigAccessor.getInstance(getActivity()).setMessageFilterType(2);
                    if(messageCenterFragment != null && messageCenterFragment.fromType != 2) {
                        messageCenterFragment.fromType = 2;
                        messageCenterFragment.clearMessages();
                        messageCenterFragment.resetView();
                        messageCenterFragment.loadMessages();
                    }
                }
                mPopupWindow.dismiss();
                break;
            // Same pattern with code 3; this row is reachable only on the local tab, since the
            // cloud branch hides its layout.
            case R.id.push_box_message:
                if(localView.isSelected()) {
                    ConfigAccessor.getInstance(getActivity()).setPushFilterType(3);
                    pushFragment.setFilterType(3);
                } else {
                    ConfigAccessor.getInstance(getActivity()).setMessageFilterType(3);
                    if(messageCenterFragment != null && messageCenterFragment.fromType != 3) {
                        messageCenterFragment.fromType = 3;
                        messageCenterFragment.clearMessages();
                        messageCenterFragment.resetView();
                        messageCenterFragment.loadMessages();
                    }
                }
                mPopupWindow.dismiss();
                break;
            // Tapping the popup's outer layout only closes it.
            case R.id.device_manager_add_device_type_layout:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the local tab click and onMessageEvent. The selected flags flip before the
     * transaction, so the filter and subscribe buttons target the local tab at once.
     */
    private void switchToLocal() {
        if (!localView.isSelected()) {
            localView.setSelected(true);
            cloudView.setSelected(false);
            FragmentTransaction localFragmentTransaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
            localFragmentTransaction.replace(R.id.push_content, pushFragment);
            localFragmentTransaction.commitAllowingStateLoss();
        }
    }

    // These events switch the view back to the local push list.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent stringEvent) {
        // Bypasses the fast-double-click guard of onClick, and nothing changes
        // if the local tab is already selected. The local tab is rebuilt without the arguments
        // from the host.
        if(stringEvent instanceof LoginExpiredEvent || stringEvent instanceof CalendarChangedEvent || stringEvent instanceof LocalResetEvent) {
            switchToLocal();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty; this screen does nothing with incoming Message objects.
     */
    @Override
    public void handleMessage(Message message) {

    }
}
