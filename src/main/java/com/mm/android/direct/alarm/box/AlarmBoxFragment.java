/*
 * Drives the alarm-host screen: it picks a device, fetches the device's global arming
 * configuration through NetConfigDispatcher, shows the armed or disarmed state, and lists the
 * device's alarm parts in a grid or a list. Control runs from queryBoxState to onNetConfigResult,
 * which is reached because onResume registers this fragment as the dispatcher's listener. From
 * there a worker thread logs in, saves parts to AlarmPartStore, posts Wi‑Fi, SIM and power flags
 * to handler, and starts WirelessDeviceQueryTask, whose onResult merges stored and live parts into
 * both adapters. Devices with net state 3 instead get a bottom tab bar that swaps security and PGM
 * child fragments or opens live preview. The worker thread writes partStates3 and the task
 * callback reads it, with both sides locking on the map.
 */
package com.mm.android.direct.alarm.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.AddAlarmDeviceActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.wired.fragment.PGMFragment;
import com.mm.android.direct.alarm.wired.fragment.SecurityFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.config.NetConfigDispatcher;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.task.WirelessDeviceQueryTask;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 警报主机页面 fragment
 */
public class AlarmBoxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BoxModeChangeFragment.ModeListener, WirelessDeviceQueryTask.WirelessDeviceQueryCallback, NetConfigDispatcher.NetConfigListener {

    /**
     * Toggle buttons for grid and list display; onClick keeps their selected flags in step with
     * displayMode.
     */
    private View listModeView;
    private View gridModeView;
    /**
     * Shown by onResult only when the merged part list is empty; changeModeLayout, the grid/list
     * switch, is shown only when at least one part exists.
     */
    private View noPartView;
    private View changeModeLayout;


    /** Wired Alarm Detail */
    private TextView titleCenter;
    /**
     * Title bar; showPage makes it visible whenever the security or PGM page is installed.
     */
    private View titleView;
    /**
     * Container whose content showPage replaces with the security or PGM child fragment.
     */
    private FrameLayout wiredContent;

    /**
     * Bottom tabs for devices with net state 3; the checked button decides which page showPage
     * installs.
     */
    private RadioGroup bottomRadioGroup;
    private RadioButton securityRb;
    private RadioButton cameraRb;
    private RadioButton pgmRb;

    /**
     * Page codes for the wired tabs. Final fields with constant initializers are constant
     * expressions, which lets them serve as case labels in showPage, initBottomTabs and
     * onCreateView. currentPage holds one of them and is also passed to the preview as alarm_page.
     */
    private final int PAGE_SECURITY = 111;
    private final int PAGE_CAMERA = 222;
    private final int PAGE_PGM = 333;

    /**
     * Last SecurityFragment created by showPage; replaced each time the security tab is shown
     * again.
     */
    private SecurityFragment securityFragment;

    /**
     * Zone key to camera channel, rebuilt by getWiredZones each time the camera tab opens.
     */
    private Map<String, Integer> zoneMap;
    /**
     * Starts on the security page; onCreate may override it from the alarm_page argument before
     * onCreateView selects a tab.
     */
    private int currentPage = PAGE_SECURITY;

    /**
     * Shown for net state 2 devices, while wiredAlarmLayout is shown for net state 3; the
     * lifecycle methods set the two visibilities as a pair.
     */
    private LinearLayout alarmBoxLayout;
    private LinearLayout wiredAlarmLayout;

    /**
     * Applies status results from the worker thread in onNetConfigResult to the views. A Handler
     * built with no arguments binds to the Looper of the thread that creates the fragment, so
     * these view updates run there and not on the worker. Each message carries a Boolean in obj,
     * except MSG_TOAST, whose obj is a string resource id.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_WIFI_STATE:
                    // A true result shows the Wi‑Fi icon; false uses INVISIBLE, so the icon keeps
                    // its space in the row.
                    if ((boolean) msg.obj) {
                        wifiState.setVisibility(View.VISIBLE);
                        wifiState.setImageResource(R.drawable.alarm_body_wifi_n);
                    } else {
                        wifiState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_SIM_STATE:
                    if ((boolean) msg.obj) {
                        // The SIM icon needs both a successful query and
                        // AlarmBoxHelper.simState.emMode equal to 2; in every other case it is
                        // GONE and takes no space.
                        if (AlarmBoxHelper.simState.emMode == 2) {
                            simState.setVisibility(View.VISIBLE);
                            simState.setImageResource(R.drawable.alarm_body_signal_n);
                        } else {
                            simState.setVisibility(View.GONE);
                        }
                    } else {
                        simState.setVisibility(View.GONE);
                    }
                    break;
                case MSG_POWER_STATE:
                    if ((boolean) msg.obj) {
                        powerState.setVisibility(View.VISIBLE);
                        // Chooses one of four battery icons from the first battery's percent: 0–24
                        // gives n4, 25–49 gives n3, 50–74 gives n2, 75–100 gives n1. For example,
                        // 60 lands in n2. A value outside 0–100 leaves the icon visible with
                        // whatever image it already held.
                        int percent = AlarmBoxHelper.powerStatus.stuBatteries[0].nPercent;
                        if (percent >= 0 && percent < 25) {
                            powerState.setImageResource(R.drawable.alarm_body_electricity_n4);
                        } else if (percent >= 25 && percent < 50) {
                            powerState.setImageResource(R.drawable.alarm_body_electricity_n3);
                        } else if (percent >= 50 && percent < 75) {
                            powerState.setImageResource(R.drawable.alarm_body_electricity_n2);
                        } else if (percent >= 75 && percent <= 100) {
                            powerState.setImageResource(R.drawable.alarm_body_electricity_n1);
                        }
                    } else {
                        powerState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_TOAST:
                    // The sender must put a string resource id in obj; any other type fails this
                    // cast.
                    int id = (int) msg.obj;
                    Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Message codes for the handler, one for each status query made by the worker thread.
     */
    private final int MSG_WIFI_STATE = 1111;
    private final int MSG_SIM_STATE = 2222;
    private final int MSG_POWER_STATE = 3333;
    /**
     * Public, unlike the other codes; the handler answers it by showing a short toast.
     */
    public static final int MSG_TOAST = 2234343;

