/*
 * Shows the user's devices as one grouped list with a cloud group and a local group. From it the
 * user can add, open, search, sync and export devices, and results from the screens it opens are
 * routed back into the main activity's content and menu. Rows are rebuilt into the shared items
 * list by loadDeviceList or filterDevices and copied into DeviceAdapter with setItems. One of four
 * show methods, picked from the cloudExpanded and localExpanded flags, then narrows them to the
 * visible rows, and notifyDataSetChanged must follow before the ListView redraws. Group headers
 * are plain DeviceInfo2 objects with id -1 (cloud) and -2 (local), so loops that collect devices
 * skip those ids. Select mode turns row taps into check-box toggles capped at ten devices, and
 * pull-to-refresh runs DeviceListTask, whose callback deviceListResult reloads the list.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.AddAlarmDeviceActivity;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceFunctionActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerSynchronizeFragment;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.ResultEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.buss.commonmodule.qrcode.QrCodeEncoder;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceManagerFragment extends BaseFragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {

    /**
     * Host activity, captured in onCreate. It is used to build intents and dialogs, and
     * onActivityResult checks it against CCTVMainActivity before swapping fragments into it.
     */
    private Activity activity;
    private View titleArea;
    private TextView titleView;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    /**
     * Full-screen popup holding the add-device choices. It is built once in onCreateView, shown
     * below the title's add button, and dismissed in onDestroy.
     */
    private PopupWindow addTypePopup;

    private PullToRefreshListView listView;
    /**
     * Working list rebuilt in place by loadDeviceList and filterDevices, in this order when
     * present: header -1, cloud entries, header -2, then local cameras, doors, alarm devices and
     * alarm boxes. The adapter copies it, so changes reach the screen only after adapter.setItems
     * plus a show method.
     */
    private List<DeviceInfo2> items;
    private DeviceAdapter adapter;

    private View loginLayout;
    private ProgressDialog progressDialog;
    private LinearLayout deviceCardLayout;
    private TextView titleRightExText;
    private ImageView titleLeftExImage;
    private ImageView scanImage;

    private View alarmSearchLayout;
    private View searchNormalView;/* 搜索按钮 */
    private View searchView;/* 搜索区域 */
    private View searchCancelView;/* 搜索取消按钮 */
    private EditText searchEdit;/* 搜索输入框 */

    /**
     * True while the list is in export-selection mode. Row taps then toggle selection instead of
     * opening a device, and local rows draw a check box in place of the arrow.
     */
    private boolean selectMode = false;

    /**
     * Open state of the two groups. Every refresh path maps the pair to a view: both true shows
     * every row, cloud only shows cloud devices plus the headers, local only shows non-cloud rows,
     * and neither shows just the headers.
     */
    private boolean cloudExpanded, localExpanded;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Set at the end of onResume and cleared in onPause. The delayed query-finished event in
     * onMessageEvent reloads the list only while this is true.
     */
    private boolean resumed;

    /**
     * Each option view in the popup is wired to this fragment's onClick, which forwards it to
     * onAddTypeSelected with a type string.
     */
    private void initAddTypePopup() {
        addTypePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View popup = LayoutInflater.from(getActivity()).inflate(
                R.layout.device_manager_add_device_type_pop, null);
        addTypePopup.setContentView(popup);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions, so a transparent one is set and the inflated layout supplies the
        // visuals.
        addTypePopup.setBackgroundDrawable(new ColorDrawable(0));

        addTypePopup.setOutsideTouchable(true);
        // The layout root fills the screen, so a tap anywhere outside the option buttons reaches
        // onClick and only dismisses the popup.
        popup.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        popup.findViewById(R.id.device_manager_add_device_type_cctv).setOnClickListener(this);
        popup.findViewById(R.id.device_manager_add_device_type_vto).setOnClickListener(this);
        popup.findViewById(R.id.device_manager_add_device_type_alarm).setOnClickListener(this);
        popup.findViewById(R.id.device_manager_add_device_type_online).setOnClickListener(this);
    }

    /**
     * Pull-to-refresh fetches the cloud list. It is therefore enabled only when the build needs a
     * cloud account and a cloud token is held. onResume checks the same rule again each time the
     * screen returns.
     */
    private void initRefreshLayout(View contentView) {
        refreshLayout = (SwipeRefreshLayout) contentView
                .findViewById(R.id.devicemanager_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        if (OEMMoudle.instance().isNeedCloudAccount()
                && !TextUtils.isEmpty(ProviderFactory.getCloudAccountProvider().getCloudToken())) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Dismisses the popup, then opens the add flow for the chosen kind. Each kind uses its own
     * request code (100 cctv, 301 door, 302 alarm, 303 online) so onActivityResult can tell which
     * flow returned. An unknown type only dismisses the popup.
     */
    private void onAddTypeSelected(String type) {
        addTypePopup.dismiss();
        if ("cctv".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(activity, DeviceTypeActivity.class);
            startActivityForResult(intent, 100);
        } else if ("door".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DoorDeviceConnectTypeActivity.class);
            startActivityForResult(intent, 301);
        } else if ("alarm".equals(type)) {
            Intent intent = new Intent(getActivity(), AddAlarmDeviceActivity.class);
            startActivityForResult(intent, 302);
        } else if ("online".equals(type)) {
            // Adding online devices needs Wi-Fi. When the Wi-Fi network is not in the CONNECTED
            // state, a non-cancelable notice with one confirm button is shown and
            // DeviceOnlineActivity is not opened.
            ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkinfo.getState() != NetworkInfo.State.CONNECTED) {
                new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.no_wifi_tips)
                        .setNegativeButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog cd, int which) {
                                cd.dismiss();
                            }
                        })
                        .setCancelable(false).show();
            } else {
                Intent intent = new Intent(getActivity(), DeviceOnlineActivity.class);
                startActivityForResult(intent, 303);
            }
        }
    }

    /**
     * Collapses the search bar and shows the login/device-card area again. It does not touch the
     * title area or the list contents; the cancel branch in onClick does those steps itself.
     */
    private void exitSearchMode() {
        searchView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    /**
     * Called on every change to searchEdit, including the setText("") calls made when search opens
     * and after a successful refresh.
     */
    private void filterDevices(String key) {
        // Blank or whitespace-only text, for example "   ", leaves only the group headers in
        // items. The current flags then pick a view, so at most the two header rows appear until
        // the list is reloaded.
        if (key == null || "".equals(key.trim())) {
            items.clear();
            DeviceInfo2 cloudDevice = new DeviceInfo2();
            cloudDevice.setId(-1);
            items.add(cloudDevice);
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                DeviceInfo2 localDevice = new DeviceInfo2();
                localDevice.setId(-2);
                items.add(localDevice);
            }
            adapter.setItems(items);
            if (cloudExpanded && localExpanded) {
                adapter.showAll();
            } else if (cloudExpanded && !localExpanded) {
                adapter.showSelectedOnly();
            } else if (!cloudExpanded && localExpanded) {
                adapter.showUnselectedOnly();
            } else {
                adapter.showGroupHeadersOnly();
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // For real text, cloud matches come from the per-user DeviceDao by a name match and are
        // listed only while a cloud token is held. Local matches come from DeviceDao2 for each of
        // the four device kinds 0 to 3, in that fixed order.
        items.clear();
        if (!TextUtils.isEmpty(ProviderFactory.getCloudAccountProvider().getCloudToken())) {
            DeviceInfo2 localDevice = new DeviceInfo2();
            localDevice.setId(-1);
            items.add(localDevice);
            String userName = ProviderFactory.getLoginProvider().getUsername(3);
            DeviceDao localDeviceDao = DeviceDao.getInstance(getActivity(), userName);
            List<DeviceEntity> localList = localDeviceDao.getAllDeviceListLikeName(key);
            for (DeviceEntity entity : localList) {
                items.add(entity.toDevice());
            }
        }
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            DeviceInfo2 localDevice = new DeviceInfo2();
            localDevice.setId(-2);
            items.add(localDevice);
        }
        List<DeviceInfo2> cameras = DeviceDao2.getInstance().searchDevicesByName(key, 0);
        items.addAll(cameras);
        List<DeviceInfo2> doors = DeviceDao2.getInstance().searchDevicesByName(key, 1);
        items.addAll(doors);
        List<DeviceInfo2> alarmDevices = DeviceDao2.getInstance().searchDevicesByName(key, 2);
        items.addAll(alarmDevices);
        List<DeviceInfo2> alarmBoxes = DeviceDao2.getInstance().searchDevicesByName(key, 3);
        items.addAll(alarmBoxes);
        adapter.setItems(items);
        // Both groups are forced open so every match shows, which makes the branch chain below
        // pick showAll each time.
        cloudExpanded = true;
        localExpanded = true;
        if (cloudExpanded && localExpanded) {
            adapter.showAll();
        } else if (cloudExpanded && !localExpanded) {
            adapter.showSelectedOnly();
        } else if (!cloudExpanded && localExpanded) {
            adapter.showUnselectedOnly();
        } else {
            adapter.showGroupHeadersOnly();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Attaches the adapter and the row-tap handler. It runs from onCreateView, again when select
     * mode is left, and in onResume, each time replacing the previous listener.
     */
    private void initListView() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // parent.getItemAtPosition accounts for any header views the pull-to-refresh list
                // adds. A row without a data object gives null and is ignored.
                DeviceInfo2 info = (DeviceInfo2) parent.getItemAtPosition(position);
                if (info == null) {
                    return;
                }
                // 点击组合数据标题栏，展开/收缩组内数据
                if (info.getId() < 0) {
                    // Tapping header -1 flips the cloud group and tapping -2 flips the local
                    // group. The new pair of flags then picks the visible rows in the same way as
                    // everywhere else.
                    if (info.getId() == -1) {
                        cloudExpanded = !cloudExpanded;
                    } else if (info.getId() == -2) {
                        localExpanded = !localExpanded;
                    }
                    if (cloudExpanded && localExpanded) {
                        adapter.showAll();
                    } else if (cloudExpanded && !localExpanded) {
                        adapter.showSelectedOnly();
                    } else if (!cloudExpanded && localExpanded) {
                        adapter.showUnselectedOnly();
                    } else {
                        adapter.showGroupHeadersOnly();
                    }
                    adapter.notifyDataSetChanged();
                }
                // 导出二维码/选择设备事件
                else if (selectMode) {
                    // Cloud rows cannot be selected, so the tap returns before the icon and button
                    // updates below.
                    if (info.isCloudDevice()) {// 云端设备不能选择
                        return;
                    } else {
                        // The cap is ten. With ten already selected, tapping a selected row
                        // deselects it and tapping an unselected row changes nothing, and the
                        // limit toast appears in both cases. Example: ten selected and an eleventh
                        // tapped still gives ten plus the toast; tapping one of the ten gives
                        // nine, with the toast as well.
                        if (adapter.getSelectedCount() >= 10) {
                            if (info.isSelected())
                                info.setSelected(!info.isSelected());
                            showToastResource(R.string.dev_ouput_max);
                        } else {
                            info.setSelected(!info.isSelected());
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The select-all icon follows isAllSelected, which is true when every visible,
                    // selectable row is selected, and also when there are none.
                    boolean isAllSelected = adapter.isAllSelected();
                    titleLeftExImage.setSelected(isAllSelected);
                    if (isAllSelected) {
                        titleLeftExImage.setBackgroundResource(R.drawable.common_nav_selectall_n);
                    } else {
                        titleLeftExImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    }

                    // The device card (export) button is enabled only while at least one visible
                    // non-header row is selected. Half alpha marks the disabled state.
                    ArrayList<DeviceInfo2> selectDevices = new ArrayList<DeviceInfo2>();
                    List<DeviceInfo2> infos = adapter.getVisibleItems();
                    for (DeviceInfo2 deviceInfo : infos) {
                        if (deviceInfo.getId() == -2 || deviceInfo.getId() == -1)
                            continue;
                        if (deviceInfo.isSelected())
                            selectDevices.add(deviceInfo);
                    }
                    if (selectDevices.size() > 0) {
                        deviceCardLayout.setEnabled(true);
                        deviceCardLayout.setAlpha(1.0F);
                    } else {
                        deviceCardLayout.setEnabled(false);
                        deviceCardLayout.setAlpha(0.5F);
                    }
                } else {
                    // 隐藏键盘
                    searchEdit.clearFocus();
                    hideKeyboard();
                    // 报警盒子
                    if (info.getNetState() == 3) {
                        // Uses request 302, the same code as the add-alarm flow, so
                        // onActivityResult opens AlarmBoxFragment for both returns through one
                        // branch.
                        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
                        intent.putExtra("name", info.getDeviceNameAlias());
                        intent.putExtra("sn", info.getSn());
                        intent.putExtra("id", info.getId());
                        intent.putExtra("type", info.getType());
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("action", 0);
                        intent.putExtra("flag", true);
                        startActivityForResult(intent, 302);
                    }
                    // 其他设备
                    else {
                        // Other devices are passed whole as the device extra to
                        // DeviceFunctionActivity.
                        Intent intent = new Intent();
                        intent.putExtra("device", info);
                        intent.setClass(getActivity(), DeviceFunctionActivity.class);
                        // Ids of 1000000 and above use request 201 and lower ids use 200.
                        // onActivityResult handles both codes in the same branch.
                        if (info.getId() >= 1000000) {
                            startActivityForResult(intent, 201);
                        } else {
                            startActivityForResult(intent, 200);
                        }
                    }

                }
            }
        });
    }

    /**
     * Opens the device-type screen under request 100 with a slide transition. It is reached when
     * request 1001 returns OK.
     */
    private void openDeviceTypePage() {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceTypeActivity.class);
        startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Only a dialog that is showing is dismissed. The field is then cleared, so a second call does
     * nothing.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called from onDestroy so the popup window does not outlive the fragment.
     */
    private void dismissPopup() {
        if (addTypePopup != null) {
            addTypePopup.dismiss();
        }
    }

    /**
     * Messages sent to this fragment's handler are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Cached child views of one row. It is stored in the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        View root;
        ImageView icon;
        TextView desc;
        ImageView arrow;
        View line;
        ImageView stateImage;
        View synchronizeView;
    }

    /**
     * Holds its own copy of the rows (allItems) and the subset shown (visibleItems); the ListView
     * sees only visibleItems. Callers replace allItems with setItems, rebuild visibleItems with a
     * show method, and then call notifyDataSetChanged.
     */
    private class DeviceAdapter extends BaseAdapter {
        private List<DeviceInfo2> allItems;
        private List<DeviceInfo2> visibleItems;
        private int layoutRes;
        private LayoutInflater inflater;

        /**
         * Copies the given list and starts with only the group headers visible. The caller must
         * switch views before any device row appears.
         */
        public DeviceAdapter(Context context, int layoutRes, List<DeviceInfo2> items) {
            inflater = LayoutInflater.from(context);
            this.layoutRes = layoutRes;
            allItems = new ArrayList<DeviceInfo2>();
            visibleItems = new ArrayList<DeviceInfo2>();
            allItems.addAll(items);
            showGroupHeadersOnly();
        }

        /**
         * Shows every stored row, headers included, in stored order.
         */
        public void showAll() {
            visibleItems.clear();
            visibleItems.addAll(allItems);
        }

        /**
         * Replaces the stored rows but leaves visibleItems as it was, so a show method must follow
         * for the new rows to appear.
         */
        public void setItems(List<DeviceInfo2> newItems) {
            allItems.clear();
            allItems.addAll(newItems);
        }

        // 界面点击全选
        public void selectAll(boolean select) {
            // Opens the local group first so the local rows are in visibleItems. Only visible rows
            // whose isCloudDevice is false are changed, and rows hidden in a collapsed group keep
            // their flag. This calls the outer adapter field, which in this fragment is this same
            // instance.
            localExpanded = true;
            if (cloudExpanded && localExpanded) {
                adapter.showAll();
            } else if (cloudExpanded && !localExpanded) {
                adapter.showSelectedOnly();
            } else if (!cloudExpanded && localExpanded) {
                adapter.showUnselectedOnly();
            } else {
                adapter.showGroupHeadersOnly();
            }
            for (DeviceInfo2 dev : this.visibleItems) {
                if (!dev.isCloudDevice()) {
                    dev.setSelected(select);
                }
            }
            this.notifyDataSetChanged();
        }

        /**
         * Keeps the cloud devices plus the two header rows, in stored order. It is used when only
         * the cloud group is open.
         */
        public void showSelectedOnly() {
            visibleItems.clear();
            for (DeviceInfo2 item : allItems) {
                if (item.isCloudDevice()) {
                    visibleItems.add(item);
                }
                if (item.getId() != -2 && item.getId() != -1) {
                    continue;
                }
                this.visibleItems.add(item);
            }
        }

        /**
         * Keeps every row whose isCloudDevice is false, that is, the local devices. It is used
         * when only the local group is open and when the build needs no cloud account.
         */
        public void showUnselectedOnly() {
            visibleItems.clear();
            for (DeviceInfo2 item : allItems) {
                if (!item.isCloudDevice()) {
                    visibleItems.add(item);
                }
            }
        }

        /**
         * Keeps only the two header rows, which are told apart by their ids -1 and -2.
         */
        public void showGroupHeadersOnly() {
            visibleItems.clear();
            for (DeviceInfo2 d : this.allItems) {
                if (d.getId() == -1 || d.getId() == -2) {
                    this.visibleItems.add(d);
                }
            }
        }

        // 判断第一级列表的全部设备是否选择
        public boolean isAllSelected() {
            // Only visible rows that are neither a header nor a cloud device count. With none of
            // them, the result stays true.
            boolean isAllSelected = true;
            for (DeviceInfo2 deviceInfo : this.visibleItems) {
                if (deviceInfo.getId() != -1 && deviceInfo.getId() != -2 && !deviceInfo.isCloudDevice()) {
                    isAllSelected &= deviceInfo.isSelected();
                }
            }
            return isAllSelected;
        }

        public int getSelectedCount() {
            // Counts selected visible rows with a positive id, which leaves out both headers and
            // any row with id 0.
            int selectedCount = 0;
            for (DeviceInfo2 deviceInfo : this.visibleItems) {
                if (deviceInfo.getId() > 0)
                    if (deviceInfo.isSelected()) {
                        selectedCount++;
                    }
            }
            return selectedCount;
        }

        public List<DeviceInfo2> getVisibleItems() {
            return visibleItems;
        }

        @Override
        public int getCount() {
            return visibleItems.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across view changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are styled by id: 0 or above is a device, -1 the cloud header and -2 the local
            // header. Each branch sets the visibility of every view it touches, because a recycled
            // row still carries what its last item set.
            final DeviceInfo2 item = visibleItems.get(position);
            final ViewHolder holder;
            // First use of a recycled slot inflates the layout and caches its children; later
            // binds read them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.root = convertView.findViewById(R.id.root);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.desc = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.stateImage = (ImageView) convertView.findViewById(R.id.device_state_img);
                holder.synchronizeView = convertView.findViewById(R.id.device_item_local_synchronize);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (item.getId() >= 0) {
                holder.root.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12),
                        getResources().getDimensionPixelSize(R.dimen.dp8),
                        getResources().getDimensionPixelSize(R.dimen.dp4),
                        getResources().getDimensionPixelSize(R.dimen.dp8));
                holder.root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.synchronizeView.setVisibility(View.GONE);
                // 云端设备
                if (item.isCloudDevice()) {
                    holder.line.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.devicemanager_arrow_select);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.desc.setText(item.getDeviceEntity().getDeviceName());
                    if (selectMode) {
                        holder.desc.setTextColor(Color.GRAY);
                    } else {
                        holder.desc.setTextColor(Color.BLACK);
                    }
                    // Net state 0, 1, and 2 or 3 pick the preview, VTO and alarm-box icons. Any
                    // other value leaves the background from the last bind of this view.
                    if (item.getNetState() == 0) {
                        holder.icon.setBackgroundResource(R.drawable.common_list_livepreview_n);
                    } else if (item.getNetState() == 1) {
                        holder.icon.setBackgroundResource(R.drawable.common_list_vto_n);
                    } else if (item.getNetState() == 2 || item.getNetState() == 3) {
                        holder.icon.setBackgroundResource(R.drawable.common_list_alrambox_n);
                    }
                    holder.desc.setTextSize(18);
                    DeviceEntity entity = item.getDeviceEntity();
                    // A shared flag of 1 shows the share badge; any other value hides it.
                    if (entity.getIsShared() == 1) {
                        holder.stateImage.setVisibility(View.VISIBLE);
                        holder.stateImage
                                .setBackgroundResource(R.drawable.devicemanager_synchro_list_share_n);
                    } else {
                        holder.stateImage.setVisibility(View.GONE);
                    }
                } else {// 本地设备
                    holder.line.setVisibility(View.VISIBLE);
                    // An empty or missing IP first sets the error icon. A net state of 0 to 3 then
                    // overwrites it, so the error icon stays only for other net states.
                    if (item.getIp() == null || "".equals(item.getIp())) {
                        holder.icon
                                .setBackgroundResource(R.drawable.devicemanager_device_error_select);
                    } else {
                        holder.icon.setBackgroundResource(R.drawable.devicemanager_device_select);
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                    if (item.getNetState() == 0) {
                        holder.icon.setBackgroundResource(R.drawable.common_list_livepreview_n);
                    } else if (item.getNetState() == 1) {
                        holder.icon.setBackgroundResource(R.drawable.common_list_vto_n);
                    } else if (item.getNetState() == 2 || item.getNetState() == 3) {
                        holder.icon.setBackgroundResource(R.drawable.common_list_alrambox_n);
                    }

                    // In select mode the arrow becomes a selector drawable whose selected state
                    // shows the row's selection. Outside it the arrow returns to the navigation
                    // image.
                    if (selectMode) {
                        holder.arrow.setImageResource(R.drawable.common_body_check_selector);
                        if (item.isSelected()) {
                            holder.arrow.setSelected(true);
                        } else {
                            holder.arrow.setSelected(false);
                        }
                    } else {
                        holder.arrow.setImageResource(R.drawable.devicemanager_arrow_select);
                    }

                    holder.desc.setText(item.getDeviceNameAlias());
                    holder.desc.setTextColor(Color.BLACK);
                    holder.desc.setTextSize(18);
                    // The synced badge shows only for sync state 1 while a cloud token is held.
                    String cloudToken = ProviderFactory.getCloudAccountProvider().getCloudToken();
                    if (item.getSyncState() == 1 && !TextUtils.isEmpty(cloudToken)) {
                        holder.stateImage.setVisibility(View.VISIBLE);
                        holder.stateImage
                                .setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
                    } else {
                        holder.stateImage.setVisibility(View.GONE);
                    }
                }
            } else if (item.getId() == -1) {
                /* 第一级列表的分组行 */
                holder.root.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12),
                        getResources().getDimensionPixelSize(R.dimen.dp4),
                        getResources().getDimensionPixelSize(R.dimen.dp4),
                        getResources().getDimensionPixelSize(R.dimen.dp4));
                holder.root.setBackgroundResource(R.color.colour_all_background_n);
                holder.line.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                // The -1 header is labeled as the cloud group. Tapping it toggles cloudExpanded in
                // the row-tap handler.
                holder.desc.setText(R.string.cloud_device);
                holder.desc.setTextSize(14);
                holder.desc.setTextColor(getResources().getColor(
                        R.color.mobile_common_common_text_color_black));
                holder.arrow.setVisibility(View.GONE);
                holder.synchronizeView.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.GONE);
            } else if (item.getId() == -2) {
                /* 第一级列表的分组行 */
                holder.root.setPadding(getResources().getDimensionPixelSize(R.dimen.dp12),
                        getResources().getDimensionPixelSize(R.dimen.dp4),
                        getResources().getDimensionPixelSize(R.dimen.dp4),
                        getResources().getDimensionPixelSize(R.dimen.dp4));
                holder.root.setBackgroundResource(R.color.colour_all_background_n);
                holder.line.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                // The -2 header is labeled as the local group. Its sync button appears only when
                // the build asks for synchronization.
                holder.desc.setText(R.string.local_device);
                holder.desc.setTextSize(14);
                holder.desc.setTextColor(getResources().getColor(
                        R.color.mobile_common_common_text_color_black));
                holder.arrow.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.GONE);
                if (OEMMoudle.instance().isNeedSynchronize()) {
                    holder.synchronizeView.setVisibility(View.VISIBLE);
                } else {
                    holder.synchronizeView.setVisibility(View.GONE);
                }

                // A new listener is set on every bind, so a recycled header row always runs the
                // current handler. Without a cloud token the tap does nothing.
                holder.synchronizeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String cloudToken = ProviderFactory.getCloudAccountProvider().getCloudToken();
                        if (!TextUtils.isEmpty(cloudToken)) {
                            // 收集尚未同步的本地设备
                            List<DeviceInfo2> devices = new ArrayList<DeviceInfo2>();
                            // Gathers devices with sync state 0 across all four device kinds.
                            List<DeviceInfo2> cameras = DeviceDao2.getInstance().getDevicesByType(0);
                            for (DeviceInfo2 camera : cameras) {
                                if (camera.getSyncState() == 0) {
                                    devices.add(camera);
                                }
                            }
                            List<DeviceInfo2> doors = DeviceDao2.getInstance().getDevicesByType(1);
                            for (DeviceInfo2 door : doors) {
                                if (door.getSyncState() == 0) {
                                    devices.add(door);
                                }
                            }
                            List<DeviceInfo2> alarmDevices = DeviceDao2.getInstance().getDevicesByType(2);
                            for (DeviceInfo2 alarmDevice : alarmDevices) {
                                if (alarmDevice.getSyncState() == 0) {
                                    devices.add(alarmDevice);
                                }
                            }
                            List<DeviceInfo2> alarmBoxes = DeviceDao2.getInstance().getDevicesByType(3);
                            for (DeviceInfo2 alarmBox : alarmBoxes) {
                                if (alarmBox.getSyncState() == 0) {
                                    devices.add(alarmBox);
                                }
                            }
                            // The gathered list only decides whether the sync dialog opens; it is
                            // not passed to the fragment.
                            if (devices != null && devices.size() > 0) {
                                DeviceManagerSynchronizeFragment fragment = new DeviceManagerSynchronizeFragment();
                                fragment.show(getActivity().getSupportFragmentManager(), "deviceManagerSynchronizeFragment");
                            }
                        }

                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Callback of DeviceListTask, and also reached from the delayed query-finished event. The
     * spinner is stopped first so it stops even when the fragment is hidden and the rest is
     * skipped.
     */
    @Override
    public void deviceListResult(int result) {
        refreshLayout.setRefreshing(false);
        LogHelper.i("blue", "deviceListResult over", null);
        if (!isVisible()) {
            LogHelper.i("blue", "deviceListResult return", null);
            return;
        }
        LogHelper.i("blue", "deviceListResult not return", null);
        // 20000 is handled as success. Clearing searchEdit fires filterDevices with blank text,
        // then loadDeviceList rebuilds the full list, which replaces that header-only result.
        // Codes 40004 and 40005 end with no message; any other code shows the failure toast.
        if (result == 20000) {
            // 刷新成功后，清空搜索栏
            searchEdit.setText("");
            loadDeviceList();
            adapter.setItems(items);
            if (cloudExpanded && localExpanded) {
                adapter.showAll();
            } else if (cloudExpanded && !localExpanded) {
                adapter.showSelectedOnly();
            } else if (!cloudExpanded && localExpanded) {
                adapter.showUnselectedOnly();
            } else {
                adapter.showGroupHeadersOnly();
            }
            adapter.notifyDataSetChanged();
            // In select mode the select-all icon is reset to its unselected look after the list
            // changes.
            if (selectMode) {
                titleLeftExImage.setSelected(false);
                titleLeftExImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
            }
        } else if (result != 40004 && result != 40005) {
            showToastResourceWithDuration(R.string.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Rebuilds items from storage. The adapter is touched only to show non-cloud rows when no
     * cloud account is needed, so callers copy items in with setItems afterwards.
     */
    private void loadDeviceList() {
        items.clear();
        // The cloud header -1 exists only when the build needs a cloud account.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            DeviceInfo2 localDevice = new DeviceInfo2();
            localDevice.setId(-1);
            items.add(localDevice);
        }
        // Cloud devices come from the per-user DeviceDao only while a cloud token is held and
        // MyApplication.loginChecked is false.
        if (!TextUtils.isEmpty(ProviderFactory.getCloudAccountProvider().getCloudToken())) {
            String userName = ProviderFactory.getLoginProvider().getUsername(3);
            if (!MyApplication.getInstance().loginChecked) {
                DeviceDao localDeviceDao = DeviceDao.getInstance(getActivity(), userName);
                List<DeviceEntity> localList = localDeviceDao.getALLDeviceList();
                for (DeviceEntity entity : localList) {
                    items.add(entity.toDevice());
                }
            }
        }

        // Without a cloud account there is no -2 header. The local group is treated as open, and
        // the adapter, still null during the first call from onCreateView, shows non-cloud rows.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            DeviceInfo2 localDevice = new DeviceInfo2();
            localDevice.setId(-2);
            items.add(localDevice);
        } else {
            localExpanded = true;
            if (adapter != null)
                adapter.showUnselectedOnly();
        }

        // Local devices are appended by kind, 0 to 3, so each kind stays together in the list.
        List<DeviceInfo2> cameras = DeviceDao2.getInstance().getDevicesByType(0);
        items.addAll(cameras);
        List<DeviceInfo2> doors = DeviceDao2.getInstance().getDevicesByType(1);
        items.addAll(doors);
        List<DeviceInfo2> alarmDevices = DeviceDao2.getInstance().getDevicesByType(2);
        items.addAll(alarmDevices);
        List<DeviceInfo2> alarmBoxes = DeviceDao2.getInstance().getDevicesByType(3);
        items.addAll(alarmBoxes);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 8 with result 1000 shows a door fragment and selects the first door tab. This
        // branch does not reach the super call at the end.
        if (requestCode == 8) {
            if (resultCode == 1000) {
                Fragment fragment = ProviderFactory.getFragmentProvider().createDoorFragment(data.getExtras());
                if (getActivity() instanceof DoorActivity) {
                    ((DoorActivity) getActivity()).replaceFragment(fragment, R.id.content);
                }
                DoorActivity.instance.selectTab(0, 0);
            }
        } else {
            // A scan import reports how many devices were added. Then the list is reloaded for any
            // OK result from request 100, 102 or the list's own scan (121).
            if ((requestCode == 100 || requestCode == 102 || requestCode == 121) && resultCode == Activity.RESULT_OK) {
                // A scan import reports a DeviceScan flag and a count. Example: a DeviceScanNum of
                // 3 is formatted into the dev_import_num message, which shows in a dialog with one
                // confirm button. A missing count shows as 0.
                if (data != null && data.getBooleanExtra("DeviceScan", false)) {
                    int deviceScanNum = data.getIntExtra("DeviceScanNum", 0);
                    String dev_import_num = String
                            .format(getResources().getString(R.string.dev_import_num),
                                    deviceScanNum);
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
                            getActivity());
                    builder.setCancelable(false)
                            .setMessage(dev_import_num)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog cd, int which) {
                                    cd.dismiss();
                                }
                            })
                            .show();
                }
                loadDeviceList();
                adapter.notifyDataSetChanged();
            } else if ((requestCode == 100 || requestCode == 104) && resultCode == 101) {
                String back = data.getStringExtra("back_device_list");
                if (back != null && back.equals("true")) {
                    loadDeviceList();
                    adapter.notifyDataSetChanged();
                } else if (activity instanceof CCTVMainActivity) {
                    Fragment fragment = ProviderFactory.getFragmentProvider().createPreviewFragment(data.getExtras());
                    ((CCTVMainActivity) activity).switchFragment(fragment);
                    CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(1));
                }
            } else if ((requestCode == 200 || requestCode == 201) && resultCode == 101) {
                // Edit results from requests 200 and 201 follow the same reload rule. Otherwise
                // the DeviceType extra picks the target: "AlarmBox" loads the box by box_id (-1
                // when absent) for channel 102, "Door" goes to channel 101, and anything else goes
                // to the preview on channel 1.
                LogHelper.d("blue", "edit device result start preview", null);
                String back = data.getStringExtra("back_device_list");
                if (back != null && back.equals("true")) {
                    loadDeviceList();
                    adapter.notifyDataSetChanged();
                } else if (activity instanceof CCTVMainActivity) {
                    String type = data.getStringExtra("DeviceType");
                    Fragment fragment;
                    if ("AlarmBox".equals(type)) {
                        DeviceInfo2 alarmBox = DeviceDao2.getInstance().getDeviceById(
                                data.getIntExtra("box_id", -1));
                        fragment = new AlarmBoxFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("alarmBoxInfo", alarmBox);
                        fragment.setArguments(bundle);
                        ((CCTVMainActivity) activity).switchFragment(fragment);
                        CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(102));
                    } else if ("Door".equals(type)) {
                        fragment = ProviderFactory.getFragmentProvider().createDoorFragment(data.getExtras());
                        ((CCTVMainActivity) activity).switchFragment(fragment);
                        CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(101));
                    } else {
                        fragment = ProviderFactory.getFragmentProvider().createPreviewFragment(data.getExtras());
                        ((CCTVMainActivity) activity).switchFragment(fragment);
                        CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(1));
                    }
                }
            } else if (requestCode == 301 && resultCode == 1000) {
                // A door added through request 301 with result 1000 opens its door fragment on
                // channel 101.
                Fragment fragment = ProviderFactory.getFragmentProvider().createDoorFragment(data.getExtras());
                ((CCTVMainActivity) activity).switchFragment(fragment);
                CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(101));
            } else if (requestCode == 302 && resultCode == 101) {
                // An alarm box returned through request 302 with result 101 is looked up by box_id
                // and passed to AlarmBoxFragment as its alarmBoxInfo argument.
                DeviceInfo2 alarmBox = DeviceDao2.getInstance().getDeviceById(
                        data.getIntExtra("box_id", -1));
                Fragment fragment = new AlarmBoxFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", alarmBox);
                fragment.setArguments(bundle);
                ((CCTVMainActivity) activity).switchFragment(fragment);
                CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(102));
            } else if (requestCode == 303 && resultCode == 101) {
                // An online device returned through request 303 with result 101 opens a preview.
                // The returned extras are also set as the fragment's arguments.
                Fragment fragment = ProviderFactory.getFragmentProvider().createPreviewFragment(data.getExtras());
                fragment.setArguments(data.getExtras());
                ((CCTVMainActivity) activity).switchFragment(fragment);
                CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(1));
            } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                openDeviceTypePage();
            } else if (requestCode == 112) {
                // Request 112, with any result, starts the refresh spinner and runs the same
                // refresh as a pull gesture.
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Single click handler for the popup options, title bar, device card, search bar and scan
        // button, chosen by view id.
        switch (v.getId()) {
            case R.id.device_manager_add_device_type_layout:
                addTypePopup.dismiss();
                break;
            case R.id.device_manager_add_device_type_cctv:
                onAddTypeSelected("cctv");
                break;
            case R.id.device_manager_add_device_type_vto:
                onAddTypeSelected("door");
                break;
            case R.id.device_manager_add_device_type_alarm:
                onAddTypeSelected("alarm");
                break;
            case R.id.device_manager_add_device_type_online:
                onAddTypeSelected("online");
                break;
            case R.id.title_left_image:
                // Hides the keyboard, then switches the main menu to channel 3.
                AppUtils.hideSoftInput(DeviceManagerFragment.this);
                CCTVMainActivity.instance.selectMenuIndex(CCTVMainActivity.instance.findChannelIndex(3));
                break;
            case R.id.title_right_image:
                addTypePopup.showAsDropDown(v);
                break;
            // The device card button has two roles. Outside select mode it enters that mode with
            // every visible selectable row cleared and the button itself disabled. Inside select
            // mode it exports the selected rows.
            case R.id.device_manager_device_card: {
                // 导出二维码
                if (!selectMode) {
                    alarmSearchLayout.setVisibility(View.GONE);
                    selectMode = true;
                    if (scanImage != null)
                        scanImage.setVisibility(View.GONE);
                    // 更新界面，并全部设置为非选择状态
                    titleLeftImage.setVisibility(View.INVISIBLE);
                    titleLeftExImage.setVisibility(View.VISIBLE);
                    titleRightExText.setVisibility(View.VISIBLE);
                    titleRightImage.setVisibility(View.INVISIBLE);
                    titleView.setText(R.string.dev_device_card_title);
                    titleLeftExImage.setSelected(false);
                    titleLeftExImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    adapter.selectAll(false);
                    adapter.notifyDataSetChanged();
                    deviceCardLayout.setEnabled(false);
                    deviceCardLayout.setAlpha(0.5F);
                    break;
                } else {
                    // The local group is opened before collecting so selected local rows are in
                    // visibleItems. Zero selected does nothing and more than ten shows the limit
                    // toast.
                    localExpanded = true;
                    if (cloudExpanded && localExpanded) {
                        adapter.showAll();
                    } else if (cloudExpanded && !localExpanded) {
                        adapter.showSelectedOnly();
                    } else if (!cloudExpanded && localExpanded) {
                        adapter.showUnselectedOnly();
                    } else {
                        adapter.showGroupHeadersOnly();
                    }
                    ArrayList<DeviceInfo2> selectDevices = new ArrayList<DeviceInfo2>();
                    List<DeviceInfo2> infos = adapter.getVisibleItems();
                    for (DeviceInfo2 deviceInfo : infos) {
                        if (deviceInfo.getId() == -2 || deviceInfo.getId() == -1)
                            continue;
                        if (deviceInfo.isSelected())
                            selectDevices.add(deviceInfo);
                    }
                    if (selectDevices.isEmpty())
                        break;
                    if (selectDevices.size() > 10) {
                        showToastResourceWithDuration(R.string.dev_ouput_max, Toast.LENGTH_SHORT);
                        break;
                    }
                    // A final copy is needed for the dialog listeners below.
                    final ArrayList<DeviceInfo2> selectedDevices = new ArrayList<DeviceInfo2>();
                    selectedDevices.addAll(selectDevices);

                    // Confirm passes the list as allDevice to DeviceManagerDeviceCardPwdActivity.
                    // Cancel encodes the list with QrCodeEncoder and opens QRCodeActivity with the
                    // result as encodeResult.
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                    builder.setMessage(R.string.device_manager_export_device_tips)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog cd, int which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("allDevice", selectedDevices);
                                    intent.setClass(activity, DeviceManagerDeviceCardPwdActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog cd, int which) {
                            String encodeResult = QrCodeEncoder.getInstance().encode(
                                    selectedDevices, "");
                            Intent intent = new Intent(getActivity(),
                                    QRCodeActivity.class);
                            intent.putExtra("encodeResult", encodeResult);
                            startActivity(intent);
                        }
                    }).show();
                }

            }
            break;
            case R.id.title_leftex_image: {// 全选按钮
                // Counts the visible rows that could be selected, skipping headers and cloud
                // devices, to enforce the same ten-device cap. Example: 12 such rows only show the
                // toast; 5 rows are all toggled.
                ArrayList<DeviceInfo2> selectDevices = new ArrayList<DeviceInfo2>();
                List<DeviceInfo2> infos = adapter.getVisibleItems();
                for (DeviceInfo2 deviceInfo : infos) {
                    if (deviceInfo.getId() == -2 || deviceInfo.getId() == -1) {
                        continue;
                    }
                    if ((deviceInfo.isCloudDevice() == true)) {
                        // 云端设备不能选择
                        continue;
                    }
                    selectDevices.add(deviceInfo);
                }
                if (selectDevices.isEmpty())
                    break;
                if (selectDevices.size() > 10) {
                    showToastResource(R.string.dev_ouput_max);
                    break;
                }
                // The icon's current selected state decides the direction: selected clears all
                // rows, unselected selects all.
                final boolean selected = titleLeftExImage.isSelected();
                if (selected) {
                    titleLeftExImage.setSelected(false);
                    titleLeftExImage.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    adapter.selectAll(false);
                    deviceCardLayout.setEnabled(false);
                    // Disabling the card fades it and sets half alpha; enabling clears the
                    // animation and restores full alpha.
                    deviceCardLayout.setAnimation(AppUtils.getFadeAnimation());
                    deviceCardLayout.setAlpha(0.5F);

                } else {
                    titleLeftExImage.setSelected(true);
                    titleLeftExImage.setBackgroundResource(R.drawable.common_nav_selectall_n);
                    adapter.selectAll(true);
                    deviceCardLayout.setEnabled(true);
                    deviceCardLayout.clearAnimation();
                    deviceCardLayout.setAlpha(1.0F);
                }
            }
            break;
            case R.id.title_rightex_image: {
                // Leaves select mode and restores the normal title bar. Row selection flags are
                // not cleared here; entering select mode clears them again through
                // selectAll(false).
                alarmSearchLayout.setVisibility(View.VISIBLE);
                selectMode = false;
                if (scanImage != null)
                    scanImage.setVisibility(View.VISIBLE);
                initListView();
                titleView.setText(R.string.fun_dev_manage);
                titleLeftExImage.setVisibility(View.GONE);
                titleLeftImage.setVisibility(View.VISIBLE);
                titleRightExText.setVisibility(View.GONE);
                titleRightImage.setVisibility(View.VISIBLE);
                deviceCardLayout.setEnabled(true);
                deviceCardLayout.clearAnimation();
                deviceCardLayout.setAlpha(1.0F);
            }
            break;
            case R.id.title_rightex_image2: {// 扫一扫功能
                // Camera permission is requested through HiPermission. Only onGuarantee opens
                // CaptureActivity in deviceScan mode under request 121, whose OK result shows the
                // import count in onActivityResult.
                HiPermission.create(activity).checkSinglePermission(Manifest.permission.CAMERA,
                        new PermissionCallback() {

                            @Override
                            public void onDeny(String s, int i) {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onGuarantee(String s, int i) {
                                Intent intent = new Intent();
                                intent.setClass(activity, CaptureActivity.class);
                                intent.putExtra("type", "deviceScan");
                                DeviceManagerFragment.this.startActivityForResult(intent, 121);
                            }

                            @Override
                            public void onClose() {
                            }
                        });
            }
            break;
            case R.id.device_search_normal:/* 显示搜索框，输入搜索内容 */
                // Opening search clears the text, which fires filterDevices with blank input, so
                // the list drops to header rows until the user types. The title bar and login area
                // are hidden while searching.
                searchView.setVisibility(View.VISIBLE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchEdit.setText("");
                loginLayout.setVisibility(View.GONE);
                showKeyboard();
                titleArea.setVisibility(View.GONE);
                break;
            case R.id.device_search_cancel:/* 取消搜索，隐藏搜索框 */
                // Cancel collapses search, reloads the full list with both groups open, and brings
                // the title bar back.
                searchView.setVisibility(View.GONE);
                searchNormalView.setVisibility(View.VISIBLE);
                searchCancelView.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                loadDeviceList();
                adapter.setItems(items);
                cloudExpanded = true;
                localExpanded = true;
                if (cloudExpanded && localExpanded) {
                    adapter.showAll();
                } else if (cloudExpanded && !localExpanded) {
                    adapter.showSelectedOnly();
                } else if (!cloudExpanded && localExpanded) {
                    adapter.showUnselectedOnly();
                } else {
                    adapter.showGroupHeadersOnly();
                }
                adapter.notifyDataSetChanged();
                titleArea.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The host activity gets window setup and has keep-screen-on cleared before the base
        // class's onCreate runs.
        activity = getActivity();
        AppUtils.setupWindow(activity);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires the title, search, card and list views to this fragment, and
        // builds the adapter, refresh layout and popup.
        View v = inflater.inflate(R.layout.device_manager, container, false);
        titleArea = v.findViewById(R.id.title_area);
        scanImage = (ImageView) v.findViewById(R.id.title_rightex_image2);
        scanImage.setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.title_center);
        titleView.setText(R.string.fun_dev_manage);
        titleLeftImage = (ImageView) v.findViewById(R.id.title_left_image);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(this);
        titleRightImage = (ImageView) v.findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.title_add_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleLeftExImage = (ImageView) v.findViewById(R.id.title_leftex_image);
        titleLeftExImage.setOnClickListener(this);
        titleRightExText = (TextView) v.findViewById(R.id.title_rightex_image);
        titleRightExText.setOnClickListener(this);

        loginLayout = v.findViewById(R.id.login_layout);
        loginLayout.setVisibility(View.VISIBLE);

        deviceCardLayout = (LinearLayout) loginLayout
                .findViewById(R.id.device_manager_device_card);
        deviceCardLayout.setOnClickListener(this);

        // items must be loaded before the adapter is built, because the constructor copies it. The
        // adapter starts with headers only; without a cloud account, non-cloud rows are shown
        // instead.
        items = new ArrayList<DeviceInfo2>();// 创建列表数据
        loadDeviceList();
        adapter = new DeviceAdapter(activity, R.layout.device_item, items);

        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            adapter.showUnselectedOnly();
            adapter.notifyDataSetChanged();
        }

        listView = (PullToRefreshListView) v.findViewById(R.id.device_listview);
        initListView();
        alarmSearchLayout = v.findViewById(R.id.alarm_device_search_layout);
        searchNormalView = v.findViewById(R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchView = v.findViewById(R.id.device_search_search);
        searchCancelView = v.findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchEdit = (EditText) v.findViewById(R.id.device_search_search_edit);
        // Each keystroke rebuilds the list through filterDevices with the full current text.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterDevices(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both helpers need views found above, so they run last.
        initRefreshLayout(v);
        initAddTypePopup();

        return v;
    }

    @Override
    public void onDestroy() {
        // Makes sure the title area is visible again, since search mode hides it.
        if (titleArea != null) {
            titleArea.setVisibility(View.VISIBLE);
        }

        dismissProgressDialog();
        dismissPopup();
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the Handlers created here post to the main looper. Any other
     * StringEvent subtype is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {
        if (event instanceof ActionEvent) {
            // CODE_QUERY_DEVICE_OVER replays a successful refresh after 300 ms, but only if the
            // fragment is still resumed by then.
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (resumed) {
                            deviceListResult(20000);
                        }
                    }
                }, 300);

            }
        } else if (event instanceof ResultEvent) {
            // Any ResultEvent reloads the list with both groups open after 100 ms, whether or not
            // the fragment is resumed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    cloudExpanded = true;
                    localExpanded = true;
                    loadDeviceList();
                    adapter.setItems(items);
                    adapter.showAll();
                    adapter.notifyDataSetChanged();
                }
            }, 100);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the delayed query-finished event from reloading while the fragment is paused.
        resumed = false;
    }

    @Override
    public void onRefresh() {
        // Starts DeviceListTask with the user name from getUsername(3) and the current cloud
        // token. The task reports back to deviceListResult.
        String currLoginUser = ProviderFactory.getLoginProvider().getUsername(3);
        String cloudToken = ProviderFactory.getCloudAccountProvider().getCloudToken();
        LogHelper.i("info", currLoginUser, null);
        DeviceListTask task = new DeviceListTask(getActivity(), currLoginUser, cloudToken, this);
        task.execute("");
    }

    @Override
    public void onResume() {

        // Resets the whole screen to its default state each time it returns: both groups open,
        // select mode off, search collapsed and refresh re-checked.
        if (titleArea != null) {
            titleArea.setVisibility(View.VISIBLE);
        }
        loadDeviceList();
        adapter.setItems(items);
        // The view picked from the old flags is replaced right after by showAll, because both
        // flags are then forced true.
        if (cloudExpanded && localExpanded) {
            adapter.showAll();
        } else if (cloudExpanded && !localExpanded) {
            adapter.showSelectedOnly();
        } else if (!cloudExpanded && localExpanded) {
            adapter.showUnselectedOnly();
        } else {
            adapter.showGroupHeadersOnly();
        }
        adapter.notifyDataSetChanged();

        cloudExpanded = true;
        localExpanded = true;
        adapter.showAll();
        alarmSearchLayout.setVisibility(View.VISIBLE);

        selectMode = false;
        if (scanImage != null)
            scanImage.setVisibility(View.VISIBLE);
        initListView();
        titleView.setText(R.string.fun_dev_manage);
        titleLeftExImage.setVisibility(View.GONE);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightExText.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.VISIBLE);
        deviceCardLayout.setEnabled(true);
        deviceCardLayout.clearAnimation();
        deviceCardLayout.setAlpha(1.0F);

        // 恢复搜索为默认状态
        exitSearchMode();

        // Set only after the views are reset, so a delayed event cannot reload a half-reset
        // screen.
        resumed = true;

        if (refreshLayout != null) {
            // Same rule as initRefreshLayout: refresh needs a cloud-account build and a held
            // token, which may have changed while the fragment was away.
            boolean enable = OEMMoudle.instance().isNeedCloudAccount()
                    && !TextUtils.isEmpty(ProviderFactory.getCloudAccountProvider().getCloudToken());
            refreshLayout.setEnabled(enable);
        }
        super.onResume();
    }

}
