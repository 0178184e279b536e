/*
 * Shows a pickable tree of door devices and their channels, split under section headers into
 * cloud-account devices (from the account database) and local devices (from DeviceDao2), and
 * returns the channel the user taps to the calling activity. Three lists are shared: allNodes
 * holds headers and device rows, checkableNodes also holds every channel, and displayNodes holds
 * the rows the adapter draws. loadDeviceTree, filterDeviceTree and loadDefaultTree rebuild all
 * three; the item click listener then expands a device by copying its channels from checkableNodes
 * into displayNodes, or collapses it by removing them. Search text, pull-to-refresh (through
 * DeviceListTask and deviceListResult) and onResume each trigger a rebuild followed by an adapter
 * refresh.
 */
package com.mm.android.direct.door;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.gdmssphone.ListElement.SelectState;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is its own refresh listener, click listener for the search controls, and callback
 * target for DeviceListTask. It must be started for a result: a picked channel comes back as
 * extras, and a 1000 result from a child activity is passed straight through.
 */
public class DoorDeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, DeviceListTask.DeviceListCallBack {
    /**
     * Search bar views; searchNormalView is the idle bar and searchView plus searchCancelView are
     * shown only while a search is active, toggled together in onClick and exitSearchMode.
     */
    private View searchNormalView;
    private View searchView;
    private View searchCancelView;
    private EditText searchEdit;