    /** 当前显示设备 */
    private DeviceInfo2 device;

    /** 当前设备布防模式 */
    private CFG_COMMGLOBAL_INFO boxState;

    /**
     * Scene picked by updateStateView from boxState.stuScense for the current arming mode, or null
     * when disarmed; onResult reads it to slice the alarm-in channel list.
     */
    private CFG_SCENE_INFO scene;

    /**
     * Enabled flags of the loaded parts, in load order; rebuilt together with partStates3 inside
     * the partStates3 lock.
     */
    private List<Boolean> partStates = new ArrayList<>();

    /** 防区数量 */
    private int partCount;

    /**
     * Central state image. Its tag steers onClick: -1 ignores taps, 1 opens the add-device screen,
     * and any other value opens the mode chooser.
     */
    private ImageView stateImg;
    /**
     * Set in onCreateView; setDevice, updateStateView and onNetConfigResult look views up through
     * it, so they need the view to exist.
     */
    private View rootView;
    /**
     * Pull-to-refresh wrapper; its spinner is started before each query and stopped by whichever
     * callback finishes that query.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView gridRecycler;
    /**
     * Grid and list adapters always receive the same parts list from onResult; displayMode only
     * decides which recycler is visible.
     */
    private AlarmPartAdapter gridAdapter;
    private RecyclerView listRecycler;
    private AlarmPartAdapter listAdapter;

    /**
     * Prompt to add a device, shown only when no alarm device is found.
     */
    private View alarmAddLayout;

    /**
     * Parts currently shown; cleared and rebuilt by each successful onResult.
     */
    private List<AlarmPart> parts = new ArrayList<>();
    /**
     * Part serial number to enabled flag. The worker thread in onNetConfigResult writes it and
     * onResult reads it, with both sides locking on this map.
     */
    private HashMap<String, Boolean> partStates3 = new HashMap<>();
    /**
     * 0 means grid and 1 means list; the default of 0 matches the grid button being selected in
     * initPartViews.
     */
    private int displayMode;
    private View mode1View;
    private View mode2View;

    /**
     * Hint shown only for the two result codes handled in onNetConfigResult; onResult hides it
     * again.
     */
    private View usernameErrorView;
    private ImageView simState;
    private ImageView wifiState;
    private ImageView powerState;
    private ImageView contactNamelist;

    /**
     * Fallback devices gathered in onActivityCreated and onActivityResult, with type 3 devices
     * added first and type 2 after, so element 0 is a type 3 device whenever one exists.
     */
    public List<DeviceInfo2> devices = new ArrayList<>();

    /**
     * Finds and wires every view field; onCreateView calls it first because all later code uses
     * these fields.
     */
    private void initViews(View view) {
        titleView = view.findViewById(R.id.title);
        alarmBoxLayout = (LinearLayout) view.findViewById(R.id.alarm_box_ll);
        wiredAlarmLayout = (LinearLayout) view.findViewById(R.id.wired_alarm_device_ll);
        alarmAddLayout = view.findViewById(R.id.alarmbox_add_layout);
        View addImageView = view.findViewById(R.id.alarmbox_add_img);
        addImageView.setOnClickListener(this);

        initTitleBar(view);
        initPartViews(view);
        initBottomTabs(view);
    }

    /**
     * Redraws the central state image and text from boxState and picks the matching scene. It does
     * nothing until a config result has filled boxState or while the fragment is detached.
     */
    private void updateStateView() {
        if (boxState != null && getActivity() != null) {
            TextView textView;
            contactNamelist.setOnClickListener(this);
            // Status icons start hidden here; the handler shows them again as the worker thread's
            // queries answer.
            simState.setVisibility(View.GONE);
            wifiState.setVisibility(View.INVISIBLE);
            powerState.setVisibility(View.INVISIBLE);
            contactNamelist.setVisibility(View.INVISIBLE);
            stateImg = (ImageView) rootView.findViewById(R.id.state_img);
            ViewGroup.LayoutParams lp = stateImg.getLayoutParams();
            lp.height = AppUtils.dip2px(getActivity(), 100);
            lp.width = AppUtils.dip2px(getActivity(), 100);
            stateImg.setLayoutParams(lp);
            textView = (TextView) rootView.findViewById(R.id.state_text);
            textView.setVisibility(View.VISIBLE);
            // Tag 0 means a tap on the image opens the mode chooser in onClick.
            stateImg.setTag(0);
            if (boxState.bEnable) {
                switch (boxState.emCurrentScene) {
                    case 2:
                        //在家
                        stateImg.setImageResource(R.drawable.alarmbox_body_model_home_h);
                        textView.setText(R.string.alarmbox_state_indoor);
                        // scene takes the stuScense entry for the mode: index 0 for 2 and for
                        // unknown values, 1 for 1 or 5, and 2 for 8. For example, emCurrentScene 5
                        // picks stuScense[1].
                        scene = boxState.stuScense[0];
                        break;
                    case 5:
                    case 1:
                        //外出
                        stateImg.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                        textView.setText(R.string.alarmbox_state_outdoor);
                        scene = boxState.stuScense[1];
                        break;
                    case 8:
                        //自定义
                        stateImg.setImageResource(R.drawable.alarmbox_body_model_custom_h);
                        textView.setText(R.string.alarmbox_state_mystyle);
                        scene = boxState.stuScense[2];
                        break;
                    default:
                        stateImg.setImageResource(R.drawable.alarmbox_body_model_home_h);
                        textView.setText(R.string.alarmbox_state_indoor);
                        scene = boxState.stuScense[0];
                        break;
                }
            } else {
                stateImg.setImageResource(R.drawable.alarmbox_body_model_disarm_h);
                textView.setText(R.string.alarmbox_state_disarm);
                // A null scene makes onResult keep an empty alarm-in channel array.
                scene = null;
            }
        }
    }

