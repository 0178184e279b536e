/*
 * Cloud alarm-record list screen for a single device, built on BaseRecordQueryFragment. Once the
 * base class has read its arguments, readArguments fixes the record type and the public-cloud
 * source. The title bar shows the device name and an edit button that toggles select mode;
 * setEditable shows that button only while records are listed. Day buttons and the date picker
 * change the date and leave select mode. EventBus events refresh the screen when cloud storage
 * becomes open, handle an expired login, and reset to today when the calendar changes. The back
 * key and the back arrow both go to onBackPressed.
 */
package com.mm.android.direct.cloud.storage;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.storage.adapter.VideoPlaybackAdapter;
import com.mm.android.direct.cloud.storage.info.EmptyHolder;
import com.mm.android.direct.cloud.storage.info.TimeInfo;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.eventbus.event.CalendarChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginExpiredEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.ClickThrottle;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements CCTVMainActivity.OnBackKeyListener {

    private String deviceName;
    private ImageView editButton;

    public CloudRecordQueryFragment() {

    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        // The adapter is tied to the device serial from the base class.
        return new VideoPlaybackAdapter(getActivity(), deviceSn);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);
        initTitleBar(contentView);
        return contentView;
    }

    private void initTitleBar(View parent) {
        final ImageView back = (ImageView) parent.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        TextView title = (TextView)parent.findViewById(R.id.title_center);
        // The device is looked up by serial in the account's local device store, and its name
        // becomes the title.
        deviceName = DeviceDao.getInstance(getActivity(), ProviderFactory.getApiAccountCustomProvider().getUsername(3))
                .getDeviceBySN(deviceSn).getDeviceName();
        title.setText(deviceName);
        ImageView rightImageView = (ImageView)parent.findViewById(R.id.title_right_image);
        // Starts invisible, and setEditable makes it visible once records can be selected.
        rightImageView.setVisibility(View.INVISIBLE);
        // The edit button turns select mode (share, download, delete) on and off.
        rightImageView.setImageResource(R.drawable.message_module_common_title_edit);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips select mode by passing the opposite of the current state.
                setSelectAll(!isSelectMode());
            }
        });
        editButton = rightImageView;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Set after the base arguments are read, so these values win over anything the base class
        // set.
        recordType = DeviceEntity2.RecordType.CloudAlarmMsg;
        recordSource = DeviceEntity2.StorageSource.PublicCloud;
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //取消常亮
        }
    }

    @Override
    public void handleEventOnUI(TimeInfo event) {
        // Only time events with the sync-from-device index are used, and the date is reset only
        // when the day differs, which avoids reloading the same day.
        if (event.getIndex() == R.id.calendar_sync_from_device_record) {
            Calendar calendar = event.getTime();
            if (!isSameDay(calendar)) {
                setDate(calendar);
            }
        }
    }

    @Override
    public void onSelectionChanged(boolean isAllSelected) {
        // When every item ends up selected while select mode is on, this leaves select mode
        // through setSelectAll(false).
        if (isAllSelected && isSelectMode()) {
            setSelectAll(false);
        }
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        // Share, download and delete start disabled on every mode change. In select mode
        // pull-to-refresh is turned off and the bottom bar replaces the date title; leaving select
        // mode reverses both.
        ClickThrottle.setViewsEnabled(false, shareLayout, downloadLayout, deleteLayout);
        if (selectAll) {
            pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBar.setVisibility(View.VISIBLE);
            dateSelectTitle.setVisibility(View.GONE);
        } else {
            pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBar.setVisibility(View.GONE);
            dateSelectTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setEditable(boolean editable) {
        // Shown while the day's records are listed; hidden during a query.
        editButton.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video_record_social_share:
            case R.id.ll_video_record_down_load:
                break;
            case R.id.ll_video_record_delete:
                deleteSelected();
                break;
            case R.id.tv_choose_date:
                showDatePicker();
                if (isSelectMode()) {
                    setSelectAll(false);
                }
                break;
            case R.id.rll_date_select_title:
                break;
            case R.id.tv_last_day:
                // The base calendar is changed in place and then applied. Select mode is left
                // because the list changes with the day.
                getCalendar().add(Calendar.DAY_OF_MONTH, -1);
                setDate(getCalendar());
                if (isSelectMode()) {
                    setSelectAll(false);
                }
                break;
            case R.id.tv_next_day:
                getCalendar().add(Calendar.DAY_OF_MONTH, 1);
                setDate(getCalendar());
                if (isSelectMode()) {
                    setSelectAll(false);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Returning false leaves the key event unconsumed, even after the back press has been
        // handled.
        return false;
    }

    @Override
    public void handleQueryMessage(Message msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(EmptyHolder event) {
        // The previous flag is kept so that only a change from not open to open triggers a
        // refresh. A null OpenInfo leaves the flag as it was, and an ErrorCodeException counts as
        // open.
        boolean isLastTime = cloudStorageNotOpen;
        try {
            OpenInfo openInfo = (OpenInfo) ProviderFactory.getChannelCacheProvider().getCloudOpenInfo(channelUuid);
            if (openInfo != null) {
                cloudStorageNotOpen = openInfo.getOpenStatus() == OpenInfo.OpenStatus.NoneOpen || openInfo.getOpenStatus() == OpenInfo.OpenStatus.Fail;
            }
        } catch (ErrorCodeException errorCodeException) {
            cloudStorageNotOpen = false;
        }
        // 如果之前未开启云存储，开通云存储，则刷新当前界面，显示查询录像界面
        if (!cloudStorageNotOpen && isLastTime) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The argument bundle is updated so that later reads of "cloud_storage_not_open"
                // see the new state.
                bundle.putSerializable("cloud_storage_not_open", cloudStorageNotOpen);
            }
            refresh(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {
        // Events are ignored while the fragment is hidden or detached.
        if (!isVisible() || !isAdded()) return;
        if (event instanceof LoginExpiredEvent) {
            handleLoginExpired();
        } else if (event instanceof CalendarChangedEvent) {
            // A calendar change resets the list to today.
            setDate(Calendar.getInstance());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("blue", "CloudRecordQueryFragment onResume", null);
        if (adapter != null) {
            // On each resume the adapter reloads its password and redraws, so the records shown
            // match the current password.
            adapter.refreshPassword();
            adapter.notifyDataSetChanged();
        }

    }
}
