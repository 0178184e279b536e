/*
 * Shows a wired alarm device's areas and their zones in an expandable list. On every resume or
 * pull-to-refresh, a background thread logs into the device and has WiredAlarmManager query
 * channels, arm modes, zone modes, the zones of areas 1 to 8, area status and state. It then posts
 * a message to messageHandler, which rebuilds the list from the manager's static results. Display
 * names for areas and zones come from SharedPreferences files keyed by the device username;
 * defaults such as "Area1" or "Zone3" are written the first time a name is read. The loading flag
 * blocks a second load until the handler has received the result of the first one.
 */
package com.mm.android.direct.alarm.wired.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.wired.WiredAlarmManager;
import com.mm.android.direct.alarm.wired.activity.ModifyZoneConfigActivity;
import com.mm.android.direct.alarm.wired.adapter.AlarmAreaAdapter;
import com.mm.android.direct.alarm.wired.model.WiredAlarmConfig;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;

import java.io.Serializable;
import java.util.ArrayList;

public class SecurityFragment extends BaseFragment {
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView listView;
    private TextView offlineText;
    private DeviceInfo device;
    private AlarmAreaAdapter adapter;
    /**
     * Message codes sent from the loader thread to messageHandler; they only need to differ from
     * each other.
     */
    private final int MSG_DATA_LOADED = 222;
    private final int MSG_LOAD_FAILED = 123232;
    /**
     * Rebuilt on each successful load and null until then, so the first setupListView call from
     * initViews hands the adapter a null list.
     */
    private ArrayList<WiredAlarmConfig> alarmAreas;
    private final int ONE = 1;
    private final int TWO = 2;
    private final int THREE = 3;
    private final int FOUR = 4;
    /**
     * Caps the name-seeding loops in initAreaNames and initZoneNames, matching the eight area ids
     * requested in loadWiredData.
     */
    private final int MAX_AREA_COUNT = 8;
    /**
     * Set in loadWiredData and cleared in the handler, so at most one loader thread runs at a
     * time.
     */
    private boolean loading = false;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared for both outcomes so that a later refresh or resume can start a new load.
            loading = false;
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    progressBar.setVisibility(View.GONE);
                    offlineText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // This still sizes the list for the adapter's old contents; setupListView
                    // resizes it again once the new areas are set.
                    adjustListHeight(listView);