    /**
     * The left image runs the shared title-back handling and the right image opens the device
     * list; both go through onClick.
     */
    private void initTitleBar(View view) {
        titleCenter = (TextView) view.findViewById(R.id.title_center);
        view.findViewById(R.id.title_left_image).setOnClickListener(this);
        ImageView mImgTitleRight = (ImageView) view.findViewById(R.id.title_right_image);
        mImgTitleRight.setVisibility(View.VISIBLE);
        mImgTitleRight.setOnClickListener(this);
    }

    /**
     * Starts the asynchronous CommGlobal config fetch, whose answer arrives through
     * onNetConfigResult. With no device it only clears the progress dialog and the spinner.
     */
    private void queryBoxState(DeviceInfo2 device) {
        if (device == null) {
            dismissProgressDialog();
            // Posting runs setRefreshing on the UI thread; this matters because onStateChosen
            // calls this method from a worker thread.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            return;
        }
        // A fresh CFG_COMMGLOBAL_INFO goes out with the "CommGlobal" request and comes back as the
        // callback's object.
        CFG_COMMGLOBAL_INFO commGlobalBoxInfo = new CFG_COMMGLOBAL_INFO(50);
        NetConfigDispatcher.getInstance().startGetNewConfig(device, -1, "CommGlobal", commGlobalBoxInfo);
    }