    private ListView deviceListView;
    private DeviceAdapter adapter;
    private LinearLayout addDeviceLayout;

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        View lineView;
        ImageView marginImage;
        ImageView icon;
        TextView descText;
        TextView extraDescText;
        ImageView arrowImage;
        View rootView;
    }

    /**
     * Draws displayNodes directly from the outer activity; getItem and getItemId are placeholders,
     * so callers read displayNodes by position rather than through the adapter.
     */
    private class DeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * The arrow icons show a device's expanded state and the check icons map ListElement
         * select states; all are drawable resource ids.
         */
        private int arrowRightIcon = R.drawable.cameralist_rightopen_select;
        private int arrowDownIcon = R.drawable.cameralist_downopen_select;
        private int checkAllIcon = R.drawable.common_body_check_h;
        private int checkNoneIcon = R.drawable.common_body_check_n;
        private int checkHalfIcon = R.drawable.cameralist_body_checkhalf_n;
        private int channelIcon = R.drawable.common_list_channel_n;

        public DeviceAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // displayNodes is set to null by releaseResources, so a null list reports zero rows
            // instead of throwing.
            return DoorDeviceListActivity.this.displayNodes == null ? 0
                    : DoorDeviceListActivity.this.displayNodes.size();
        }


        @Override
        public Object getItem(int position) {
            // Never used by this activity; the click listener indexes displayNodes itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoorDeviceListActivity.ViewHolder holder = null;

            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder attached as the tag; otherwise the holder stored earlier is reused.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.device_item, null);

                holder = new DoorDeviceListActivity.ViewHolder();

                holder.marginImage = (ImageView) convertView
                        .findViewById(R.id.device_magin);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.device_icon);
                holder.descText = (TextView) convertView
                        .findViewById(R.id.device_item_desc);
                holder.arrowImage = (ImageView) convertView
                        .findViewById(R.id.device_arrow);
                holder.extraDescText = (TextView) convertView
                        .findViewById(R.id.device_item_desc_ex);
                holder.rootView = convertView.findViewById(R.id.root);
                holder.lineView = convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (DoorDeviceListActivity.ViewHolder) convertView.getTag();
            }

            // position is within getCount(), so it indexes displayNodes directly.
            ListElement node = (ListElement) DoorDeviceListActivity.this.displayNodes.get(position);

            // Every visual property is reset before the type-specific branch because a recycled
            // row may last have shown a header, a device or a channel.
            holder.lineView.setVisibility(View.GONE);
            holder.descText.setText(node.getName());
            holder.marginImage.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setPadding(0, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.descText.setTextColor(getResources().getColorStateList(
                    R.color.camerlist_text_selector));

            holder.extraDescText.setVisibility(View.GONE);
            // Offsets are read from dimension resources on each bind; only leftPadding is used,
            // halved to indent header text.
            int topPadding = getResources().getDimensionPixelOffset(
                    R.dimen.device_item_top_padding);
            int leftPadding = getResources().getDimensionPixelOffset(
                    R.dimen.device_item_left_padding);
            // -4 marks a group header row
            if (node.getId() == -4) {
                holder.icon.setVisibility(View.GONE);
                holder.marginImage.setVisibility(View.GONE);
                holder.descText.setText(node.getName());
                holder.descText.setTextSize(14);
                holder.descText.setPadding(leftPadding / 2, 0, 0, 0);
                holder.arrowImage.setVisibility(View.GONE);
                holder.rootView
                        .setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                convertView.setPadding(0, 0, 0, 0);
            } else {
                holder.descText.setPadding(0, 0, 0, 0);
                holder.descText.setTextSize(18);

                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Device rows show the expand arrow in marginImage and hide arrowImage; the icon
                // appears only for devices whose parent id marks them as cloud devices.
                if (!node.isChannel()) {
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.marginImage.setVisibility(View.VISIBLE);

                    // The arrow follows isExpanded, which the click listener toggles before
                    // calling notifyDataSetInvalidated, so the icon flips on the next draw.
                    if (node.isExpanded()) {
                        holder.marginImage.setBackgroundResource(this.arrowDownIcon);
                    } else {
                        holder.marginImage.setBackgroundResource(this.arrowRightIcon);
                    }

                    // -5 marks a cloud account device
                    if (node.getParentId() == -5) {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setBackgroundResource(R.drawable.common_body_list_account_n);
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }
                } else {
                    // Channel rows hide both arrows and show the channel icon.
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.marginImage.setVisibility(View.GONE);
                    holder.icon.setBackgroundResource(this.channelIcon);

                    // For type-1 channels the owning device is looked up in DeviceDao2 by the
                    // channel's id, and its alias is shown as a second line only when that lookup
                    // succeeds.
                    if (node.getType() == 1) {
                        DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByChannelId(node.getId());
                        if (device != null) {
                            holder.extraDescText.setVisibility(View.VISIBLE);
                            holder.extraDescText.setText(device.getDeviceNameAlias());
                        }
                    }
                }
                // Any state other than ALL_SELECTED or HALF_SELECTED, including an unexpected one,
                // gets the unchecked icon.
                switch (node.getSelectState()) {
                    case ALL_SELECTED:
                        holder.arrowImage
                                .setBackgroundResource(this.checkAllIcon);
                        break;
                    case HALF_SELECTED:
                        holder.arrowImage
                                .setBackgroundResource(this.checkHalfIcon);
                        break;
                    case NO_SELECTED:
                        holder.arrowImage
                                .setBackgroundResource(this.checkNoneIcon);
                        break;
                    default:
                        holder.arrowImage
                                .setBackgroundResource(this.checkNoneIcon);
                }
            }
            return convertView;
        }
    }

    private SwipeRefreshLayout refreshLayout;

    /**
     * Rows currently shown, in order: headers, device rows and the channels of any expanded device
     * right after that device.
     */
    private ArrayList<ListElement> displayNodes = new ArrayList<ListElement>();
    /**
     * Header and device rows only, never channels; the click listener scans it to find the device
     * that was expanded before a tap.
     */
    private ArrayList<ListElement> allNodes = new ArrayList<ListElement>();
    /**
     * Headers, devices and every loaded channel in load order; it is the source that expansion
     * copies channel rows from.
     */
    private ArrayList<ListElement> checkableNodes = new ArrayList<ListElement>();
    private View titleView;
    /**
     * Channel ids already open in the caller, read from the "openChannels" extra; it may be null,
     * which isChannelOpened treats as empty.
     */
    private ArrayList<Integer> openChannelIds = new ArrayList<Integer>();

    /**
     * Row from the latest tap, kept on the activity so the click listener and releaseResources
     * share it.
     */
    private ListElement selectedNode;
    private String type;

    /**
     * Rebuilds all three lists from scratch with every device. Only headers and devices are put
     * into displayNodes, so the tree starts collapsed, while channels go only into checkableNodes
     * until their device is expanded. Resulting row order is the optional cloud header, cloud
     * devices, the local header, then local devices.
     */
    private void loadDeviceTree() {
        this.displayNodes.clear();
        this.checkableNodes.clear();
        this.allNodes.clear();
        String token = ProviderFactory.getAccountProvider().getToken();
        // The cloud header is added only when the OEM module needs a cloud account; cloud devices
        // below can still be listed without it when a token exists.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement cloud = new ListElement(-4, -1,
                    getString(R.string.cloud_device), false, true, -2, null, 0,
                    false, 1, 0, -1);
            this.displayNodes.add(cloud);
            this.checkableNodes.add(cloud);
            this.allNodes.add(cloud);
        }
        // Cloud devices are read from the database only with a non-empty account token and when
        // the intent's "mDeviceListIsRequest" extra is absent or false.
        if (!TextUtils.isEmpty(token) && !this.getIntent().getBooleanExtra("mDeviceListIsRequest", false)) {
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderFactory.getUserProvider()
                    .getUsername(3));
            List<DeviceEntity> deviceList = deviceDao.getAllDeviceListWithNeed(5);
            for (DeviceEntity entity : deviceList) {
                // Cloud ids are shifted by 1000000 so they stay apart from local DeviceDao2 ids in
                // the shared lists; for example database id 7 becomes 1000007, and the device's
                // channels use that same shifted value as their parent id so expansion can match
                // them.
                ListElement devices = new ListElement(
                        entity.getId() + 1000000, -1,
                        entity.getDeviceName(), false, true, -5, null, 0,
                        false, 1, 0, -1);

                this.displayNodes.add(devices);
                this.checkableNodes.add(devices);
                this.allNodes.add(devices);

                // Channels are fetched per device by serial number, so this runs one query for
                // each cloud device.
                ChannelDao channelDao = ChannelDao.getInstance(this,
                        ProviderFactory.getUserProvider().getUsername(3));
                List<ChannelEntity> channelList = channelDao
                        .getChannelListBySN(entity.getSN());
                List<ListElement> children = new ArrayList<ListElement>();
                for (ChannelEntity e : channelList) {
                    ListElement channel = new ListElement(e.getId() + 1000000, e.getNum(),
                            e.getName(), true, false, entity.getId() + 1000000, entity.getDeviceName(), 1,
                            false, 1, 0, -1);

                    // Open channel ids are compared in the same shifted form: channel id 3 is
                    // checked as 1000003.
                    if (isChannelOpened(e.getId() + 1000000)) {
                        channel.setSelectState(SelectState.ALL_SELECTED);
                    } else {
                        channel.setSelectState(SelectState.NO_SELECTED);
                    }
                    children.add(channel);
                }
                // Added after the device itself, so every channel sits later in checkableNodes
                // than its parent; the expand loop relies on this.
                this.checkableNodes.addAll(children);
            }
        }
        // Exactly one local-section header is always added; its label depends on whether cloud
        // accounts are in use.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement local = new ListElement(-4, -1,
                    getString(R.string.local_device), false, true, -2, null, 0,
                    false, 1, 0, -1);
            this.displayNodes.add(local);
            this.checkableNodes.add(local);
            this.allNodes.add(local);
        } else {
            ListElement local = new ListElement(-4, -1,
                    getString(R.string.fun_device), false, true, -2, null, 0,
                    false, 1, 0, -1);
            this.displayNodes.add(local);
            this.checkableNodes.add(local);
            this.allNodes.add(local);
        }
        // Local devices of type 1 use their DeviceDao2 ids unshifted and a parent id of -2, the
        // same as the headers.
        List<DeviceInfo2> localDeviceEntities = DeviceDao2.getInstance().getDevicesByType(1);
        for (DeviceInfo2 deviceEntity : localDeviceEntities) {
            ListElement devices = new ListElement(deviceEntity.getId(), -1,
                    deviceEntity.getDeviceNameAlias(), false, true, -2, null, 0, false, 1, 0, -1);
            this.displayNodes.add(devices);
            this.checkableNodes.add(devices);
            this.allNodes.add(devices);
            List<Channel> channelList = ChannelDao2.getInstance().getAllChannels(deviceEntity.getId());
            // A device without stored channels gets one default channel
            if (channelList.size() <= 0) {
                // Seeds the database with one channel and re-reads it, so a device with no stored
                // channels still shows a pickable child; this writes to storage as a side effect
                // of loading the list.
                ChannelDao2.getInstance().syncChannelNames(deviceEntity.getId(),
                        new String[]{"Channel 01"});
                channelList = ChannelDao2.getInstance().getAllChannels(deviceEntity.getId());
            }

            List<ListElement> children = new ArrayList<ListElement>();
            for (Channel e : channelList) {
                ListElement channel = new ListElement(e.getId(), e.getNum(), e.getName(), true,
                        false, deviceEntity.getId(), deviceEntity.getDeviceNameAlias(), 1,
                        false, 1, 0, -1);
                if (isChannelOpened(e.getId())) {
                    channel.setSelectState(SelectState.ALL_SELECTED);
                } else {
                    channel.setSelectState(SelectState.NO_SELECTED);
                }
                // Only channels whose own parent id is -1 become children; any others are skipped
                // and cannot be picked here.
                if (e.getParentId() == -1) {
                    children.add(channel);
                }
            }
            this.checkableNodes.addAll(children);
        }
    }

    /**
     * Rebuilds the tree keeping only devices whose names match filterString, with the same layout,
     * id shift and channel handling as loadDeviceTree. An empty string resets to the header-only
     * tree from loadDefaultTree instead of listing everything.
     */
    private void filterDeviceTree(String filterString) {

        // The empty case goes through loadDefaultTree, which calls adapter.notifyDataSetChanged,
        // so this must not run before initViews has created the adapter.
        if ("".equals(filterString)) {
            this.loadDefaultTree();
        } else {
            this.displayNodes.clear();
            this.checkableNodes.clear();
            this.allNodes.clear();
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement cloud = new ListElement(-4, -1,
                        getString(R.string.cloud_device), false, true, -2, null, 0,
                        false, 1, 0, -1);
                this.displayNodes.add(cloud);
                this.checkableNodes.add(cloud);
                this.allNodes.add(cloud);
            }
            String token = ProviderFactory.getAccountProvider().getToken();
            // Unlike loadDeviceTree, the cloud query here depends only on the token, not on the
            // "mDeviceListIsRequest" extra.
            if (!TextUtils.isEmpty(token)) {
                DeviceDao deviceDao = DeviceDao.getInstance(this,
                        ProviderFactory.getUserProvider().getUsername(3));
                // Cloud matches come from a name query on the device table.
                List<DeviceEntity> deviceList = deviceDao.getDoorDeviceListLikeName(filterString);
                for (DeviceEntity entity : deviceList) {
                    ListElement devices = new ListElement(
                            entity.getId() + 1000000, -1,
                            entity.getDeviceName(), false, true, -5, null, 0,
                            false, 1, 0, -1);

                    this.displayNodes.add(devices);
                    this.checkableNodes.add(devices);
                    this.allNodes.add(devices);

                    ChannelDao channelDao = ChannelDao.getInstance(this,
                            ProviderFactory.getUserProvider().getUsername(3));
                    List<ChannelEntity> channelList = channelDao
                            .getChannelListBySN(entity.getSN());
                    List<ListElement> children = new ArrayList<ListElement>();
                    for (ChannelEntity e : channelList) {
                        ListElement channel = new ListElement(e.getId()
                                + 1000000, e.getNum(),
                                e.getName(), true, false, entity.getId() + 1000000, entity.getDeviceName(), 1,
                                false, 1, 0, -1);

                        if (isChannelOpened(e.getId() + 1000000)) {
                            channel.setSelectState(SelectState.ALL_SELECTED);
                        } else {
                            channel.setSelectState(SelectState.NO_SELECTED);
                        }
                        children.add(channel);
                    }
                    this.checkableNodes.addAll(children);
                }
            }
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement local = new ListElement(-4, -1,
                        getString(R.string.local_device), false, true, -2, null,
                        0, false, 1, 0, -1);
                this.displayNodes.add(local);
                this.checkableNodes.add(local);
                this.allNodes.add(local);
            } else {
                ListElement local = new ListElement(-4, -1,
                        getString(R.string.fun_device), false, true, -2, null, 0,
                        false, 1, 0, -1);
                this.displayNodes.add(local);
                this.checkableNodes.add(local);
                this.allNodes.add(local);
            }
            // Local matches are filtered by name and limited to type 1, mirroring the unfiltered
            // load.
            List<DeviceInfo2> localDeviceEntities = DeviceDao2.getInstance().getDevicesByNameAndType(filterString, 1);
            for (DeviceInfo2 deviceEntity : localDeviceEntities) {
                ListElement devices = new ListElement(deviceEntity.getId(), -1,
                        deviceEntity.getDeviceNameAlias(), false, true, -2, null, 0, false, 1, 0, -1);
                this.displayNodes.add(devices);
                this.checkableNodes.add(devices);
                this.allNodes.add(devices);

                List<Channel> channelList = ChannelDao2.getInstance().getAllChannels(deviceEntity.getId());
                // Same seeding as in loadDeviceTree, but the seeded channel is named "channel1".
                if (channelList.size() <= 0) {
                    ChannelDao2.getInstance().syncChannelNames(deviceEntity.getId(),
                            new String[]{"channel1"});
                    channelList = ChannelDao2.getInstance().getAllChannels(deviceEntity.getId());
                }

                List<ListElement> children = new ArrayList<ListElement>();
                for (Channel e : channelList) {
                    ListElement channel = new ListElement(e.getId(), e.getNum(),
                            e.getName(), true, false, deviceEntity.getId(),
                            deviceEntity.getDeviceNameAlias(), 1, false, 1, 0, -1);
                    if (isChannelOpened(e.getId())) {
                        channel.setSelectState(SelectState.ALL_SELECTED);
                    } else {
                        channel.setSelectState(SelectState.NO_SELECTED);
                    }
                    if (e.getParentId() == -1) {
                        children.add(channel);
                    }
                }
                this.checkableNodes.addAll(children);
            }
        }
    }

    /**
     * Builds a tree of section headers only, with no devices; it is what an empty search string
     * shows.
     */
    private void loadDefaultTree() {
        this.displayNodes.clear();
        this.checkableNodes.clear();
        this.allNodes.clear();
        String token = ProviderFactory.getAccountProvider().getToken();
        // Here the cloud header also requires a non-empty token, unlike the other two builders.
        if (!TextUtils.isEmpty(token)) {
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement cloud = new ListElement(-4, -1,
                        getString(R.string.cloud_device), false, true, -2, null, 0,
                        false, 1, 0, -1);
                this.displayNodes.add(cloud);
                this.checkableNodes.add(cloud);
                this.allNodes.add(cloud);
            }
        }
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            ListElement local = new ListElement(-4, -1,
                    getString(R.string.local_device), false, true, -2, null, 0,
                    false, 1, 0, -1);
            this.displayNodes.add(local);
            this.checkableNodes.add(local);
            this.allNodes.add(local);
        } else {
            ListElement local = new ListElement(-4, -1,
                    getString(R.string.fun_device), false, true, -2, null, 0,
                    false, 1, 0, -1);
            this.displayNodes.add(local);
            this.checkableNodes.add(local);
            this.allNodes.add(local);
        }
        // Needs the adapter from initViews; a call before it would throw a NullPointerException.
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan of openChannelIds; returns false when the list is null or empty. Cloud channels
     * must be passed in their shifted form.
     */
    private boolean isChannelOpened(int channelId) {
        if (this.openChannelIds != null && this.openChannelIds.size() > 0) {
            for (Integer id : this.openChannelIds) {
                // Compares the unboxed Integer with the int by value, so equal ids above the
                // Integer cache range still match.
                if (id == channelId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Reads the caller's extras, builds the full tree, then creates the views and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the platform throws.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.door_device_channel_list);
        getWindow().setBackgroundDrawable(null);
        type = getIntent().getStringExtra("type");
        // getIntegerArrayListExtra returns null when the extra is missing; isChannelOpened handles
        // that.
        openChannelIds = getIntent().getIntegerArrayListExtra("openChannels");

        // loadDeviceTree does not touch the adapter, so it can run before initViews; initViews
        // then binds the adapter to the lists filled here.
        this.loadDeviceTree();
        this.initViews();
    }

    /**
     * Rebuilds the full tree on every resume, so devices added in DoorDeviceConnectTypeActivity
     * show up on return, and leaves search mode with the title shown.
     */
    @Override
    protected void onResume() {
        this.loadDeviceTree();

        exitSearchMode();
        titleView.setVisibility(View.VISIBLE);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Binds the title bar, list, add-device entries, search controls and pull-to-refresh; the
     * adapter is created here and nowhere else.
     */
    private void initViews() {
        titleView = (View) findViewById(R.id.dev_tree_title);
        ImageView btn_left = (ImageView) this.findViewById(R.id.title_left_image);
        btn_left.setBackgroundResource(R.drawable.title_btn_back);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DoorDeviceListActivity.this.hideKeyboard();
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(R.string.common_dev_list);
        ImageView btn_right = (ImageView) findViewById(R.id.title_right_image);
        btn_right.setBackgroundResource(R.drawable.title_add_btn);
        btn_right.setVisibility(View.VISIBLE);

        // Both the title button and the add-device layout open DoorDeviceConnectTypeActivity with
        // request code 0x0008; its result is handled in onActivityResult.
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DoorDeviceListActivity.this, DoorDeviceConnectTypeActivity.class);
                DoorDeviceListActivity.this.startActivityForResult(intent, 0x0008);
            }
        });
        deviceListView = ((ListView) findViewById(R.id.list_tree));
        this.adapter = new DeviceAdapter(this);
        this.deviceListView.setAdapter(this.adapter);
        this.deviceListView.setOnItemClickListener(new ItemClickListener());

        addDeviceLayout = (LinearLayout) findViewById(R.id.add_device);
        addDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DoorDeviceListActivity.this, DoorDeviceConnectTypeActivity.class);
                DoorDeviceListActivity.this.startActivityForResult(intent, 0x0008);
            }
        });

        searchNormalView = findViewById(R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchView = findViewById(R.id.device_search_search);
        searchCancelView = findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.device_search_search_edit);
        // Each text change rebuilds the tree for the new text and redraws; an empty text gives the
        // header-only tree.
        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DoorDeviceListActivity.this.filterDeviceTree(s.toString());
                DoorDeviceListActivity.this.adapter.notifyDataSetChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // A refresh is answered by onRefresh, which starts a DeviceListTask.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.door_device_channel_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(
                android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light);

        // Pull-to-refresh only reloads the cloud device list
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount()
                && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken()));
    }

    /**
     * Hides the search field and restores the idle bar without touching the text or the tree;
     * callers rebuild the tree themselves.
     */
    private void exitSearchMode() {
        this.searchView.setVisibility(View.GONE);
        this.searchNormalView.setVisibility(View.VISIBLE);
        this.searchCancelView.setVisibility(View.GONE);

        hideKeyboard();
    }

    /**
     * Empties and nulls the node lists and the selection just before the activity finishes. After
     * this the lists are null, and getCount reports 0 for the null displayNodes.
     */
    private void releaseResources() {
        if (this.displayNodes != null) {
            this.displayNodes.clear();
            // The adapter is notified after the list is nulled, so any redraw sees zero rows
            // instead of stale nodes.
            this.displayNodes = null;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        if (this.checkableNodes != null) {
            this.checkableNodes.clear();
            this.checkableNodes = null;
        }
        if (this.allNodes != null) {
            this.allNodes.clear();
            this.allNodes = null;
        }

        this.selectedNode = null;

        // Only a hint to the VM; collection may not happen.
        System.gc();
    }

    /**
     * Callback from DeviceListTask after a pull-to-refresh; it always stops the spinner unless the
     * activity is finishing.
     */
    @Override
    public void deviceListResult(int deviceCode) {

        if (!DoorDeviceListActivity.this.isFinishing()) {
            refreshLayout.setRefreshing(false);

            // On 20000 the cloud list is reloaded and shown; 40004 and 40005 end silently, and
            // every other code shows a failure toast.
            if (deviceCode == 20000) {
                // Clearing the text fires the watcher, which may reset the tree to headers only;
                // the loadDeviceTree call that follows restores the full tree.
                searchEdit.setText("");
                loadDeviceTree();
                adapter.notifyDataSetChanged();
            } else if (deviceCode != 40004 && deviceCode != 40005) {
                showToast(R.string.cloud_device_list_refresh_fail_toast, 0);
            }
        }
    }

    /**
     * A 1000 result from a child activity is forwarded to this activity's caller with the same
     * data, and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1000) {
            setResult(1000, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles opening and cancelling search; other ids fall through without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_search_normal:

                this.searchView.setVisibility(View.VISIBLE);
                this.searchNormalView.setVisibility(View.GONE);
                this.searchCancelView.setVisibility(View.VISIBLE);

                searchEdit.requestFocus();
                // setText("") fires the watcher too; filterDeviceTree("") is still called
                // explicitly so the header-only tree is shown even if the watcher did not run.
                searchEdit.setText("");

                showKeyboard();

                filterDeviceTree("");
                titleView.setVisibility(View.GONE);
                break;
            case R.id.device_search_cancel:
                this.searchView.setVisibility(View.GONE);
                this.searchNormalView.setVisibility(View.VISIBLE);
                this.searchCancelView.setVisibility(View.GONE);
                // Clearing the text first lets the watcher reset the tree; loadDeviceTree
                // afterwards replaces that result with the full tree before the redraw.
                searchEdit.setText("");

                hideKeyboard();

                loadDeviceTree();
                this.adapter.notifyDataSetChanged();
                titleView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the cloud device list in the background; the result arrives in deviceListResult.
     */
    @Override
    public void onRefresh() {
        String username = ProviderFactory.getUserProvider().getUsername(3);
        String token = ProviderFactory.getAccountProvider().getToken();
        LogHelper.i("info", username, null);
        new DeviceListTask(DoorDeviceListActivity.this, username, token, DoorDeviceListActivity.this).execute("");
    }

    /**
     * Taps on a header do nothing, taps on a channel return it to the caller, and taps on a device
     * toggle its channels while collapsing any other expanded device.
     */
    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        ItemClickListener() {
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            // Taps that come too soon after the last one are ignored, so a double tap cannot
            // expand and collapse at once or finish twice.
            if (!AppUtils.isFastDoubleClick()) {
                DoorDeviceListActivity.this.selectedNode = ((ListElement) DoorDeviceListActivity.this.displayNodes.get(position));

                // Section headers are not selectable.
                if (DoorDeviceListActivity.this.selectedNode.getId() == -4) {
                    return;
                }
                // Found before the toggle below, so it is the device that was open before this
                // tap; allNodes holds no channels, so only a header or device can match.
                ListElement lastFoldNode = null;
                for (ListElement e : DoorDeviceListActivity.this.allNodes) {
                    if (e.isExpanded()) {
                        lastFoldNode = e;
                        break;
                    }
                }

                // A node without children is a channel: hand it back to the caller
                if (!DoorDeviceListActivity.this.selectedNode.hasChildren()) {
                    // A channel already open in the caller is refused with a dialog and the
                    // activity stays open.
                    if (DoorDeviceListActivity.this.isChannelOpened(DoorDeviceListActivity.this.selectedNode.getId())) {
                        new CommonAlertDialog.Builder(DoorDeviceListActivity.this)
                                .setMessage(R.string.preview_chn_already_open).setCancelable(false)
                                .setPositiveButton(R.string.common_confirm, null).show();
                        return;
                    }
                    DoorDeviceListActivity.this.hideKeyboard();
                    Intent intent = new Intent();
                    // The channel's id is sent as stored in its row, so cloud channels carry the
                    // 1000000 shift; deviceName is the owning device's name given when the row was
                    // built.
                    intent.putExtra("channelId", DoorDeviceListActivity.this.selectedNode.getId());
                    intent.putExtra("channelNum", DoorDeviceListActivity.this.selectedNode.getNum());
                    intent.putExtra("channelName", DoorDeviceListActivity.this.selectedNode.getName());
                    intent.putExtra("deviceName", DoorDeviceListActivity.this.selectedNode.getParentName());
                    // Result code -1 with the channel extras is what the caller receives for a
                    // pick.
                    DoorDeviceListActivity.this.setResult(-1, intent);
                    // Lists are released before finish; no more taps are handled after this point.
                    DoorDeviceListActivity.this.releaseResources();
                    DoorDeviceListActivity.this.finish();
                    return;
                }

                // Collapsing removes the rows directly after the device whose level is greater
                // than the device's own, stopping at the first row at the same or a lower level.
                if (DoorDeviceListActivity.this.selectedNode.isExpanded()) {
                    DoorDeviceListActivity.this.selectedNode.setExpanded(false);

                    ArrayList<ListElement> temp = new ArrayList<ListElement>();

                    // For example, a device at level 0 at position 2 followed by channels at level
                    // 1 and then another device at level 0 removes only the channel rows.
                    for (int i = position + 1; i < DoorDeviceListActivity.this.displayNodes.size(); i++) {
                        if (DoorDeviceListActivity.this.selectedNode.getLevel() < ((ListElement) DoorDeviceListActivity.this.displayNodes.get(i)).getLevel()) {
                            temp.add((ListElement) DoorDeviceListActivity.this.displayNodes.get(i));
                        } else {
                            break;
                        }
                    }

                    DoorDeviceListActivity.this.displayNodes.removeAll(temp);
                    DoorDeviceListActivity.this.adapter.notifyDataSetChanged();
                } else {
                    // Expanding copies the matching channels from checkableNodes into displayNodes
                    // directly below the device, at one level deeper, in collapsed state.
                    DoorDeviceListActivity.this.selectedNode.setExpanded(true);
                    int temp = DoorDeviceListActivity.this.selectedNode.getLevel() + 1;
                    int i = DoorDeviceListActivity.this.checkableNodes.size() - 1;
                    // Scans from the end down to index 1 and inserts each match at position + 1,
                    // so the last channel is inserted first and the channels end up in their
                    // original order. Index 0 can be skipped because a channel is always stored
                    // after its device.
                    for (; i > 0; i--) {
                        int t = DoorDeviceListActivity.this.selectedNode.getType();
                        // A child matches when its parent id equals the device's id and its type
                        // equals the device's type; the id shift keeps cloud and local ids from
                        // matching each other.
                        if ((DoorDeviceListActivity.this.selectedNode.getId() == ((ListElement) DoorDeviceListActivity.this.checkableNodes
                                .get(i)).getParentId())
                                && (((ListElement) DoorDeviceListActivity.this.checkableNodes
                                .get(i)).getType() == t)) {
                            ((ListElement) DoorDeviceListActivity.this.checkableNodes
                                    .get(i)).setLevel(temp);
                            ((ListElement) DoorDeviceListActivity.this.checkableNodes
                                    .get(i)).setExpanded(false);
                            DoorDeviceListActivity.this.displayNodes.add(position + 1,
                                    (ListElement) DoorDeviceListActivity.this.checkableNodes.get(i));
                        }
                    }
                }

                // Collapse the previously expanded device when another one is opened
                if (lastFoldNode != null) {
                    // Collapses the earlier device only when it is still expanded, neither it nor
                    // the tapped row is a channel, and it is a different row; tapping the same
                    // device to close it fails the first test because it was already collapsed
                    // above.
                    if ((lastFoldNode.isExpanded()) && (!lastFoldNode.isChannel())
                            && (!DoorDeviceListActivity.this.selectedNode.isChannel())
                            && (lastFoldNode != DoorDeviceListActivity.this.selectedNode)) {
                        lastFoldNode.setExpanded(false);

                        // The earlier device is located again by identity, because its position
                        // may have shifted after rows were inserted or removed above.
                        int index = DoorDeviceListActivity.this.displayNodes.indexOf(lastFoldNode);
                        ArrayList<ListElement> temp = new ArrayList<ListElement>();

                        for (int i = index + 1; i < DoorDeviceListActivity.this.displayNodes.size(); i++) {
                            if (lastFoldNode.getLevel() < ((ListElement) DoorDeviceListActivity.this.displayNodes.get(i)).getLevel()) {
                                temp.add((ListElement) DoorDeviceListActivity.this.displayNodes.get(i));
                            } else {
                                break;
                            }
                        }

                        DoorDeviceListActivity.this.displayNodes.removeAll(temp);
                    }
                }

                // Scrolls the list so the tapped row is selected at its position after the
                // changes.
                for (ListElement node : DoorDeviceListActivity.this.displayNodes) {
                    if (DoorDeviceListActivity.this.selectedNode == node) {
                        DoorDeviceListActivity.this.deviceListView.setSelection(DoorDeviceListActivity.this.displayNodes.indexOf(node));
                        break;
                    }
                }

                // Invalidated rather than merely changed, so all row views are redrawn against the
                // rebuilt list.
                DoorDeviceListActivity.this.adapter.notifyDataSetInvalidated();
            }
        }
    }

}