                    // Area slot i stands for area number i+1, the value countTriggeredZones
                    // compares against nArea. WiredAlarmConfig fields are reused: count holds the
                    // arm state, level the number of zones and status the number of triggered
                    // zones.
                    alarmAreas = new ArrayList<>();
                    initAreaNames(device.getUsername());
                    initZoneNames(device.getUsername());
                    for (int i = 0; i < WiredAlarmManager.alarmChannels.nAlarmIn; i++) {
                        WiredAlarmConfig alarmArea = new WiredAlarmConfig();
                        ArrayList<WiredAlarmConfig.WiredZone> zones = new ArrayList<>();
                        alarmArea.setType(i);
                        alarmArea.setName(getAreaName(device.getUsername(), i));
                        alarmArea.setCount(WiredAlarmManager.armModes.stuArmMode[i].emArmState);
                        alarmArea.setLevel(WiredAlarmManager.areaInfo.stuAreaInfo[i].nZoneRet);
                        alarmArea.setStatus(countTriggeredZones(i));

                        // Zone fields are reused too: code holds the name, title the state text,
                        // startTime the bypass text, endTime the IPC name, priority the area
                        // number and mode the zone number.
                        if (WiredAlarmManager.areaInfo.stuAreaInfo[i].nZoneRet > 0) {
                            for (int j = 0; j < WiredAlarmManager.areaInfo.stuAreaInfo[i].nZoneRet; j++) {
                                WiredAlarmConfig.WiredZone item = new WiredAlarmConfig.WiredZone();
                                int index = WiredAlarmManager.areaInfo.stuAreaInfo[i].arrZones[j];
                                item.setCode(getZoneName(device.getUsername(), index));
                                item.setTitle(getZoneStateText(getZoneStatus(i, index)));
                                // Zone numbers start at 1 while arrModes starts at 0, so zone 3
                                // reads arrModes[2].
                                item.setStartTime(getBypassStateText(WiredAlarmManager.alarmInModes.arrModes[index - 1]));
                                item.setEndTime(getZoneIpcName(device.getUsername(), index));
                                item.setPriority(i + 1);
                                item.setMode(index);
                                zones.add(item);
                            }
                            alarmArea.setZones(zones);
                        }
                        alarmAreas.add(alarmArea);
                    }
                    if (alarmAreas != null) {
                        setupListView();
                    }
                    // Stops the swipe spinner only when a pull-to-refresh started this load.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case MSG_LOAD_FAILED:
                    // Failure covers only a login handle of 0. The old rows are hidden and the
                    // offline text is shown instead.
                    offlineText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the device from the "device" argument. It is called in onViewCreated, which runs
     * before onResume, so the first loadWiredData already has it.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            device = (DeviceInfo) getArguments().getSerializable("device");
        }
    }

    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The swipe spinner already shows progress, so the centered progress bar stays
                // hidden for this load.
                progressBar.setVisibility(View.GONE);
                loadWiredData();
            }
        });
        listView = (ExpandableListView) view.findViewById(R.id.wired_device_list);
        offlineText = (TextView) view.findViewById(R.id.error_offline_tv);
        setupListView();
    }

    private void loadWiredData() {
        if (loading) {
            return;
        }
        loading = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The login blocks, which is why it runs on this thread and not on the UI thread;
                // a handle of 0 means the device could not be reached.
                LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(device);
                if (loginHandle.handle == 0) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_LOAD_FAILED;
                    messageHandler.sendMessage(msg);
                } else {
                    // The handler reads nAlarmIn, armModes, areaInfo, areaStatus and alarmInModes
                    // from static fields on WiredAlarmManager. All of these queries must finish
                    // before MSG_DATA_LOADED is posted.
                    WiredAlarmManager.getInstance().setLoginHandle(loginHandle);
                    WiredAlarmManager.getInstance().queryAlarmChannels();
                    WiredAlarmManager.getInstance().queryArmModes();
                    WiredAlarmManager.getInstance().queryZoneModes();

                    // Requests zones for area ids 1 through 8, the same eight areas that
                    // MAX_AREA_COUNT covers.
                    int[] areas = new int[8];
                    areas[0] = ONE;
                    areas[1] = TWO;
                    areas[2] = THREE;
                    areas[3] = FOUR;
                    areas[4] = 5;
                    areas[5] = 6;
                    areas[6] = 7;
                    areas[7] = 8;
                    WiredAlarmManager.getInstance().queryAreaZones(areas, 8);

                    WiredAlarmManager.getInstance().queryAreaStatus();
                    WiredAlarmManager.getInstance().refreshState();

                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_DATA_LOADED;
                    messageHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * The first call comes from initViews, before any data exists. Later calls reuse the adapter
     * and only swap in the new list and device.
     */
    private void setupListView() {
        if (adapter == null) {
            adapter = new AlarmAreaAdapter(getContext(), alarmAreas, listView, device);
        } else {
            adapter.setData(alarmAreas, device);
        }
        listView.setAdapter(adapter);
        adjustListHeight(listView);
        adapter.notifyDataSetChanged();

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only areas whose count (the arm state) is above 0 respond. Returning true
                // consumes the click, so the list's own expand and collapse never runs and this
                // code decides alone.
                if (((WiredAlarmConfig) adapter.getAreas().get(groupPosition)).getCount() > 0) {
                    if (!listView.isGroupExpanded(groupPosition)) { //在没有展开就展开
                        int count = adapter.getAreas().size();

                        // Works like an accordion: expanding one area collapses all others, so at
                        // most one area shows its zones.
                        for (int i = 0; i < count; i++) {
                            if (groupPosition == i) {
                                listView.expandGroup(i);
                            } else {
                                listView.collapseGroup(i);
                            }
                        }

                    } else { //在展开了就收起来
                        // Collapses only the tapped group; the loop does nothing for any other
                        // index.
                        int i = 0;
                        int size = adapter.getAreas().size();
                        while (i < size) {
                            if (groupPosition == i)
                                listView.collapseGroup(i);
                            i++;
                        }
                    }
                    // The visible row count changes after an expand or collapse, so the list
                    // height is measured again.
                    adjustListHeight(listView);
                }
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the zone editor with the device and the tapped WiredZone. Request code
                // 1223 ties the result back to the live-preview branch of onActivityResult.
                Intent intent = new Intent(getContext(), ModifyZoneConfigActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", device);
                bundle.putSerializable("dataBean",
                        (Serializable) ((WiredAlarmConfig) adapter.getAreas().get(groupPosition)).getZones().get(childPosition));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1223);
                return false;
            }
        });
    }

    /**
     * Counts the zones with emStatus 1 across status entries whose nArea equals index+1. For
     * example, index 0 matches area 1, and two zones there with status 1 give 2. The outer loop
     * runs over nAlarmIn entries of stuAreaStatus.
     */
    public int countTriggeredZones(int index) {
        int zoneCount = 0;
        for (int i = 0; i < WiredAlarmManager.alarmChannels.nAlarmIn; i++) {
            if (WiredAlarmManager.areaStatus.stuAreaStatus[i].nZoneRet > 0 && WiredAlarmManager.areaStatus.stuAreaStatus[i].nArea == (index + 1)) {
                for (int j = 0; j < WiredAlarmManager.areaStatus.stuAreaStatus[i].nZoneRet; j++) {
                    if (WiredAlarmManager.areaStatus.stuAreaStatus[i].stuZoneStatus[j].emStatus == 1) {
                        zoneCount++;
                    }
                }
            }
        }
        return zoneCount;

    }

    /**
     * Returns emStatus for the zone whose nIndex equals zoneIndex inside area areaIndex+1. When no
     * entry matches it returns 0, which getZoneStateText shows as the unknown state.
     */
    public int getZoneStatus(int areaIndex, int zoneIndex) {
        for (int i = 0; i < WiredAlarmManager.alarmChannels.nAlarmIn; i++) {
            if (WiredAlarmManager.areaStatus.stuAreaStatus[i].nZoneRet > 0 && WiredAlarmManager.areaStatus.stuAreaStatus[i].nArea == (areaIndex + 1)) {
                for (int j = 0; j < WiredAlarmManager.areaStatus.stuAreaStatus[i].nZoneRet; j++) {
                    if (WiredAlarmManager.areaStatus.stuAreaStatus[i].stuZoneStatus[j].nIndex == zoneIndex) {
                        return WiredAlarmManager.areaStatus.stuAreaStatus[i].stuZoneStatus[j].emStatus;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Looks up key suffix index+1 in the per-device area file and writes "Area"+(index+1) first if
     * the key is empty, so index 2 yields "Area3" until renamed. commit writes synchronously
     * before the read-back, and a detached fragment gets "".
     */
    public String getAreaName(String serialNumber, int index) {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + serialNumber, Context.MODE_PRIVATE);
            if(preferences == null){
                return "";
            }else{
                SharedPreferences.Editor editor = preferences.edit();
                String storedAlias = preferences.getString("WIRED_ALARM_DEVICE_AREA_" + (index + 1), "");
                if (storedAlias.equals("")) {
                    editor.putString("WIRED_ALARM_DEVICE_AREA_" + (index + 1), "Area" + (index + 1));
                }
                editor.commit();
                return preferences.getString("WIRED_ALARM_DEVICE_AREA_" + (index + 1), "");
            }

        } else {
            return "";
        }
    }

    /**
     * Load results go through messageHandler, so nothing is handled in this BaseFragment hook.
     */
    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * Sums the measured height of every row the adapter reports, plus the dividers between them,
     * and fixes the list at that height so all rows show at once. measure(0,0) measures each row
     * with unspecified size. For example, three 100px rows and a 2px divider give 304.
     */
    public void adjustListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = listAdapter.getView(i, null, listView);
            if (view != null) {
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Seeds default names for areas 1 through 8 with a single commit. Names the user has already
     * stored are left unchanged.
     */
    public void initAreaNames(String serialNumber) {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + serialNumber, Context.MODE_PRIVATE);
            if (preferences == null) {
                return;
            }else{

                SharedPreferences.Editor editor = preferences.edit();
                for (int i = 0; i < MAX_AREA_COUNT; i++) {
                    String storedAlias = preferences.getString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "");
                    if (storedAlias.equals("")) {
                        editor.putString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "Area" + (i + 1));
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Maps zone status codes 0 to 4 to localized text; any other code, or a detached fragment,
     * gives "".
     */
    public String getZoneStateText(int state) {
        if (getActivity() == null) {
            return "";
        }

        switch (state) {
            case 0:
                return getResources().getString(R.string.zone_state_unknown);
            case 1:
                return getResources().getString(R.string.zone_state_open);
            case 2:
                return getResources().getString(R.string.zone_state_tamper);
            case 3:
                return getResources().getString(R.string.zone_state_antimask);
            case 4:
                return getResources().getString(R.string.zone_state_shortcircuit);
            default:
                break;
        }
        return "";
    }

    /**
     * Unlike area names, the zone number is used as given, so zone 5 defaults to "Zone5". Names
     * share the per-device zone file with the IPC names read by getZoneIpcName.
     */
    public String getZoneName(String serial, int index) {
        if (getActivity() == null) {
            return "";
        }else{
            SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + serial, Context.MODE_PRIVATE);
            if(preferences == null){
                return "";
            }else{
                SharedPreferences.Editor editor = preferences.edit();
                String storedAlias = preferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + index, "");
                if (storedAlias.equals("")) {
                    editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + index, "Zone" + index);
                }
                editor.commit();
                return preferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + index, "");
            }
        }
    }

    /**
     * Walks the zone lists of the first eight areas in areaInfo and seeds "Zone"+number for each
     * zone that has no stored name, all in one commit. It needs queryAreaZones to have filled
     * areaInfo first.
     */
    public void initZoneNames(String serial) {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + serial, Context.MODE_PRIVATE);
            if (preferences == null) {
                return;
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                for (int i = 0; i < MAX_AREA_COUNT; i++) {
                    if (WiredAlarmManager.areaInfo.stuAreaInfo[i].nZoneRet > 0) {
                        for (int j = 0; j < WiredAlarmManager.areaInfo.stuAreaInfo[i].nZoneRet; j++) {
                            int index = WiredAlarmManager.areaInfo.stuAreaInfo[i].arrZones[j];
                            String storedAlias = preferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + index, "");
                            if (storedAlias.equals("")) {
                                editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + index, "Zone" + index);
                            }
                        }
                    }
                }
                editor.commit();
            }

        }
    }

    /**
     * Maps zone mode codes 1 to 5 from alarmInModes to bypass text; 0, any other code or a
     * detached fragment gives "".
     */
    public String getBypassStateText(int state) {
        if (getActivity() == null) {
            return "";
        }

        switch (state) {
            case 1:
                return getResources().getString(R.string.bypass_state_off);
            case 2:
                return getResources().getString(R.string.bypass_state_active);
            case 3:
                return getResources().getString(R.string.bypass_state_bypassed);
            case 4:
                return getResources().getString(R.string.bypass_state_isolated);
            case 5:
                return getResources().getString(R.string.bypass_state_test);
            default:
                break;
        }
        return "";
    }

    /**
     * Only reads the stored IPC name for a zone; it writes no default, so an unset zone gets "".
     */
    public String getZoneIpcName(String serial, int index) {
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + serial, Context.MODE_PRIVATE);
        if (preferences == null) {
            return "";
        }
        return preferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + index, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 123 reloads the data with the centered progress bar
        // showing.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                progressBar.setVisibility(View.VISIBLE);
                loadWiredData();

            }
        }

        if (requestCode == 1223) {
            if (resultCode == Activity.RESULT_OK) {
                // A live preview can only be opened through an AlarmBoxFragment parent; hosted
                // anywhere else, the result is ignored. A missing "gid" extra is passed on as -1.
                if (!(getParentFragment() instanceof AlarmBoxFragment)) {
                    return;
                }
                if (data != null) {
                    ((AlarmBoxFragment) getParentFragment()).openLivePreview((DeviceInfo2) data.getSerializableExtra("device"), data.getIntExtra("gid", -1));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from ModifyZoneConfigActivity, so edited
        // zones show their new values.
        progressBar.setVisibility(View.VISIBLE);
        loadWiredData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here, after initViews has run, which is safe because nothing in
        // initViews uses the device.
        loadArguments();
    }
}