    /**
     * Called last on the worker thread in onNetConfigResult, after the parts were saved to
     * AlarmPartStore, so the task's onResult reads the updated store.
     */
    private void queryPartStatus() {

        if (device != null) {
            WirelessDeviceQueryTask wirelessDeviceQueryTask = new WirelessDeviceQueryTask(device, this);
            wirelessDeviceQueryTask.execute("");
        } else {
            // This method runs off the UI thread, so stopping the spinner is posted to the view.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Installs the page for a wired tab. Security and PGM replace the child fragment in
     * wired_content and record the page in currentPage. The camera tab hands a live preview to the
     * host activity instead.
     */
    private void showPage(int page) {

        // A page value that matches no case leaves this empty Fragment to be put into the
        // container.
        Fragment nextFragment = new Fragment();

        switch (page) {
            case PAGE_SECURITY:
                nextFragment = new SecurityFragment();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("device", device);
                nextFragment.setArguments(mBundle);
                titleView.setVisibility(View.VISIBLE);
                break;
            case PAGE_CAMERA:
                // Collects distinct channels in zone-key order. For example, channels 3, 3, 5, 1,
                // 7, 2 yield [3, 5, 1, 7].
                List<Integer> gIds = new ArrayList<>();
                zoneMap = getWiredZones();
                if (zoneMap != null && zoneMap.entrySet().size() != 0) {
                    for (Map.Entry<String, Integer> entry : zoneMap.entrySet()) {
                        if (!gIds.contains(entry.getValue())) {
                            gIds.add(entry.getValue());
                        }
                        // Stops after four distinct channels, the most this tab sends to the
                        // preview.
                        if (gIds.size() >= 4) {
                            break;
                        }
                    }
                }
                mBundle = new Bundle();
                mBundle.putIntegerArrayList("gIds", (ArrayList<Integer>) gIds);
                mBundle.putSerializable("alarm_device", device);
                mBundle.putInt("alarm_page", currentPage);
                mBundle.putBoolean("isPushWireAlarm", true);
                Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getLivePreviewFragment(mBundle);
                // The preview is shown only when the host is CCTVMainActivity; otherwise the tap
                // has no visible effect.
                if (getActivity() != null && getActivity() instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) getActivity()).showFragment(fragment);
                }
                // Returns before currentPage is updated, so the page sent as alarm_page and kept
                // afterwards is the tab that was open before.
                return;
            case PAGE_PGM:
                nextFragment = new PGMFragment();
                mBundle = new Bundle();
                mBundle.putSerializable("device", device);
                nextFragment.setArguments(mBundle);
                titleView.setVisibility(View.VISIBLE);
                break;
        }

        // Keeps a reference only to security pages; a PGM page leaves the previous reference in
        // place.
        if (nextFragment instanceof SecurityFragment) {
            securityFragment = (SecurityFragment) nextFragment;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.wired_content, nextFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, for example when called from onActivityResult.
        fragmentTransaction.commitAllowingStateLoss();

        currentPage = page;
    }

    /**
     * Reads zone-to-channel assignments from a preferences file kept per device username. It
     * returns them ordered by key, or null when the fragment is detached.
     */
    private Map<String, Integer> getWiredZones() {
        zoneMap = new TreeMap<>();
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences(
                    "WIRED_ALARM_DEVICE_ZONE_" + device.getUsername(), Context.MODE_PRIVATE);
            if (preferences != null) {
                Map<String, Object> allMap = (Map<String, Object>) preferences.getAll();
                if (allMap != null) {
                    for (Map.Entry<String, Object> entry : allMap.entrySet()) {
                        // Only keys that contain the IPC channel prefix count; every such entry
                        // must hold an Integer, and -1 marks a zone with no camera.
                        if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                            int channel = (Integer) entry.getValue();
                            if (channel == -1) {
                                continue;
                            }
                            zoneMap.put(entry.getKey(), channel);
                        }
                    }
                }
                // 对Map的key进行排序
                List<Map.Entry<String, Integer>> list = new ArrayList<>(zoneMap.entrySet());
                // Keys compare as plain strings, so a key ending in _10 sorts before one ending in
                // _2. The TreeMap already orders keys the same way, so putting them back keeps
                // that order.
                Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                        return o1.getKey().compareTo(o2.getKey());
                    }
                });
                zoneMap.clear();
                // 清空原有数据zoneMap，重新添加新的排序好的数据
                for (Map.Entry<String, Integer> mapping : list) {
                    zoneMap.put(mapping.getKey(), mapping.getValue());
                }
                return zoneMap;
            }
        }
        return null;
    }


    /**
     * Sets up the status icons, the pull-to-refresh wrapper, both part recyclers and the grid/list
     * buttons. The grid and list adapters share the same click behaviour.
     */
    private void initPartViews(View view) {
        simState = (ImageView) view.findViewById(R.id.sim_state);
        wifiState = (ImageView) view.findViewById(R.id.wifi_state);
        powerState = (ImageView) view.findViewById(R.id.power_state);
        contactNamelist = (ImageView) view.findViewById(R.id.contact_namelist);
        changeModeLayout = view.findViewById(R.id.change_mode_layout);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Colors only affect how the spinner looks; refresh callbacks land in onRefresh.
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);

        gridRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_grid);
        gridAdapter = new AlarmPartAdapter(getActivity());
        gridAdapter.setOnPartClickListener(new AlarmPartAdapter.OnPartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                // isFastClick drops rapid repeat taps so the detail screen does not open twice.
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmPartInfo", part);
                intent.putExtras(bundle);
                // Request code 110 is shared with the add-device and device-list screens;
                // onActivityResult handles all of them the same way.
                startActivityForResult(intent, 110);
            }
        });
        gridRecycler.setAdapter(gridAdapter);
        // Two columns in grid mode.
        FullyGridLayoutManager mGridLayoutManager1 = new FullyGridLayoutManager(getActivity(), 2);
        gridRecycler.setLayoutManager(mGridLayoutManager1);

        listRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_list);
        listAdapter = new AlarmPartAdapter(getActivity());
        // Layout type 1 gives this adapter list rows, while gridAdapter keeps its default type.
        listAdapter.setLayoutType(1);
        listAdapter.setOnPartClickListener(new AlarmPartAdapter.OnPartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmPartInfo", part);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });
        listRecycler.setAdapter(listAdapter);
        FullyLinearLayoutManager mLayoutManager2 = new FullyLinearLayoutManager(getActivity());
        listRecycler.setLayoutManager(mLayoutManager2);

        gridModeView = view.findViewById(R.id.gird_mode);
        gridModeView.setOnClickListener(this);

        listModeView = view.findViewById(R.id.list_mode);
        listModeView.setOnClickListener(this);

        // Grid starts selected to match displayMode 0.
        gridModeView.setSelected(true);


        // The state image doubles as a button; onClick branches on its tag.
        View changePwdView = view.findViewById(R.id.state_img);
        changePwdView.setOnClickListener(this);

        mode1View = view.findViewById(R.id.mode1);
        mode2View = view.findViewById(R.id.mode2);

        ImageView detail = (ImageView) view.findViewById(R.id.state_img);


        noPartView = view.findViewById(R.id.no_part);

        usernameErrorView = view.findViewById(R.id.username_error);

        // change_pwd opens the host detail screen through openBoxDetail.
        View password = view.findViewById(R.id.change_pwd);
        password.setOnClickListener(this);
    }

    /**
     * Passes the alias, username as sn, database id, status as type and action 0 to the detail
     * screen; it needs device to be non-null.
     */
    private void openBoxDetail() {
        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        intent.putExtra("name", (device.getDeviceNameAlias()));
        intent.putExtra("sn", device.getUsername());
        intent.putExtra("id", device.getId());
        intent.putExtra("type", device.getStatus());
        intent.putExtra("action", 0);
        startActivity(intent);
    }

    /**
     * Binds the wired tab views and selects the tab for currentPage.
     */
    private void initBottomTabs(View view) {
        wiredContent = (FrameLayout) view.findViewById(R.id.wired_content);
        bottomRadioGroup = (RadioGroup) view.findViewById(R.id.bottom_rg);
        securityRb = (RadioButton) view.findViewById(R.id.security_rb);
        cameraRb = (RadioButton) view.findViewById(R.id.camera_rb);
        pgmRb = (RadioButton) view.findViewById(R.id.pgm_rb);
        //进入当前界面时，根据currentPage选中当前选择项
        switch (currentPage) {
            case PAGE_SECURITY:
                bottomRadioGroup.check(R.id.security_rb);
                break;
            case PAGE_CAMERA:
                bottomRadioGroup.check(R.id.camera_rb);
                break;
            case PAGE_PGM:
                bottomRadioGroup.check(R.id.pgm_rb);
                break;
        }
        // The listener is attached after the initial check, so restoring the selection here does
        // not call showPage; later checks that change the selection do.
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.security_rb:
                        showPage(PAGE_SECURITY);
                        break;
                    case R.id.camera_rb:
                        showPage(PAGE_CAMERA);
                        break;
                    case R.id.pgm_rb:
                        showPage(PAGE_PGM);
                        break;
                }
            }
        });
    }

    @Override
    public void onNetConfigResult(int result, int requestCmd, Object object) {

        LogHelper.i("info", "result2:" + result, null);

        // Both the dialog and the spinner are cleared on every outcome; the success path restarts
        // the spinner for the part-loading phase.
        dismissProgressDialog();

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

        if (result == 0) {
            if (object instanceof CFG_COMMGLOBAL_INFO) {
                boxState = (CFG_COMMGLOBAL_INFO) object;
                // Applies the scene config to the device before the view is redrawn from the same
                // boxState.
                AlarmBoxHelper.applySceneConfig(boxState, (DeviceInfo) device);
                updateStateView();

                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enables pull-to-refresh, which the username-error branch below may
                        // have turned off.
                        refreshLayout.setEnabled(true);
                        refreshLayout.setRefreshing(true);
                    }
                });
                // Login and SDK queries block, so they run on a separate thread; their results
                // return to the UI only through handler messages and the task callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // 在子线程中查询设备状态和防区状态
                        LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);

                        // 拉取警报部件状态
                        List<AlarmPart> alarmParts = AlarmBoxHelper.loadAlarmParts(getContext(), handle, (DeviceInfo) device);
                        // A null or empty load keeps the previous flags and store contents.
                        if (alarmParts != null && alarmParts.size() > 0) {
                            // Locks partStates3 so onResult never reads the flag maps half
                            // rebuilt.
                            synchronized (partStates3) {
                                partStates.clear();
                                for (AlarmPart partState : alarmParts) {
                                    partStates.add(partState.isEnabled());
                                }
                                partStates3.clear();
                                for (AlarmPart alarmPart : alarmParts) {
                                    partStates3.put(alarmPart.getSn(), alarmPart.isEnabled());
                                }
                            }
                            // Parts are saved before queryPartStatus runs, because onResult reads
                            // them back from AlarmPartStore.
                            AlarmPartStore.getInstance().saveParts(alarmParts);
                        }

                        // 网络状态
                        if (AlarmBoxHelper.checkNetworkStatus(handle)) {
                            Message msg = handler.obtainMessage();
                            msg.obj = true;
                            msg.what = MSG_WIFI_STATE;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.obj = false;
                            msg.what = MSG_WIFI_STATE;
                            handler.sendMessage(msg);
                        }

                        //sim信号
                        if (AlarmBoxHelper.queryMobileSimInfo(handle)) {
                            Message msg = handler.obtainMessage();
                            msg.obj = true;
                            msg.what = MSG_SIM_STATE;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.obj = false;
                            msg.what = MSG_SIM_STATE;
                            handler.sendMessage(msg);
                        }

                        //电量信号
                        if (AlarmBoxHelper.queryPowerStatus(handle)) {
                            Message msg = handler.obtainMessage();
                            msg.obj = true;
                            msg.what = MSG_POWER_STATE;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.obj = false;
                            msg.what = MSG_POWER_STATE;
                            handler.sendMessage(msg);
                        }
                        AlarmBoxHelper.queryMmsConfig(handle);
                        // Comes last so the part store and status flags are already updated when
                        // the wireless query starts.
                        queryPartStatus();
                    }
                }).start();

            } else {
                // A success code that carries an unexpected object type is handled as a connection
                // failure.
                showToastResource(R.string.common_connect_failed, 0);
                TextView textView = (TextView) rootView.findViewById(R.id.state_text);
                textView.setText(R.string.alarmbox_state_offline);
            }
        } else {
            TextView textView = (TextView) rootView.findViewById(R.id.state_text);
            textView.setText(R.string.alarmbox_state_offline);
            ImageView stateImg = (ImageView) rootView.findViewById(R.id.state_img);
            stateImg.setImageResource(R.drawable.alarmbox_body_outline);
            // Tag -1 makes onClick ignore taps on the offline image.
            stateImg.setTag(-1);
            ViewGroup.LayoutParams lp = stateImg.getLayoutParams();
            lp.height = AppUtils.dip2px(getActivity(), 100);
            lp.width = AppUtils.dip2px(getActivity(), 100);
            stateImg.setLayoutParams(lp);
            // 这两个错误码时显示用户名错误提示
            if (result == -2147483548 || result == -2147483547) {

                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.GONE);
                usernameErrorView.setVisibility(View.VISIBLE);
                changeModeLayout.setVisibility(View.GONE);
                // Only these two codes turn pull-to-refresh off; a later successful result turns
                // it back on at the start of part loading.
                refreshLayout.setEnabled(false);
            } else {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.GONE);
                changeModeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetConfigCode(int code) {

    }

    @Override
    public void onResult(int errorCode, int errorMessage, List<NET_WIRELESS_DEVICE_INFO> configurationList) {
        // Returns early when the fragment is detached, because the later steps need the activity
        // and its views.
        if (getActivity() == null) {
            return;
        }
        LogHelper.i("info", "result=" + errorCode, null);

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });


        // A null list stops only the spinner; the views and parts keep their previous contents.
        if (configurationList != null) {
            if (errorCode != 0) {
                showToast(ErrorMessageUtils.getErrorMessage(errorCode, getActivity()), 0);
            } else {
                // Stored parts of this device keyed by serial; the live entries below are looked
                // up in this map.
                Map<String, AlarmPart> stringAlarmPartMap = AlarmPartStore.getInstance().getPartMap(device.getUsername());
                for (String str : stringAlarmPartMap.keySet()) {
                    LogHelper.i("info", "1:" + str, null);
                }
                parts.clear();
                int[] alarmInChannels = new int[0];
                if (scene != null) {
                    alarmInChannels = ArrayUtils.subarray(scene.pnAlarmInChannels, 0, scene.nRetAlarmInChannelsCount);
                }
                LogHelper.i("info", ArrayUtils.toString(alarmInChannels), null);

                LogHelper.i("info", "a=" + partStates.size() + ",b=" + configurationList.size(), null);

                List<AlarmPart> list = AlarmPartStore.getInstance().getParts(device.getUsername());
                for (int i = 0; i < list.size(); i++) {
                    AlarmPart part = list.get(i);
                    // Type 9 parts come only from the store and not from the wireless list.
                    if (list.get(i).getType() == 9) {
                        AlarmPart alarmPart = stringAlarmPartMap.get(part.getSn());
                        //报警模式关联
                        AlarmBoxHelper.AlarmScene alarmScene = AlarmBoxHelper.AlarmScene.HOME;
                        if (boxState.bEnable) {
                            // Values other than 2, 1, 5 and 8 keep the HOME default set above.
                            switch (boxState.emCurrentScene) {
                                case 2:
                                    //在家
                                    alarmScene = AlarmBoxHelper.AlarmScene.HOME;
                                    break;
                                case 5:
                                case 1:
                                    //外出
                                    alarmScene = AlarmBoxHelper.AlarmScene.OUTSIDE;
                                    break;
                                case 8:
                                    //自定义
                                    alarmScene = AlarmBoxHelper.AlarmScene.CUSTOM;
                                    break;
                            }
                            // For these parts, online means the part is active in the current
                            // arming mode, as decided by isModeEnabledForPart.
                            alarmPart.setOnline(AlarmBoxHelper.isModeEnabledForPart(alarmScene, list.get(i)));
                        } else {
                            // While disarmed, every type 9 part shows as offline.
                            alarmPart.setOnline(false);
                        }
                        alarmPart.setEnabled(true);
                        parts.add(alarmPart);
                    }
                }

                for (int i = 0; i < configurationList.size(); i++) {
                    NET_WIRELESS_DEVICE_INFO info = configurationList.get(i);
                    String str = "";
                    try {
                        // The serial bytes are decoded as UTF-8, and the lookup only finds a
                        // stored part whose serial matches that string exactly.
                        str = new String(info.szSerialNumber, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    LogHelper.i("info", "2:" + str, null);
                    AlarmPart part = stringAlarmPartMap.get(str);
                    if (part != null) {
                        // Online when emOnlineState is 2, and low power when emPowerState is 2.
                        part.setOnline(info.emOnlineState == 2);// 是否在线
                        synchronized (partStates3) {
                            // Uses the enabled flag from the last part load when that serial is
                            // known; otherwise the part keeps the flag it had in the store.
                            if (partStates3.containsKey(part.getSn())) {
                                part.setEnabled(partStates3.get(part.getSn()));
                            }
                        }
                        part.setLowPower(info.emPowerState == 2);//是否低电量
                        parts.add(part);
                    }
                }
                // A stored part that is not in the rebuilt list, as judged by AlarmPart equality,
                // is removed from the store.
                for (AlarmPart part2 : stringAlarmPartMap.values()) {
                    if (!parts.contains(part2)) {
                        AlarmPartStore.getInstance().removePart(part2.getSn(), part2.getDeviceSn());
                    }
                }
                partCount = parts.size();

                usernameErrorView.setVisibility(View.GONE);
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.GONE);
                // Only the recycler for the current displayMode is made visible; the other stays
                // GONE.
                if (displayMode == 0) {
                    gridRecycler.setVisibility(View.VISIBLE);
                } else {
                    listRecycler.setVisibility(View.VISIBLE);
                }
                gridAdapter.setData(parts);
                listAdapter.setData(parts);
                // With zero parts the empty view replaces the grid/list switch.
                if (partCount > 0) {
                    LogHelper.i("info", "mPartCount=" + partCount, null);
                    noPartView.setVisibility(View.GONE);
                    changeModeLayout.setVisibility(View.VISIBLE);
                } else {
                    noPartView.setVisibility(View.VISIBLE);
                    changeModeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {

    }

    /**
     * Switches the screen to another device. It needs onCreateView to have run, since it uses
     * rootView and refreshLayout. The state image gets tag -1 so taps are ignored until the answer
     * arrives, the state text is hidden until updateStateView shows it, and then the spinner
     * starts and the query is sent.
     */
    public void setDevice(DeviceInfo2 device) {
        this.device = device;
        ImageView stateImg = (ImageView) rootView.findViewById(R.id.state_img);
        stateImg.setImageResource(-1);
        stateImg.setTag(-1);
        ViewGroup.LayoutParams lp = stateImg.getLayoutParams();
        lp.height = AppUtils.dip2px(getActivity(), 100);
        lp.width = AppUtils.dip2px(getActivity(), 100);
        stateImg.setLayoutParams(lp);
        TextView textView = (TextView) rootView.findViewById(R.id.state_text);
        textView.setVisibility(View.GONE);

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        queryBoxState(this.device);
    }

    /**
     * Opens live preview of one channel of the given device, which also becomes the current
     * device. The flag added to the bundle depends on whether the device's net state is 3.
     */
    public void openLivePreview(DeviceInfo2 device, int channel) {
        this.device = device;

        List<Integer> gIds = new ArrayList<>();
        gIds.add(channel);
        Fragment nextFragment = new PreviewFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("alarm_device", this.device);
        mBundle.putIntegerArrayList("gIds", (ArrayList<Integer>) gIds);
        mBundle.putInt("alarm_page", currentPage);
        if (device.getNetState() == 3) {
            mBundle.putBoolean("isPushWireAlarm", true);
        } else {
            mBundle.putBoolean("isPushAlarmBox", true);
        }

        nextFragment.setArguments(mBundle);
        // Only a CCTVMainActivity host can show the preview.
        if (getActivity() != null && getActivity() instanceof CCTVMainActivity) {
            ((CCTVMainActivity) getActivity()).showFragment(nextFragment);
        }
    }

    @Override
    public void onStateChosen(final int state) {
        showProgressDialog(R.string.alarmbox_state_changing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
                // A handle of 0 means login failed, and no command is sent.
                if (handle.handle == 0) {
                    dismissProgressDialog();
                    showToastResource(R.string.common_login_failed, 0);
                } else {
                    CTRL_ARM_DISARM_PARAM_EX param = new CTRL_ARM_DISARM_PARAM_EX();
                    param.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
                    param.stuIn.szDevID = device.getUsername();
                    param.stuIn.szDevPwd = device.getDeviceName();
                    // Chosen state to (emState, emSceneMode): 3 gives (1, 6), 0 gives (0, 2), 2
                    // gives (1, 1), 1 gives (1, 2). Any other state leaves both fields at their
                    // defaults.
                    switch (state) {
                        case 3:
                            //自定义
                            param.stuIn.emState = 1;
                            param.stuIn.emSceneMode = 6;
                            break;
                        case 0:
                            param.stuIn.emState = 0;
                            param.stuIn.emSceneMode = 2;
                            break;
                        case 2:
                            //外出
                            param.stuIn.emState = 1;
                            param.stuIn.emSceneMode = 1;
                            break;
                        case 1:
                            //在家
                            param.stuIn.emState = 1;
                            param.stuIn.emSceneMode = 2;
                            break;
                    }
                    // Blocking SDK call with a 5000 ms timeout, which is why it runs on this
                    // worker thread.
                    boolean controlDevice = INetSDK.ControlDevice(handle.handle, 265, param, 5000);
                    if (controlDevice) {
                        //切换布撤防模式，需要重新查询场景配置
                        AlarmBoxFragment.this.queryBoxState(device);
                    } else {
                        // On failure the dialog is cleared here; on success onNetConfigResult
                        // clears it when the new config arrives.
                        AlarmBoxFragment.this.dismissProgressDialog();
                        showToastResource(R.string.alarmbox_state_change_failed, 0);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alarmAddLayout.setVisibility(View.GONE);
        if (getArguments() != null) {
            device = (DeviceInfo2) getArguments().getSerializable("alarmBoxInfo");
        }
        if (device != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            queryBoxState(device);
            titleCenter.setText(device.getDeviceNameAlias());
        } else {
            // Type 3 devices are appended before type 2, so a type 3 device becomes the default
            // when any exists.
            List<DeviceInfo2> list = DeviceDao2.getInstance().getDevicesByType(2);
            List<DeviceInfo2> list2 = DeviceDao2.getInstance().getDevicesByType(3);
            if (list2 != null && list2.size() > 0) {
                devices.addAll(list2);
            }
            if (list != null && list.size() > 0) {
                devices.addAll(list);
            }
            if (devices != null && devices.size() > 0) {
                device = devices.get(0);
                if (device != null) {
                    // Net state 2 shows the host layout; net state 3 shows the wired layout with
                    // the security page. Any other state leaves both layouts as they were.
                    if (device.getNetState() == 2) {
                        alarmBoxLayout.setVisibility(View.VISIBLE);
                        wiredAlarmLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceNameAlias());
                    } else if (device.getNetState() == 3) {
                        alarmBoxLayout.setVisibility(View.GONE);
                        wiredAlarmLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(R.id.security_rb);
                        showPage(PAGE_SECURITY);
                        titleCenter.setText(device.getDeviceNameAlias());
                    }
                }
                queryBoxState(device);
            } else {
                // With no device, every device layout and the tab bar are hidden and only the add
                // prompt remains.
                titleCenter.setText(getString(R.string.main_menu_alarm_all));
                bottomRadioGroup.setVisibility(View.GONE);
                wiredAlarmLayout.setVisibility(View.GONE);
                alarmBoxLayout.setVisibility(View.GONE);
                alarmAddLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        alarmAddLayout.setVisibility(View.GONE);
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // A successful result is expected to carry the chosen device in the "device" extra.
            device = (DeviceInfo2) data.getSerializableExtra("device");
            if (device != null) {
                LogHelper.d("blue", device.getDeviceNameAlias(), null);
                titleCenter.setText(device.getDeviceNameAlias());
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", device);
                if (device.getNetState() == 2) {
                    alarmBoxLayout.setVisibility(View.VISIBLE);
                    wiredAlarmLayout.setVisibility(View.GONE);
                    titleCenter.setText(device.getDeviceNameAlias());
                } else if (device.getNetState() == 3) {
                    alarmBoxLayout.setVisibility(View.GONE);
                    wiredAlarmLayout.setVisibility(View.VISIBLE);

                    bottomRadioGroup.setVisibility(View.VISIBLE);
                    bottomRadioGroup.check(R.id.security_rb);
                    showPage(PAGE_SECURITY);
                    titleCenter.setText(device.getDeviceNameAlias());
                }
            }
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            queryBoxState(device);
        } else if (device != null) {
            titleCenter.setText(device.getDeviceNameAlias());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            queryBoxState(device);
        } else {
            // With no current device, the same fallback as onActivityCreated runs again.
            List<DeviceInfo2> list = DeviceDao2.getInstance().getDevicesByType(2);
            List<DeviceInfo2> list2 = DeviceDao2.getInstance().getDevicesByType(3);
            if (list2 != null && list2.size() > 0) {
                devices.addAll(list2);
            }
            if (list != null && list.size() > 0) {
                devices.addAll(list);
            }
            if (devices != null && devices.size() > 0) {
                device = devices.get(0);
                if (device != null) {
                    if (device.getNetState() == 2) {
                        alarmBoxLayout.setVisibility(View.VISIBLE);
                        wiredAlarmLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceNameAlias());
                    } else if (device.getNetState() == 3) {
                        alarmBoxLayout.setVisibility(View.GONE);
                        wiredAlarmLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(R.id.security_rb);
                        showPage(PAGE_SECURITY);
                        titleCenter.setText(device.getDeviceNameAlias());
                    }
                }
                queryBoxState(device);
            } else {
                alarmAddLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.contact_namelist:
                intent = new Intent(getActivity(), ContactNameListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", device);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.state_img:
                // Tag 1 opens the add-device screen, tag -1 ignores the tap, and tag 0 or no tag
                // opens the mode chooser with the device and its current boxState.
                if (v.getTag() != null && (int) v.getTag() == 1) {
                    startActivityForResult(new Intent(getActivity(), AddAlarmDeviceActivity.class), 110);
                } else if (v.getTag() != null && (int) v.getTag() == -1) {
                    //断开连接
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("alarmBoxInfo", (DeviceInfo) device);
                    mBundle.putSerializable("alarmBoxStateInfo", boxState);
                    BoxModeChangeFragment fragment = new BoxModeChangeFragment();
                    // Registering this fragment as the mode listener is how the chosen mode
                    // reaches onStateChosen.
                    fragment.openModeSetting(this);
                    fragment.setArguments(mBundle);
                    fragment.show(getChildFragmentManager(), "1");
                }
                break;
            case R.id.gird_mode:
                // Acts only when the mode actually changes; the list branch also hides the two
                // mode views.
                if (displayMode != 0) {
                    gridModeView.setSelected(true);
                    listModeView.setSelected(false);
                    displayMode = 0;
                    gridRecycler.setVisibility(View.VISIBLE);
                    listRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.list_mode:
                if (displayMode != 1) {
                    gridModeView.setSelected(false);
                    listModeView.setSelected(true);

                    displayMode = 1;
                    listRecycler.setVisibility(View.VISIBLE);
                    gridRecycler.setVisibility(View.GONE);
                    mode1View.setVisibility(View.GONE);
                    mode2View.setVisibility(View.GONE);
                }
                break;
            case R.id.change_pwd:
                openBoxDetail();
                break;
            case R.id.alarmbox_add_img:
                // Adding a device returns through onActivityResult with request code 110.
                startActivityForResult(new Intent(getActivity(), AddAlarmDeviceActivity.class), 110);
                break;
            case R.id.title_left_image:
                AppUtils.handleTitleLeftClick(this);
                break;
            case R.id.title_right_image:
                // The device list also returns through request code 110; a device chosen there
                // replaces the current one.
                intent = new Intent(getActivity(), AlarmDeviceListActivity.class);
                startActivityForResult(intent, 110);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (DeviceInfo) getArguments().getSerializable("alarmBoxInfo");
            currentPage = getArguments().getInt("alarm_page", PAGE_SECURITY);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are not applied from a
        // container.
        View viewExt = inflater.inflate(R.layout.alarm_box, null);
        rootView = viewExt;
        this.initViews(viewExt);
        // Chooses the layout from the net state; for net state 3 it also selects and shows the
        // saved tab.
        if (device != null) {
            if (device.getNetState() == 2) {
                alarmBoxLayout.setVisibility(View.VISIBLE);
                wiredAlarmLayout.setVisibility(View.GONE);
                titleCenter.setText(device.getDeviceNameAlias());
            } else if (device.getNetState() == 3) {
                alarmBoxLayout.setVisibility(View.GONE);
                wiredAlarmLayout.setVisibility(View.VISIBLE);
                //进入当前界面时，根据currentPage选中当前选择项
                switch (currentPage) {
                    case PAGE_SECURITY:
                        bottomRadioGroup.check(R.id.security_rb);
                        break;
                    case PAGE_CAMERA:
                        bottomRadioGroup.check(R.id.camera_rb);
                        break;
                    case PAGE_PGM:
                        bottomRadioGroup.check(R.id.pgm_rb);
                        break;
                }
                showPage(currentPage);
                titleCenter.setText(device.getDeviceNameAlias());
            }
        }
        return viewExt;
    }

    @Override
    public void onRefresh() {
        if (device != null) {
            queryBoxState(device);
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the shared dispatcher on every resume; without this,
        // results of queryBoxState would not reach onNetConfigResult.
        NetConfigDispatcher.getInstance().setListener(this);
    }

}
