/*
 * Lists one device channel's video records for a chosen day in a two-column pull-to-refresh grid,
 * with paging, day picking, multi-select and delete. A day query asks for public cloud records
 * when the record type and authorities allow; otherwise it asks for private cloud records and, if
 * those are empty or fail, for local records, each source filling the adapter under its own record
 * kind. startTime and endTime are shared paging cursors that setDayRange resets for each day. Only
 * one query callback and one delete callback live at a time, and each new one cancels its
 * predecessor. onCreateView must build the views and adapter before setDate runs the first query.
 */
package com.mm.android.direct.cloud.storage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.app.ProviderFactory;
import com.mm.android.base.devicemain.DeviceMainEvents;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cloud.storage.adapter.PlaybackAdapterListener;
import com.mm.android.direct.cloud.storage.adapter.VideoPlaybackAdapter;
import com.mm.android.direct.cloud.storage.info.DeviceEntityHolder;
import com.mm.android.direct.cloud.storage.info.TimeInfo;
import com.mm.android.direct.cloud.storage.model.RecordInfo;
import com.mm.android.direct.cloud.storage.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.error.ErrorCodeUtil;
import com.mm.android.mobilecommon.eventbus.event.CloudCacheEvent;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.ClickThrottle;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.mobilecommon.utils.DensityUtil;
import com.mm.android.mobilecommon.utils.EventPoster;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.usermodule.callback.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for record-list screens; it receives the grid's pull gestures, the adapter's selection
 * events and the host's back key. The subclass layout must contain every view id looked up in
 * onCreateView, since those lookups are cast without checks.
 */
