/*
 * Shows the devices as an expandable list of groups with channel children, lets the user filter
 * them by name, and opens a channel's cloud page when a child is tapped. The presenter owns the
 * device list, and the adapter shows either that full list or a filtered or empty copy; the
 * search, cancel, child-click and onStop paths switch between them. isLoadingReady must create the
 * presenter before initView, because initListView reads its devices. initView must set the views
 * before initListener shows either the list or the no-device layout. Because the list's height is
 * set by hand, expanding or collapsing a group resizes it.
 */
package com.mm.android.direct.cloud.storage.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.cloud.storage.adapter.DeviceListAdapter;
import com.mm.android.direct.cloud.storage.contract.DeviceListContract;
import com.mm.android.direct.cloud.storage.model.DeviceChannels;
import com.mm.android.direct.cloud.storage.presenter.DeviceListPresenter;
import com.mm.android.direct.cloud.storage.ui.MyExpandableListView;
import com.mm.android.direct.cloud.timezone.CloudWebNavigator;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

public class CloudStorageCreateListFragment<T extends DeviceListContract.DeviceListModel>
        extends BaseMvpFragment<T> implements DeviceListContract.DeviceListView, CCTVMainActivity.OnBackKeyListener {
    /**
     * Shared by the search, filter and click handlers; it holds either the presenter's list or a
     * new filtered or empty list.
     */
    private DeviceListAdapter deviceAdapter;
    private MyExpandableListView expandableListView;
    private View alarmSearchLayout;

    // 无设备界面
    private View noDeviceLayout;

    //搜索
    private RelativeLayout deviceSearchNormal;
    private RelativeLayout deviceSearchPanel;
    private LinearLayout searchCancelLayout;
    private EditText searchEditText;
    //tips
    private TextView tipsView;
    private View titleBar;

    /**
     * Back does the same as the title bar back button: it shows the account fragment in
     * CCTVMainActivity or goes back in DoorActivity. Other hosts and other keys do nothing, and
     * false is returned in every case.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).showAccountFragment();
            } else if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).goBack();
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the fragment is not attached; otherwise it clears keep-screen-on on the
        // host window so the screen can turn off on this page.
        if(getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_cloud_storage_layout, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // titleBar is null until initView runs; it is shown again here because search mode and
        // child clicks leave it hidden.
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the text runs the watcher, which sets an empty list, so the full list is set
        // after it to reset any search. searchEditText and deviceAdapter are used without null
        // checks, so initView must have run first.
        searchEditText.setText("");
        deviceAdapter.setDeviceList(presenter.getDevices());
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        presenter.initData(getArguments());
        // With at least one device the search bar and tips show; with none only the no-device
        // layout shows.
        if (presenter.getDevices().size() > 0) {
            noDeviceLayout.setVisibility(View.GONE);
            alarmSearchLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            noDeviceLayout.setVisibility(View.VISIBLE);
            alarmSearchLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void isLoadingReady() {
        // Unchecked cast to T; this must run before initView, since initListView builds the
        // adapter from presenter.getDevices().
        presenter = (T) new DeviceListPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        initSearchViews(view);
        initListView(view);
        initNoDeviceView(view);
    }

    /**
     * Grows the list's layout height by an estimate of the opened group's children. Only child 0
     * is built and measured unconstrained, and its height is counted once per child: a 60px row in
     * a group of 4 channels adds 240px.
     */
    public static void expandGroupHeight(ExpandableListView lvGroup,int groupPos) {
        ExpandableListAdapter listAdapterGroup = lvGroup.getExpandableListAdapter();
        if (listAdapterGroup == null) {
            return;
        }
        View groupItem = listAdapterGroup.getChildView(groupPos,0,true,null,lvGroup);
        groupItem.measure(0,0);
        int totalHeight = 0;
        for (int i = 0 ;i < listAdapterGroup.getChildrenCount(groupPos);i++) {
            totalHeight += groupItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lvGroup.getLayoutParams();
        // Builds on whatever height the layout params hold now; a negative WRAP_CONTENT or
        // MATCH_PARENT value would be added as is.
        totalHeight += params.height;
        params.height = totalHeight;
        lvGroup.setLayoutParams(params);
    }

    /**
     * Subtracts the same estimate expandGroupHeight adds (child 0's height times the child count).
     * An expand then a collapse of one group restores the height if the row height and count are
     * unchanged in between.
     */
    public static void collapseGroupHeight(ExpandableListView lvGroup,int groupPos) {
        ExpandableListAdapter listAdapterGroup = lvGroup.getExpandableListAdapter();
        if (listAdapterGroup == null) {
            return;
        }
        View groupItem = listAdapterGroup.getChildView(groupPos,0,true,null,lvGroup);
        groupItem.measure(0,0);
        int totalHeight = 0;
        for (int i = 0 ;i < listAdapterGroup.getChildrenCount(groupPos);i++) {
            totalHeight += groupItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lvGroup.getLayoutParams();
        params.height -= totalHeight;
        lvGroup.setLayoutParams(params);
    }

    /**
     * Case-insensitive substring match on device names that keeps the presenter's order. For
     * example, "cam" matches "Front CAMERA" because both are upper-cased before indexOf. The full
     * list is read again on each call, so earlier filters never narrow later ones.
     */
    private void filterDevices(String keyWord) {
        List<DeviceChannels> list = new ArrayList<>();
        for (int i = 0; i < presenter.getDevices().size(); i++) {
            DeviceChannels work = presenter.getDevices().get(i);

            int index = work.getDevice().getDeviceName().toUpperCase().indexOf(
                    keyWord.toUpperCase());
            if (index != -1) {
                list.add(work);
            }
        }
        // Before initListView creates the adapter, the filtered list is dropped.
        if (deviceAdapter != null) {
            deviceAdapter.setDeviceList(list);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.create_cloud_storage_title);
        ImageView imageLeft = (ImageView) view.findViewById(R.id.title_left_image);
        imageLeft.setBackgroundResource(R.drawable.title_btn_back);
        imageLeft.setVisibility(View.VISIBLE);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) getActivity()).showAccountFragment();
                } else if (getActivity() instanceof DoorActivity) {
                    ((DoorActivity) getActivity()).goBack();
                }
            }});
        TextView textTitle = (TextView)view.findViewById(R.id.title_center);
        textTitle.setText(R.string.cloud_no_package_go_buy);
        ImageView imageRight = (ImageView) view.findViewById(R.id.title_right_image);
        // INVISIBLE keeps the right image's space in the title bar layout.
        imageRight.setVisibility(View.INVISIBLE);

    }
    private void initSearchViews(View view) {
        alarmSearchLayout = view.findViewById(R.id.alarm_device_search_layout);

        deviceSearchNormal = (RelativeLayout) view.findViewById(R.id.device_search_normal);
        deviceSearchNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering search mode swaps the normal bar for the search panel and cancel
                // button, hides the title bar and empties the list, so nothing shows until text is
                // typed.
                deviceSearchPanel.setVisibility(View.VISIBLE);
                deviceSearchNormal.setVisibility(View.GONE);
                searchCancelLayout.setVisibility(View.VISIBLE);

                searchEditText.requestFocus();
                showKeyboard();

                titleBar.setVisibility(View.GONE);
                deviceAdapter.setDeviceList(new ArrayList<DeviceChannels>());
                deviceAdapter.notifyDataSetChanged();
            }
        });

        deviceSearchPanel = (RelativeLayout) view.findViewById(R.id.device_search_search);
        searchCancelLayout = (LinearLayout) view.findViewById(R.id.device_search_cancel);
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaves search mode: clearing the text makes the watcher empty the list, then the
                // full presenter list is restored and the title bar is shown again.
                deviceSearchPanel.setVisibility(View.GONE);
                deviceSearchNormal.setVisibility(View.VISIBLE);
                searchCancelLayout.setVisibility(View.GONE);
                searchEditText.setText("");
                hideKeyboard();

                deviceAdapter.setDeviceList(presenter.getDevices());
                deviceAdapter.notifyDataSetChanged();
                titleBar.setVisibility(View.VISIBLE);
            }
        });

        searchEditText = (EditText) view.findViewById(R.id.device_search_search_edit);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String text = arg0.toString();
                // Empty text shows an empty list rather than every device; any other text filters
                // again from the full list on each keystroke.
                if (!text.equals("")) {
                    filterDevices(arg0.toString());
                } else {
                    deviceAdapter.setDeviceList(new ArrayList<DeviceChannels>());
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initListView(View view) {
        tipsView = (TextView) view.findViewById(R.id.cloud_tips);
        expandableListView = (MyExpandableListView) view.findViewById(R.id.cloud_storage_elv);
        // The adapter starts on the presenter's own list object; searching later swaps in other
        // lists.
        deviceAdapter = new DeviceListAdapter(getActivity(), presenter.getDevices());
        expandableListView.setAdapter(deviceAdapter);
        // Passing null removes the default expand arrow.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int i, int i1, long l) {
                // i is the group (device) and i1 the child (channel) position in the list shown
                // now, which may be filtered. That is why the serial number is read before the
                // adapter is reset below.
                String deviceId = deviceAdapter.getDeviceList().get(i).getDevice().getSN();
                CloudWebNavigator.openChannelCloudPage(getActivity(), i1, deviceId);
                // Leaves search mode as cancel does, but the title bar is not shown here; onResume
                // makes it visible.
                deviceSearchPanel.setVisibility(View.GONE);
                deviceSearchNormal.setVisibility(View.VISIBLE);
                searchCancelLayout.setVisibility(View.GONE);
                searchEditText.setText("");
                hideKeyboard();

                deviceAdapter.setDeviceList(presenter.getDevices());
                deviceAdapter.notifyDataSetChanged();

                // Collapses every group of the full list so it comes back closed.
                for (int j = 0; j < deviceAdapter.getDeviceList().size(); j++) {
                    expandableListView.collapseGroup(j);
                }
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int i) {
                // Groups with a null channel list leave the height alone. For other groups,
                // fitListViewHeight then replaces the grown height with one computed from the rows
                // the list's own adapter reports.
                if (deviceAdapter.getDeviceList().get(i).getChannels() != null) {
                    expandGroupHeight(expandableListView,i);
                    fitListViewHeight(expandableListView);
                }
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int i) {
                // Same null check as on expand; the shrunk height is then replaced by
                // fitListViewHeight.
                if (deviceAdapter.getDeviceList().get(i).getChannels() != null) {
                    collapseGroupHeight(expandableListView,i);
                    fitListViewHeight(expandableListView);
                }
            }
        });
    }

    private void initNoDeviceView(View view) {
        noDeviceLayout = view.findViewById(R.id.cloud_no_device_layout);
    }

    // 按所有子项和分割线的高度重新设置列表高度
    public void fitListViewHeight(ListView list){
        // Each row is built with no convertView and measured unconstrained, and rows for which
        // getView returns null add nothing. For example, 5 rows of 80px with a 2px divider give
        // 5*80 + 2*4 = 408px.
        ListAdapter adapter = list.getAdapter();
        if(adapter != null) {
            int totalListHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, list);
                if(listItem != null){
                listItem.measure(0, 0);
                totalListHeight += listItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            // Adds one divider for each gap between rows; with zero rows this subtracts one
            // divider height.
            totalListHeight += list.getDividerHeight() * (adapter.getCount() - 1);
            params.height = totalListHeight;
            // The cast needs the parent to give the list MarginLayoutParams, or a
            // ClassCastException is thrown; any margins are then reset to zero.
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams)params;
            mParams.setMargins(0, 0, 0, 0);
            list.setLayoutParams(params);
        }
    }

}