public abstract class BaseRecordQueryFragment extends BaseFragment
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, PlaybackAdapterListener,
        CCTVMainActivity.OnBackKeyListener {
    protected DeviceEntity2.StorageSource recordSource;
    /**
     * Built once in onCreateView and kept, so a later onCreateView returns the same view instead
     * of inflating again.
     */
    private View rootView;
    protected TextView emptyView;
    protected LinearLayout emptyLayout;
    protected PullToRefreshStickyListHeadersGridView pullToRefreshGrid;
    protected GridView gridView;
    protected ImageView lastDayButton;
    protected ImageView nextDayButton;
    protected TextView dateText;
    protected LinearLayout dateSelectTitle;
    protected LinearLayout shareLayout;
    protected LinearLayout downloadLayout;
    protected LinearLayout deleteLayout;
    protected LinearLayout bottomBar;
    /**
     * Created by the subclass in onCreateView; while it is null, hasNoContext and isReady report
     * the screen as unusable, which stops queries and drops callback answers.
     */
    protected VideoPlaybackAdapter adapter;

    /**
     * Filled from the argument keys DEVICE_SNCODE, CHANNEL_INDEX and CHANNEL_UUID; channelIndex
     * must parse as an integer because every query passes Integer.valueOf(channelIndex) to
     * setRecordType.
     */
    protected String deviceSn;
    protected String channelIndex;
    protected String channelUuid;

    // 区分是否从分享进来
    protected boolean isShareFrom = false;
    /**
     * The three authority flags default to true when the argument is absent; video and
     * cloud-manage authority together decide whether public records are queried, local authority
     * whether local records are.
     */
    protected boolean hasLocalRecordAuthority = true;
    protected boolean hasVideoRecordAuthority = true;
    protected boolean hasCloudManageAuthority = true;

    protected boolean cloudStorageNotOpen = false;

    /**
     * Chooses the back target in onBackPressed: 0 calls showAccountFragment, 1
     * openPlayParentFragment, 2 goes to the event tab host; it is read from
     * CLOUD_STORAGE_PARENT_INDEX.
     */
    protected int parentIndex = 0;

    // 搜索时间段
    protected long startTime;
    /**
     * Paging cursors in milliseconds: setDayRange sets both to the current day, updateEndTime
     * pulls endTime earlier after a full public page, and updateStartTime pushes startTime later
     * after each private or local page.
     */
    protected long endTime;
    /**
     * Chooses the query path: CloudAlarmMsg and CloudHeaderDetect allow public records, DeviceAll
     * allows local records. It must be non-null when a query starts, because the query builders
     * call getDescription() on it.
     */
    protected DeviceEntity2.RecordType recordType;

    /**
     * Shared by the public, private and local queries; each stores its callback here after
     * cancelling the previous one, so only the newest request's answer is used.
     */
    protected ResultCallback queryCallback;
    protected ResultCallback deleteCallback;
    /**
     * Handed to the playback page under the key string_param when a record is opened.
     */
    protected String extraString;

    /**
     * The single alert dialog; cancelDialog dismisses a visible one before a new dialog is built.
     */
    protected LCAlertDialog dialog;
    /**
     * Uses the runtime class, so log lines carry the subclass name.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * The day being shown; queries and day deletes derive their range from it, and the date
     * picker's result replaces it.
     */
    protected Calendar calendar = Calendar.getInstance();

    // 多项选择，选中项记录
    protected ArrayList<DeviceEntity2> selectedRecords = null;
    /**
     * True while a refresh is pending; the query callbacks then remove their own source's old
     * records before adding the new page, and onQueryFinished resets it.
     */
    protected boolean isRefreshing = false;
    /**
     * True while public paging of the day may go on; onNoRecords clears it once a short or empty
     * page ends the public records, and loadMoreRecords then reports that nothing more is left.
     */
    protected boolean isDayQuery = false;

    // day value of the last check, used to refresh after the date has changed
    private int lastResumeDay = DateUtil.getCurrentDay();

    // /////////////////////////////////////模版方法///////////////////////////////////////////////////

    /**
     * 界面布局创建函数, 子类实现特有布局
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 适配器创建函数, 子类实现特有adapter
     */
    public abstract VideoPlaybackAdapter createAdapter();

    /**
     * 查询消息处理, 子类实现
     */
    public abstract void handleQueryMessage(Message msg);

    // ///////////////////////////////////////////////////////////////////////////////////////////////

    // ////////////////////////////////////公共方法///////////////////////////////////////////////////
    /**
     * The login has expired: the host shows its sign-in page, as when no login token is left.
     */
    protected void handleLoginExpired() {
        // The loading dialog is closed first so it does not stay over the next page; only
        // CCTVMainActivity and DoorActivity hosts are switched, each with the argument its class
        // takes here, and other hosts get no switch.
        dismissProgressDialog();
        if (getActivity() instanceof CCTVMainActivity) {
            ((CCTVMainActivity) getActivity()).showFragmentWithFrom(3);
        } else if (getActivity() instanceof DoorActivity) {
            ((DoorActivity) getActivity()).showFragmentWithFrom(4);
        }
    }

    /**
     * 取消回调
     */
    protected void cancelCallback(ResultCallback callback) {
        // Null is accepted because the callbacks only exist after the first query or delete has
        // created them.
        if (null != callback) {
            callback.cancel();
        }
    }

    /**
     * Shows a short toast with the given text.
     */
    protected void showToast(String errorMessage) {
        this.showToast(errorMessage, 0);
    }

    /**
     * 设置日期
     */
    protected void setDate(Calendar calendar) {
        // Returns without querying when the adapter or activity is missing, in which case
        // hasNoContext also puts the no-record text on the empty view; a null calendar is ignored
        // and the previous day stays.
        if (hasNoContext() || null == calendar) {
            return;
        }

        // The picked instance itself becomes the shared day, so later refreshes, pages and day
        // deletes use it directly.
        this.calendar = calendar;
        AppLog.debug(logTag, "Calendar" + calendar.get(Calendar.DAY_OF_MONTH));

        // 没有下一天选择
        ClickThrottle.setVisible(DateUtil.isBeforeToday(calendar), new View[]{nextDayButton});

        String date = formatDate(calendar);
        this.dateText.setText(date);
        if (adapter != null) {
            // 清空默认adapter数据
            adapter.clear();
        }
        // 显示刷新loading
        this.showProgressDialog(R.string.common_msg_wait, false);
        // Recomputes startTime and endTime for the new day, discarding any cursor moved while
        // paging the previous day.
        if (null != this.calendar) {
            setDayRange(this.calendar);
        }
        this.adapter.setEnabled(true);
        // Cancels the pending query and any pending delete; their callbacks return early once
        // isCancelled() is true, so an answer for the old day does not add records to the new one.
        cancelQueries();
        // 屏蔽编辑功能
        setEditable(false);
        // Marks that public paging may continue for this day; the query below still picks the
        // public, private or local path from the record type and authorities.
        isDayQuery = true;
        this.queryPublicRecords(startTime, endTime, deviceSn, channelIndex, recordType);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back triggers onBackPressed, yet false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Common end of a request: clears isRefreshing, ends the pull-to-refresh animation and closes
     * the loading dialog; the query callbacks, onNoRecords, refresh and deleteRecords call it.
     */
    protected void onQueryFinished() {
        isRefreshing = false;
        pullToRefreshGrid.onRefreshComplete();
        dismissProgressDialog();
    }

    /**
     * Shows a short toast with the given string resource.
     */
    protected void showMessage(int resStringId) {
        this.showResToast(resStringId, 0);
    }

    /**
     * pull down: refresh records
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Set before refresh so the coming callback knows to drop old records; refresh sets it
        // once more after its own onQueryFinished call has cleared it.
        this.isRefreshing = true;
        this.refresh(true);
    }

    /**
     * pull up: load more records
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // fromFooter true lets loadMoreRecords put the no-more label on the footer when nothing is
        // left to load.
        loadMoreRecords(true);
    }

    /**
     * 删除云录像
     */
    protected void confirmDelete(final ArrayList<DeviceEntity2> records) {
        // A visible earlier dialog is dismissed first, so only one alert exists at a time.
        cancelDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.play_module_alarm_video_records_delete_tip)
                .setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int which, boolean isChecked) {
                        // When the adapter reports every item selected and more than one record is
                        // passed, the whole day is deleted by time range instead of by record; for
                        // example five records all selected go to deleteDayRecords, while a single
                        // selected record always goes to deleteRecords.
                        if (adapter != null && adapter.isAllSelected() && records.size() != 1) {
                            deleteDayRecords();
                        } else {
                            deleteRecords(records);
                        }
                    }
                }).setCancelButton(R.string.mobile_common_cancel, null).create();
        // Shown through the fragment manager without a tag; cancelDialog reaches it through the
        // field.
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Enables or disables editing; implemented by subclasses.
     */
    protected abstract void setEditable(boolean editable);

    // /////////////////////////////////////////////////////////////////////////////////////////////////

    public int getParentIndex() {
        return parentIndex;
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // The share bar gets true only for exactly one selected record; download and delete get
        // true for any non-zero count and only with cloud-manage authority, so a count of 3 turns
        // on download and delete without share.
        ClickThrottle.setVisible(count == 1, new View[]{shareLayout});
        ClickThrottle.setVisible(count != 0 && hasCloudManageAuthority, downloadLayout, deleteLayout);
    }

    private void bindAdapter() {
        if (null != adapter) {
            // Registers this fragment for the adapter's selection and edit-mode events;
            // onCreateView calls it before the adapter is attached to the grid.
            adapter.setListener(this);
        }
    }

    @SuppressLint("HandlerLeak")
    private void deleteDayRecords() {
        // The previous delete callback is cancelled before the new one is stored, so at most one
        // delete answer is handled.
        cancelCallback(deleteCallback);
        deleteCallback = new ResultCallback() {
            @Override
            public void onResult(Message message) {
                // Drops the answer when the fragment is detached or the adapter is gone, or when a
                // later delete or cancelQueries has cancelled this callback.
                if (!isReady() || isCancelled()) {
                    return;
                }

                dismissProgressDialog();
                // what 1 carries a Boolean delete result in obj; any other value is handled as
                // failure, with an error code in arg1 that ErrorCodeUtil turns into the toast
                // text.
                if (message.what == 1) {
                    boolean isDeleted = (Boolean) (message.obj);
                    // On success a clone of the day is posted, so a receiver that changes it
                    // leaves this screen's calendar untouched.
                    if (isDeleted) {
                        // 通知数据更新
                        EventPoster.postRecordDeleted((Calendar) calendar.clone());
                        showToast(getResources().getString(R.string.play_module_delete_success));
                    } else {
                        showMessage(R.string.play_module_delete_failed);
                    }
                } else {
                    String erroMessage = ErrorCodeUtil.getErrorMessage(message.arg1, getActivity());
                    showToast(erroMessage);
                }
            }
        };
        this.showProgressDialog(R.string.common_msg_wait, false);
        // The range is the whole shown day, from 00:00:00.000 to 23:59:59.000 in the calendar's
        // time zone, and no record list is sent.
        ProviderFactory.getRecordProvider().deleteRecordsByTime(deviceSn, channelIndex, recordType,
                this.getDayStartMillis(), this.getDayEndMillis(), deleteCallback);
    }

    /**
     * Deletes exactly the passed records through the record provider; unlike deleteDayRecords, its
     * answer also ends the pull-to-refresh animation by way of onQueryFinished.
     */
    private void deleteRecords(List<DeviceEntity2> records) {
        List<Long> recordIds = new ArrayList<>();
        for (DeviceEntity2 record : records) {
            recordIds.add(Long.valueOf(record.getRecordId()));
        }
        cancelCallback(deleteCallback);
        deleteCallback = new ResultCallback() {
            @Override
            public void onResult(Message message) {
                if (!isReady() || isCancelled()) {
                    return;
                }

                onQueryFinished();
                if (message.what == 1) {
                    boolean isDeleted = (Boolean) (message.obj);
                    if (isDeleted) {
                        AppLog.debug(logTag, "deleteCloudRecordBatchisDeleted");
                        // Here the calendar field itself is posted, not a clone as in
                        // deleteDayRecords.
                        showToast(getResources().getString(R.string.play_module_delete_success));
                        // 通知数据更新
                        EventPoster.postRecordDeleted(calendar);
                    } else {
                        showMessage(R.string.play_module_delete_failed);
                    }
                } else {
                    String erroMessage = ErrorCodeUtil.getErrorMessage(message.arg1, getActivity());
                    showToast(erroMessage);
                }
            }
        };
        this.showProgressDialog(R.string.common_msg_wait, false);
        ProviderFactory.getRecordProvider().deleteRecords(records, deviceSn, channelIndex, recordType,
                deleteCallback);
    }

    private String formatDate(Calendar calendar) {
        // A new formatter is made on each call; the pattern gives a four-digit year, two-digit
        // month and two-digit day separated by slashes, in the default locale.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(calendar.getTime());
    }

    private void cancelQueries() {
        // Cancels the delete and then the query; either may still be null.
        cancelCallback(deleteCallback);
        cancelCallback(queryCallback);
    }

    private long getDayStartMillis() {
        // Works on a clone so the shared calendar keeps its time of day; getCalendar creates a
        // calendar when the field is null.
        Calendar currentCalender = (Calendar) getCalendar().clone();
        currentCalender.set(Calendar.HOUR_OF_DAY, 0);
        currentCalender.set(Calendar.MINUTE, 0);
        currentCalender.set(Calendar.SECOND, 0);
        currentCalender.set(Calendar.MILLISECOND, 0);
        return currentCalender.getTimeInMillis();
    }

    private long getDayEndMillis() {
        Calendar currentCalender = (Calendar) getCalendar().clone();
        // Ends at 23:59:59 with milliseconds zeroed, the same day end that setDayRange uses.
        currentCalender.set(Calendar.HOUR_OF_DAY, 23);
        currentCalender.set(Calendar.MINUTE, 59);
        currentCalender.set(Calendar.SECOND, 59);
        currentCalender.set(Calendar.MILLISECOND, 0);
        return currentCalender.getTimeInMillis();
    }

    protected void updateStartTime(List<DeviceEntity2> records) {
        // Uses the last item of the page, so the list must be non-empty; the next private or local
        // page starts one second after that record ends, for example an end of 5,000,000 ms gives
        // a startTime of 5,001,000.
        startTime = records.get(records.size() - 1).getEndTime() + 1000L; // 防止重复
    }

    protected void updateEndTime(List<DeviceEntity2> records) {
        // The next public page ends one second before the last record's start, for example a start
        // of 8,000,000 ms gives an endTime of 7,999,000; the list must not be empty.
        endTime = records.get(records.size() - 1).getStartTime() - 1000L; // 防止重复
    }

    /**
     * Re-runs the current day from its first page. true comes from pull-down and the day change in
     * onResume and sets the grid refreshing before calling onQueryFinished; false comes from the
     * cache event and shows the loading dialog instead.
     */
    protected void refresh(boolean refreshing) {
        if (hasNoContext()) {
            return;
        }
        pullToRefreshGrid.setRefreshing(refreshing);
        if (refreshing) {
            onQueryFinished();
        } else {
            this.showProgressDialog(R.string.common_msg_wait, false);
        }
        // Cancelling before the new query keeps a late answer for an older range from being mixed
        // into the new list.
        cancelQueries();
        if (null != this.calendar) {
            setDayRange(calendar);
        }
        this.adapter.setEnabled(true);
        // Set after onQueryFinished, which clears it, so the coming callback removes its source's
        // old records before adding the new page.
        isRefreshing = true;
        // 查询过程中.不能编辑
        setEditable(false);
        isDayQuery = true;
        // Starts again from the day's first page, because setDayRange has just reset both cursors.
        this.queryPublicRecords(startTime, endTime, deviceSn, channelIndex, recordType);
    }

    protected void saveArguments(Bundle args) {
        // Uses the same keys that readArguments reads, so the values can be read back from such a
        // bundle.
        args.putString("DEVICE_SNCODE", deviceSn);
        args.putString("CHANNEL_INDEX", channelIndex);
        args.putString("CHANNEL_UUID", channelUuid);
        args.putBoolean("issharefrom", isShareFrom);

        args.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        args.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        args.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);
        args.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
    }

    protected void onNoRecords() {
        // Called when a public page is empty or shorter than a full page. With no records of any
        // kind the empty view replaces the grid; otherwise public paging ends: isDayQuery is
        // cleared, the adapter disabled, loading stopped and editing allowed again.
        if (adapter.isAllEmpty()) {
            this.showEmptyView(true);
        } else {
            isDayQuery = false;
            adapter.setEnabled(false);
            onQueryFinished();
            setEditable(true);
        }
    }

    /**
     * Restarts the query of the current day with the private cloud records.
     */
    private void refreshPublicRecords() {
        // queryPublicRecords sends the day here when public records are skipped for the record
        // type or authorities; like setDate it returns early without context.
        if (hasNoContext()) {
            return;
        }
        // Outside a pull gesture the loading dialog is shown and old private records are removed
        // at once; during a pull the callback removes them instead through isRefreshing.
        if (pullToRefreshGrid != null && !pullToRefreshGrid.isRefreshing()) {
            this.showProgressDialog(R.string.common_msg_wait, false);
            if (adapter != null) {
                adapter.removePrivateRecords();
            }
        }
        // Resets the cursors to the whole day, so the private query starts at the day's first
        // moment.
        if (null != calendar) {
            setDayRange(calendar);
        }
        if (adapter != null) {
            adapter.setEnabled(true);
        }
        // The day start and end travel as beginTime and queryRange.
        queryPrivateRecords(startTime, endTime, deviceSn, channelIndex, recordType);
    }

    /**
     * Restarts the query of the current day with the local records.
     */
    private void refreshCloudRecords() {
        // Called by the private query callback when the day has no private records or the private
        // query fails with none loaded; it moves the day on to local records.
        if (hasNoContext()) {
            return;
        }
        if (pullToRefreshGrid != null && !pullToRefreshGrid.isRefreshing()) {
            this.showProgressDialog(R.string.common_msg_wait, false);
            if (adapter != null) {
                adapter.removeLocalRecords();
            }
        }
        if (null != calendar) {
            setDayRange(calendar);
        }
        queryLocalRecords(startTime, endTime, deviceSn, channelIndex, recordType);
    }

    /**
     * These adapter selection events need no action here; the action buttons follow
     * onSelectedCountChanged instead.
     */
    @Override
    public void onSelectionChanged(boolean selected) {

    }

    @Override
    public void onAllSelected(boolean selected) {
    }

    @Override
    public void onSelectAllChanged(boolean selected) {

    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Passes the edit flag straight to showEmptyView: true hides the grid and shows the empty
        // layout, false shows the grid.
        showEmptyView(editMode);
    }

    protected void readArguments() {
        // Runs on every onCreateView, so the fields follow the current arguments even when the
        // cached view is reused; with no arguments the current values stay.
        Bundle data = getArguments();
        if (null != data) {
            channelUuid = data.getString("CHANNEL_UUID");
            channelIndex = data.getString("CHANNEL_INDEX");
            deviceSn = data.getString("DEVICE_SNCODE");
            isShareFrom = data.getBoolean("issharefrom", false);

            // A missing authority key means allowed, missing share and not-open flags mean false,
            // and a missing parent index means 0.
            hasLocalRecordAuthority = data.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
            hasVideoRecordAuthority = data.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
            hasCloudManageAuthority = data.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
            cloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
            parentIndex = data.getInt("CLOUD_STORAGE_PARENT_INDEX", 0);
        }
    }

    protected void setSelectAll(boolean selectAll) {
        if (null != adapter) {
            // Forwards the flag to the adapter's setEditMode; without an adapter nothing happens.
            adapter.setEditMode(selectAll);
        }
    }

    /**
     * Subscribed to TimeInfo events on the main thread but does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(TimeInfo calendar1) {
    }

    protected void showDatePicker() {
        // Fast double taps and a detached fragment are ignored.
        if (ClickThrottle.isFastDoubleClick() || getActivity() == null) {
            return;
        }

        // A picker already added under its class-name tag is shown again instead of adding a
        // second one.
        RecordCalendarFragment mCalendarFragment = (RecordCalendarFragment) getChildFragmentManager()
                .findFragmentByTag(RecordCalendarFragment.class.getSimpleName());

        // The values are written into this fragment's own argument bundle, which is then handed to
        // newInstance, so they also stay in this fragment's arguments.
        Bundle mOmDate = getArguments();
        mOmDate.putSerializable("calendar", getCalendar());
        mOmDate.putSerializable("TYPE", recordType);
        mOmDate.putString("DEVICE_SNCODE", deviceSn);
        mOmDate.putString("CHANNEL_INDEX", channelIndex);
        mOmDate.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        mOmDate.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        mOmDate.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);
        if (mCalendarFragment == null) {
            mCalendarFragment = RecordCalendarFragment.newInstance(mOmDate);
            // The picker is added over root_layout with popup animations and put on the back
            // stack; commitAllowingStateLoss lets the commit run even after state has been saved.
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit)
                    .add(R.id.root_layout, mCalendarFragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(mCalendarFragment).commitAllowingStateLoss();
        }

        // The listener is set on each open, for a new or a reused picker, and each picked day goes
        // through setDate, which starts a new query.
        mCalendarFragment.setOnDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar selected) {
                setDate(selected);
            }
        });
    }

    protected boolean isSameDay(Calendar calendar2) {
        // Compares year, month and day of the shown day with the argument and ignores the time;
        // adding 1 to both months leaves the result unchanged.
        Calendar c = calendar;
        if (c.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && (c.get(Calendar.MONTH) + 1) == (calendar2.get(Calendar.MONTH) + 1)
                && c.get(Calendar.DATE) == (calendar2.get(Calendar.DATE))) {
            return true;
        }
        return false;
    }

    protected void cancelDialog() {
        // A dialog that is not visible is neither dismissed nor cleared from the field.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    protected void deleteSelected() {
        // getSelectedRecords returns a fresh list, never null, and it is kept in the field that
        // the single-record download dialog later changes.
        selectedRecords = getSelectedRecords();
        if (selectedRecords != null && selectedRecords.size() != 0) {
            // For one record, a download task for it leads to the download-aware dialog with the
            // first task found; without a task the normal confirmation runs.
            if (selectedRecords.size() == 1) {
                // 查询当前下载任务
                List<DownloadTask> cloudRecordDownloadTasks = ProviderFactory.getCloudRecordDownloadProvider()
                        .findDownloadTasks(selectedRecords);
                // 如果该录像下载中
                if (cloudRecordDownloadTasks != null && cloudRecordDownloadTasks.size() != 0) {
                    showDeleteConfirm(cloudRecordDownloadTasks.get(0));
                } else {
                    confirmDelete(selectedRecords);
                }
            } else {
                // For several records, any download task among them shows the conflict dialog,
                // whose confirm deletes them by record; without tasks confirmDelete may delete the
                // whole day instead.
                List<DownloadTask> cloudRecordDownloadTasks = ProviderFactory.getCloudRecordDownloadProvider()
                        .findDownloadTasks(selectedRecords);
                // 如果录像下载中
                if (cloudRecordDownloadTasks != null && cloudRecordDownloadTasks.size() != 0) {
                    showDeleteAllConflictDialog(selectedRecords);
                } else {
                    confirmDelete(selectedRecords);
                }
            }
        }
    }

    private void showDeleteAllConflictDialog(final List<DeviceEntity2> records) {
        // The cancel listener is empty, so cancelling leaves the selection and records as they
        // are.
        cancelDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_msg_title)
                .setMessage((CharSequence) getResources().getString(R.string.play_module_delete_all_conflict))
                .setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int which, boolean isChecked) {

                    }
                }).setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int which, boolean isChecked) {
                        // Deletes by record even when every record is selected, never through the
                        // day-range delete.
                        deleteRecords(records);
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
    }

    /*
     * 从选中的录像中移除正在下载的那条
     */
    private List<DeviceEntity2> removeRecordOf(DownloadTask targetDownloadTask, List<DeviceEntity2> selectedRecords) {
        // Starts from a new blank entity, so when no selected record has the task's record id that
        // blank entity is handed to remove; when several match, the last one is taken.
        DeviceEntity2 targetRecord = new DeviceEntity2();
        for (DeviceEntity2 selectedRecordModel : selectedRecords) {
            if (targetDownloadTask.getRecordId() == (selectedRecordModel.getRecordId())) {
                targetRecord = selectedRecordModel;
            }
        }
        // The passed list is changed in place and returned, so the caller's field loses the record
        // as well.
        selectedRecords.remove(targetRecord);
        return selectedRecords;
    }

    // 选择单个录像的时候
    private void showDeleteConfirm(final DownloadTask downloadTask) {
        cancelDialog();
        // The dialog title is the download task's url.
        dialog = new LCAlertDialog.Builder(getActivity()).setTitleText(downloadTask.getUrl())
                .setMessage((CharSequence) getResources().getString(R.string.play_module_alarm_video_record_delete_msg))
                .setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int which, boolean isChecked) {
                        // 移除掉下载的录像
                        List<DeviceEntity2> selectedRecords = removeRecordOf(downloadTask, BaseRecordQueryFragment.this.selectedRecords);
                        // Cancel removes the record being downloaded and deletes the rest; reached
                        // from deleteSelected with one record, a matching id leaves the list empty
                        // and nothing is deleted.
                        if (selectedRecords.size() >= 1) {
                            deleteRecords(selectedRecords);
                        }
                    }
                }).setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int which, boolean isChecked) {
                        // Confirm deletes every selected record, the one being downloaded
                        // included.
                        deleteRecords(selectedRecords);
                    }
                }).create();

        dialog.show(getFragmentManager(), null);
    }

    protected ArrayList<DeviceEntity2> getSelectedRecords() {
        // Always returns a new list, empty when there is no adapter or no selection, so callers
        // may change it freely.
        ArrayList<DeviceEntity2> selectedRecords = new ArrayList<DeviceEntity2>();
        if (adapter != null && adapter.hasSelection()) {
            selectedRecords.addAll(adapter.getSelectedEntities());
        }
        return selectedRecords;
    }

    /**
     * 设置日期选择范围
     */
    protected void setDayRange(Calendar calendar) {
        // Clones so the shared calendar keeps its time. Example: a calendar at 14:35 gives
        // startTime at 00:00:00.000 and endTime at 23:59:59.000 of that day, both taken in the
        // calendar's time zone.
        Calendar calendar1 = (Calendar) calendar.clone();
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        startTime = calendar1.getTimeInMillis();
        calendar1.set(Calendar.HOUR_OF_DAY, 23);
        calendar1.set(Calendar.MINUTE, 59);
        calendar1.set(Calendar.SECOND, 59);
        calendar1.set(Calendar.MILLISECOND, 0);

        endTime = calendar1.getTimeInMillis();

    }

    protected void showEmptyView(boolean show) {
        // The loading dialog is closed in both branches.
        dismissProgressDialog();
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            pullToRefreshGrid.setVisibility(View.GONE);
            dismissProgressDialog();
        } else {
            emptyView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            pullToRefreshGrid.setVisibility(View.VISIBLE);
        }
    }

    protected boolean hasNoContext() {
        // Besides answering, it puts the no-record text and image on the empty view when the
        // screen cannot be used; emptyView must already exist, so it is only valid after
        // onCreateView.
        boolean isEmpty = adapter == null || getActivity() == null;
        if (isEmpty) {
            if (null != adapter) {
                adapter.clear();
            }
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cloudstorage_body_picture_bg, 0, 0);
            emptyView.setText(R.string.play_module_media_play_no_record_here);
        }
        return isEmpty;
    }

    protected boolean isReady() {
        // Query and delete callbacks check this before touching views, since their answers can
        // arrive after the fragment is detached.
        return getActivity() != null && this.isAdded() && null != adapter;
    }

    protected Calendar getCalendar() {
        // Recreates a calendar for now if the field was cleared.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    protected boolean isSelectMode() {
        return (adapter != null && adapter.isEditMode());
    }

    public void onBackPressed() {
        // Values other than 0, 1 and 2, and hosts not listed for a value, do nothing.
        if (parentIndex == 0) {
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).showAccountFragment();

            } else if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).showAccountFragment();
            }
        } else if (parentIndex == 1) {
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).openPlayParentFragment();
            } else if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).openPlayParentFragment();
            }
        } else if (2 == parentIndex) {
            if (getActivity() instanceof PushEventsTabActivity) {
                ((PushEventsTabActivity) getActivity()).switchTab(new int[]{1});
            } else if (getActivity() instanceof DoorPushEventsTabActivity) {
                ((DoorPushEventsTabActivity) getActivity()).showEventList();
            }

        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with either push-event tab host; other hosts get no call.
        if (null != getActivity()) {
            if (getActivity() instanceof PushEventsTabActivity) {
                ((PushEventsTabActivity) getActivity()).registerFragment(this);
            } else if (getActivity() instanceof DoorPushEventsTabActivity) {
                ((DoorPushEventsTabActivity) getActivity()).registerFragment(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the cached-view check, so they are refreshed on every view
        // creation.
        readArguments();
        // Views, adapter and listeners are set up only once; a second onCreateView returns the
        // same root and starts no new query.
        if (rootView == null && null != getActivity()) {

            rootView = createContentView(inflater, container);
            emptyView = (TextView) rootView.findViewById(R.id.video_null);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_null);
            pullToRefreshGrid = (PullToRefreshStickyListHeadersGridView) rootView
                    .findViewById(R.id.pull_to_refresh_record_grid_view);
            pullToRefreshGrid.setVisibility(View.VISIBLE);
            pullToRefreshGrid.setOnRefreshListener(this);

            gridView = pullToRefreshGrid.getRefreshableView();
            // Two columns with 20 dp spacing converted to pixels; the transparent selector and
            // cache hint drop the default press highlight.
            gridView.setNumColumns(2);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setHorizontalSpacing(DensityUtil.dip2px(getActivity(), 20));
            gridView.setVerticalSpacing(DensityUtil.dip2px(getActivity(), 20));

            lastDayButton = (ImageView) rootView.findViewById(R.id.tv_last_day);
            nextDayButton = (ImageView) rootView.findViewById(R.id.tv_next_day);
            dateText = (TextView) rootView.findViewById(R.id.tv_choose_date);
            dateSelectTitle = (LinearLayout) rootView.findViewById(R.id.rll_date_select_title);
            shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_social_share);
            downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_down_load);
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_delete);
            bottomBar = (LinearLayout) rootView.findViewById(R.id.ll_video_record_bottom_bar);

            // The subclass adapter is created and its listener bound before it is attached, so
            // selection events reach this fragment from the start.
            adapter = createAdapter();
            bindAdapter();
            gridView.setAdapter(adapter);

            bindListeners();
            // Runs the first query for the current day; it comes last because setDate needs the
            // adapter, the date views and the grid set up above.
            setDate(calendar);
        }
        return rootView;
    }

    private void bindListeners() {
        // The date title, the date text, both arrows and the three action bars all route to
        // onClick, which subclasses implement.
        dateSelectTitle.setClickable(true);
        dateSelectTitle.setOnClickListener(this);

        gridView.setOnItemClickListener(itemClickListener);

        lastDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        dateText.setOnClickListener(this);

        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Pending query and delete callbacks are cancelled and a visible dialog closed, so no
        // answer updates a destroyed screen.
        super.onDestroy();
        this.cancelQueries();
        this.cancelDialog();
    }

    /**
     * Runs on a background thread, so the adapter change is posted to the UI thread; it is skipped
     * when the fragment is no longer ready.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final DeviceEntityHolder deviceEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadTask entity = deviceEntity.getEntity();
                    // Marks the item with the task's record id as downloaded and redraws the grid.
                    if (isReady() && adapter != null) {
                        adapter.markDownloaded(entity.getRecordId());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A cache removal reloads the day with the loading dialog instead of the pull animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(CloudCacheEvent event) {
        refresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getActivity()) {
            // Locks the host to portrait each time this screen resumes.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // An empty login token sends the host through the same page switch as handleLoginExpired,
        // without closing the loading dialog.
        String string = ProviderFactory.getAccountProvider().getLoginToken();
        if (TextUtils.isEmpty(string)) {
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).showFragmentWithFrom(3);
            } else if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).showFragmentWithFrom(4);
            }
        }
        // 切换隔天刷新数据
        if (lastResumeDay != DateUtil.getCurrentDay()) {
            // Example: created on one day and resumed after midnight, the stored day differs, so
            // the shown calendar day is reloaded and the new day stored, which keeps later resumes
            // that day from reloading again.
            refresh(true);
            lastResumeDay = DateUtil.getCurrentDay();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // The fields go into the saved state under the argument keys.
        super.onSaveInstanceState(outstate);
        saveArguments(outstate);
    }

    /**
     * 查询录像
     */
    public void queryPublicRecords(long startTime, long endTime, String deviceSn, String channelIndex,
            DeviceEntity2.RecordType recordType) {
        // Cancels any earlier query first, whichever source started it, since all of them share
        // queryCallback.
        cancelCallback(queryCallback);
        // Public records are queried only for CloudAlarmMsg or CloudHeaderDetect and with video or
        // cloud-manage authority; this test reads the field recordType, not the parameter.
        // Otherwise the day goes to refreshPublicRecords, which queries private records.
        if ((this.recordType != DeviceEntity2.RecordType.CloudAlarmMsg
                && this.recordType != DeviceEntity2.RecordType.CloudHeaderDetect)
                || (!hasVideoRecordAuthority && !hasCloudManageAuthority)) {
            refreshPublicRecords();
        } else {
            queryCallback = new ResultCallback() {
                @Override
                public void onResult(Message message) {
                    if (!isReady() || isCancelled()) {
                        return;
                    }

                    if (pullToRefreshGrid != null) {
                        // During a refresh the old public records are removed once the answer is
                        // in, so the grid is replaced rather than doubled.
                        if (isRefreshing && adapter != null && !adapter.isPublicEmpty()) {
                            adapter.removePublicRecords();
                        }
                    }
                    switch (message.what) {
                    // what 1 and 3 both carry a record list in obj.
                    case 1:
                    case 3:
                        @SuppressWarnings("unchecked")
                        List<DeviceEntity2> records = (List<DeviceEntity2>) message.obj;
                        if (records == null || records.isEmpty()) {
                            onNoRecords();
                        } else {
                            adapter.addRecords(records, RecordInfo.RecordType.PublicCloudRecord);
                            // A one-pixel scroll down and back makes the grid scroll with no net
                            // movement.
                            gridView.smoothScrollBy(1, 10);
                            gridView.smoothScrollBy(-1, 10);
                            // 假定每页30条
                            if (records.size() != 30) {
                                // A page shorter than 30, such as 12 records, ends public paging
                                // for the day.
                                onNoRecords();
                            } else {
                                // A full page of 30 means more may follow: endTime moves before
                                // the last record for the next loadMoreRecords, and editing is
                                // allowed.
                                onQueryFinished();
                                updateEndTime(records);
                                setEditable(true);
                            }
                        }

                        // After either outcome, an adapter with no records of any kind gets the
                        // empty state with the no-record text and image.
                        if (adapter.isAllEmpty()) {
                            adapter.notifyEmptyState();
                            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.cloudstorage_body_picture_bg, 0, 0);
                            emptyView.setText(R.string.play_module_media_play_no_record_here);
                        }
                        break;
                    case 2:

                        // what 2 is the failure answer; loading stops first, then editing is
                        // allowed only if records from earlier pages remain.
                        onQueryFinished();

                        if (adapter != null && adapter.isAllEmpty()) {
                            adapter.notifyEmptyState();
                        } else {
                            setEditable(true);
                        }
                        // arg1 picks the empty-view text and image: 12 the network text, 11 the
                        // timeout text, both with the no-network image; 4 the forbidden text with
                        // the no-authority image; any other the query-failed text.
                        if (12 == message.arg1) {

                            emptyView.setText(R.string.mobile_common_bec_common_network_unusual);
                            emptyView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    R.drawable.play_module_common_defaultpage_nonetwork,
                                    0,
                                    0);
                        } else if (11 == message.arg1) {
                            emptyView.setText(R.string.mobile_common_bec_common_timeout);

                            emptyView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    R.drawable.play_module_common_defaultpage_nonetwork,
                                    0,
                                    0);
                        } else if (4 == message.arg1) {
                            emptyView.setText(R.string.mobile_common_bec_common_forbidden);
                            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.play_module_common_pic_noauth, 0, 0);
                        } else {
                            emptyView.setText(R.string.play_module_alarm_video_record_query_failed);

                            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.cloudstorage_body_picture_bg, 0, 0);
                        }

                        AppLog.debug(logTag, "querypublicEXCEPT" + adapter.getPublicCount());
                        break;
                    default:
                        break;
                    }
                }

            };
            // The query carries the device id, the channel index as an integer, the range start
            // through setEndTime and the range end through setTotalSize, record id -1, and the
            // record type description as both scope and file name; Integer.valueOf throws
            // NumberFormatException for a non-numeric channel index.
            RecordQuery recordQuery = new RecordQuery();
            recordQuery.setDeviceId(deviceSn);
            recordQuery.setRecordType(Integer.valueOf(channelIndex).intValue());
            recordQuery.setEndTime(startTime);
            recordQuery.setTotalSize(endTime);
            recordQuery.setRecordId(-1L);
            recordQuery.setScope(recordType.getDescription());
            recordQuery.setFileName(recordType.getDescription());
            ProviderFactory.getRecordProvider().queryPublicRecords(recordQuery, queryCallback);
        }

    }

    /**
     * load more records
     */
    private void loadMoreRecords(boolean fromFooter) {
        // Without network the footer animation ends with a toast and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showResToast(R.string.mobile_common_bec_common_network_unusual, 0);
            pullToRefreshGrid.onRefreshComplete();
        } else {
            // 翻页超过最后一页的时候
            if (adapter != null && !adapter.canLoadMore()) {
                // When the adapter reports nothing left, a footer pull sets the no-more label,
                // then the refresh ends and the standard pull label is put back.
                if (fromFooter) {
                    pullToRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                            getString(R.string.play_module_record_query_alarm_record_no_more));

                }
                pullToRefreshGrid.onRefreshComplete();
                pullToRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                        getString(R.string.pull_to_refresh_from_bottom_pull_label));
            } else {
                // The next page source follows what the adapter holds: no private or local records
                // means public paging, only private records means private paging, only local means
                // local paging; with both private and local records no branch runs.
                cancelCallback(queryCallback);
                if (adapter != null && adapter.isNoPrivateOrLocal()) {
                    // isDayQuery false means onNoRecords has already ended public paging, so
                    // no-more is reported instead of a query.
                    if (!isDayQuery) {
                        if (fromFooter) {
                            pullToRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                                    getString(R.string.play_module_record_query_alarm_record_no_more));

                        }
                        pullToRefreshGrid.onRefreshComplete();
                        pullToRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(
                                getString(R.string.pull_to_refresh_from_bottom_pull_label));
                    } else {
                        // Editing is blocked while the next public page loads; endTime already
                        // points before the previous page's last record.
                        setEditable(false);
                        queryPublicRecords(startTime, endTime, deviceSn, channelIndex, recordType);
                    }
                } else if (adapter != null && adapter.isLocalEmpty() && !adapter.isPrivateEmpty()) {
                    // Private paging continues from startTime, which updateStartTime moved past
                    // the last loaded record.
                    queryPrivateRecords(startTime, endTime, deviceSn, channelIndex, recordType);

                } else if (adapter != null && adapter.isPrivateEmpty() && !adapter.isLocalEmpty()) {
                    queryLocalRecords(startTime, endTime, deviceSn, channelIndex, recordType);
                }

            }
        }
    }

    /**
     * Queries private cloud records from beginTime over queryRange; the answer adds private
     * records, or hands the day to refreshCloudRecords for local records when it has none.
     */
    private void queryPrivateRecords(long beginTime, long queryRange, String deviceSn, String channelIndex,
            DeviceEntity2.RecordType recordInfoType) {
        cancelCallback(queryCallback);

        queryCallback = new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Message message) {
                if (!isReady() || isCancelled()) {
                    return;
                }

                if (pullToRefreshGrid != null) {
                    // On refresh the earlier private records are dropped before the new answer is
                    // applied.
                    if (isRefreshing && !adapter.isPrivateEmpty()) {
                        adapter.removePrivateRecords();
                    }
                }

                switch (message.what) {
                case 1:
                case 3:
                    List<DeviceEntity2> records = (List<DeviceEntity2>) message.obj;

                    if (records == null || records.isEmpty()) {
                        // An empty page when other private or local records exist ends paging for
                        // this source and disables the adapter; when none exist the day moves on
                        // to local records.
                        if (!adapter.isNoPrivateOrLocal()) {
                            adapter.setEnabled(false);
                            onQueryFinished();
                        } else {
                            refreshCloudRecords();
                        }
                    } else {
                        adapter.addRecords(records, RecordInfo.RecordType.PrivateCloudRecord);
                        gridView.smoothScrollBy(1, 10);
                        gridView.smoothScrollBy(-1, 10);
                        // The next private page starts one second after this page's last record
                        // ends.
                        updateStartTime(records);
                        onQueryFinished();
                    }

                    AppLog.debug(logTag, "queryprivateBATCH" + adapter.getPrivateCount());
                    break;
                case 2:
                    // A failure with no private records loaded moves on to local records; with
                    // private records already shown, loading stops and arg1 picks the toast: 12
                    // network, 4 forbidden, 11 timeout, 14700 no such medium, 3009 device offline,
                    // any other query failed.
                    if (null != adapter && adapter.isPrivateEmpty()) {
                        refreshCloudRecords();
                    } else {
                        onQueryFinished();
                        if (12 == message.arg1) {
                            showMessage(R.string.mobile_common_bec_common_network_unusual);
                        } else if (4 == message.arg1) {

                            showMessage(R.string.mobile_common_bec_common_forbidden);

                        } else if (11 == message.arg1) {
                            showMessage(R.string.mobile_common_bec_common_timeout);
                        } else if (14700 == message.arg1) {
                            showMessage(R.string.mobile_common_bec_no_such_medium_error);
                        } else if (3009 == message.arg1) {
                            showMessage(R.string.mobile_common_bec_device_offline);
                        } else {
                            showMessage(R.string.play_module_alarm_video_record_query_failed);

                        }
                    }
                    AppLog.debug(logTag, "queryprivateEXCEPT" + adapter.getPrivateCount());
                    break;
                default:
                    break;
                }
            }
        };

        // Unlike the public query, no record id or scope is set.
        RecordQuery recordQuery = new RecordQuery();
        recordQuery.setDeviceId(deviceSn);
        recordQuery.setRecordType(Integer.valueOf(channelIndex).intValue());
        recordQuery.setEndTime(beginTime);
        recordQuery.setTotalSize(queryRange);
        recordQuery.setFileName(recordInfoType.getDescription());

        ProviderFactory.getRecordProvider().queryPrivateRecords(recordQuery, queryCallback);
    }

    private void queryLocalRecords(long beginTime, long queryRange, String deviceSn, String channelIndex,
            DeviceEntity2.RecordType recordInfoType) {
        cancelCallback(queryCallback);

        // Local records are queried only for DeviceAll with local authority; otherwise the else
        // branch only updates the empty view and ends loading.
        if (recordType == DeviceEntity2.RecordType.DeviceAll && hasLocalRecordAuthority) {
            queryCallback = new ResultCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResult(Message message) {

                    if (!isReady() || isCancelled()) {
                        return;
                    }

                    if (pullToRefreshGrid != null) {
                        if (isRefreshing && null != adapter && !adapter.isLocalEmpty()) {
                            adapter.removeLocalRecords();
                        }
                    }

                    // Set when this answer brings the first local records, so one more page can be
                    // requested right after.
                    boolean isFirstQuery = false;
                    switch (message.what) {
                    case 1:
                    case 3:
                        List<DeviceEntity2> records = (List<DeviceEntity2>) message.obj;
                        if (records == null || records.isEmpty()) {
                            // An empty page after earlier private or local records disables the
                            // adapter; with none at all the empty state below applies.
                            if (!adapter.isNoPrivateOrLocal()) {
                                adapter.setEnabled(false);
                            }
                        } else {
                            if (adapter.isNoPrivateOrLocal()) {
                                isFirstQuery = true;
                            }
                            adapter.addRecords(records, RecordInfo.RecordType.LocalRecord);
                            gridView.smoothScrollBy(1, 10);
                            gridView.smoothScrollBy(-1, 10);
                            updateStartTime(records);
                        }
                        // Runs after both outcomes: with no private or local records and an empty
                        // adapter the empty state and no-record text are shown.
                        if (adapter.isNoPrivateOrLocal() && adapter.isAllEmpty()) {
                            adapter.notifyEmptyState();
                            emptyView.setText(R.string.play_module_media_play_no_record_here);
                        }
                        AppLog.debug(logTag, "queryLocalBATCH" + adapter.getLocalCount());
                        onQueryFinished();
                        break;
                    case 2:
                        onQueryFinished();
                        // Failure text and image appear only when no private or local records
                        // exist; otherwise loading just stops and shown items stay. 14700 and 3009
                        // use the no-card image, 12 and 11 the no-network image, 4 the
                        // no-authority image.
                        if (adapter.isNoPrivateOrLocal()) {
                            if (adapter.isAllEmpty()) {
                                adapter.notifyEmptyState();
                            }

                            if (12 == message.arg1) {
                                emptyView.setText(R.string.mobile_common_bec_common_network_unusual);
                                emptyView.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        R.drawable.play_module_common_defaultpage_nonetwork,
                                        0,
                                        0);
                            } else if (11 == message.arg1) {

                                emptyView.setText(R.string.mobile_common_bec_common_timeout);

                                emptyView.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        R.drawable.play_module_common_defaultpage_nonetwork,
                                        0,
                                        0);
                            } else if (4 == message.arg1) {
                                emptyView.setText(R.string.mobile_common_bec_common_forbidden);
                                emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.play_module_common_pic_noauth, 0, 0);

                            } else if (14700 == message.arg1) {
                                emptyView.setText(R.string.mobile_common_bec_no_such_medium_error);
                                emptyView.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        R.drawable.play_module_devicemanage_icon_notfcard,
                                        0,
                                        0);
                            } else if (3009 == message.arg1) {
                                emptyView.setText(R.string.mobile_common_bec_device_offline);
                                emptyView.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        R.drawable.play_module_devicemanage_icon_notfcard,
                                        0,
                                        0);

                            } else {
                                emptyView.setText(R.string.play_module_alarm_video_record_query_failed);
                                emptyView.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        R.drawable.cloudstorage_body_picture_bg,
                                        0,
                                        0);
                            }
                        }
                        AppLog.debug(logTag, "querylocalEXCEPT" + adapter.getLocalCount());
                        break;
                    default:
                        break;
                    }
                    // After a first local page, another page is requested at once when the app
                    // provider reports network state 1.
                    if (isFirstQuery && ProviderFactory.getAppProvider().getNetworkState() == 1) {
                        loadMoreRecords(true);
                    }

                }
            };

            RecordQuery recordQuery = new RecordQuery();
            recordQuery.setDeviceId(deviceSn);
            recordQuery.setRecordType(Integer.valueOf(channelIndex).intValue());
            recordQuery.setEndTime(beginTime);
            recordQuery.setTotalSize(queryRange);
            recordQuery.setFileName(recordInfoType.getDescription());

            ProviderFactory.getRecordProvider().queryLocalRecords(recordQuery, queryCallback);

        } else {
            // Defaults to the no-record text and image; the no-authority pair is used for the
            // cloud alarm types without video or manage authority, and for DeviceAll without local
            // authority.
            int msgResId = R.string.play_module_media_play_no_record_here;
            int iconResId = R.drawable.cloudstorage_body_picture_bg;

            if ((recordType == DeviceEntity2.RecordType.CloudAlarmMsg
                    || recordType == DeviceEntity2.RecordType.CloudHeaderDetect)
                    && (!hasVideoRecordAuthority && !hasCloudManageAuthority)) {
                msgResId = R.string.play_module_common_no_authority;
                iconResId = R.drawable.play_module_common_pic_noauth;
            } else if (recordType == DeviceEntity2.RecordType.DeviceAll && !hasLocalRecordAuthority) {
                msgResId = R.string.play_module_common_no_authority;
                iconResId = R.drawable.play_module_common_pic_noauth;
            }
            // The empty view changes only when the adapter holds no private, local or other
            // records.
            if (adapter.isNoPrivateOrLocal() && adapter.isAllEmpty()) {
                adapter.notifyEmptyState();
                emptyView.setText(msgResId);
                emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
            }
            AppLog.debug(logTag, "queryLocalBATCH" + adapter.getLocalCount());
            // Loading ends even though no request was sent.
            onQueryFinished();
        }
    }

    /**
     * Handles taps on grid items; the adapter field is read at tap time, so it must exist by then.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ClickThrottle.isFastDoubleClick()) {
                return;
            }
            VideoPlaybackAdapter adapter1 = adapter;
            // In edit mode only public cloud items can be selected; taps on private or local items
            // are ignored.
            if (adapter1.isEditMode()) {
                if (adapter1.getItemViewType(position) == RecordInfo.RecordType.PublicCloudRecord.ordinal()) {
                    adapter1.toggleSelection(position);
                }
            } else {
                // Outside edit mode the tapped record and extraString go to the playback page,
                // both as an event through DeviceMainEvents and as arguments of the playback
                // fragment.
                DeviceEntity2 entity = adapter1.getEntity(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("record_param", entity);
                bundle.putString("string_param", extraString);
                DeviceMainEvents.postPageWithArgs(DeviceMainEvents.PageType.cloud_playback, bundle);
                Fragment playbackFragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment();
                playbackFragment.setArguments(bundle);
                // A CCTVMainActivity host adds the playback fragment itself with an animation.
                if (getActivity() instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) getActivity()).addFragmentAnimated(playbackFragment);
                } else {
                    // Another host: the main screen has opened the playback page on the event above.
                    startActivity(new Intent(getActivity(), CCTVMainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }

            }
        }

    };

}
