/*
 * Shows the stored door devices of type 1 and lets the user add, rename, delete, search and export
 * them. onCreate loads the list and a SearchController, onCreateView wires a device list and a
 * card list that share that list, and onResume reloads and resets the search bar. Tapping a row
 * records selectedDevice and opens a popup whose rename and delete actions act on it. Card mode
 * swaps in a multi-select list whose chosen devices, up to ten, are encoded into a QR code string
 * for QRCodeActivity.
 */
package com.mm.android.direct.door.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.direct.door.eventmassage.EventMessageHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.push.PushManager;
import com.mm.buss.commonmodule.qrcode.QrCodeEncoder;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.PushDao;
import com.mm.model.PushInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * device list
 */
public class DoorDeviceManagerFragment extends BaseFragment implements DeviceManagerView{

    private ImageView addButton;
    private ImageView backButton;
    /**
     * Full device list shared by both adapters; card selection positions are indexes into it.
     */
    private List<DeviceInfo2> devices;
    private View searchNormal;
    private View searchSearch;
    private EditText searchEdit;
    private View searchCancel;
    /**
     * Created in loadDevices, which must run before initSearch attaches it to the search views.
     */
    private SearchController searchListener;
    private ListView deviceList;
    private DoorDeviceAdapter deviceAdapter;
    private DoorCardAdapter cardAdapter;
    private PopupWindow menuPopup;
    private View normalTitleBar;
    private View cardTitleBar;
    private View cardLayout;
    private ImageView cardCancelButton;
    private ImageView selectAllButton;
    private View cardActionButton;
    private ListView cardList;
    /**
     * True while the card list is shown; it decides what the card action button does.
     */
    private boolean cardMode = false;

    /**read data*/
    private void loadDevices() {
        // Type 1 selects the door devices, and the search in onSearchTextChanged uses the same
        // type.
        devices = DeviceDao2.getInstance().getDevicesByType(1);
        searchListener = new SearchController(this);
    }


    private void initViews(View view) {
        // Title bars and search views are set up first so that fields such as searchNormal and
        // searchEdit exist before the click handlers below use them.
        initTitleBars(view);
        initSearch(view);
        cardLayout = view.findViewById(R.id.door_device_card_layout);
        cardActionButton = view.findViewById(R.id.door_device_card_layout_btn);
        cardActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside card mode the button enters card mode and disables the search bar. In
                // card mode it exports the selection, and an empty selection does nothing.
                if (cardMode) {
                    ArrayList<Integer> selected = cardAdapter.getSelectedPositions();
                    if (!selected.isEmpty()) {
                        // At most 10 devices go into one code: selecting 11 shows a toast and
                        // nothing is exported.
                        if(selected.size()>10) {
                            showToast(R.string.dev_ouput_max, 0);
                        } else {
                            ArrayList<DeviceInfo2> selectDevices = new ArrayList<>();
                            for (int i = 0; i < selected.size(); i++) {
                                // Positions map straight into devices, so the card adapter must
                                // show the same list in the same order.
                                selectDevices.add(devices.get(selected.get(i)));
                            }

                            String e = QrCodeEncoder.getInstance().encode(selectDevices, "");

                            Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                            intent.putExtra("encodeResult", e);
                            // Request code 300 makes onActivityResult leave card mode when
                            // QRCodeActivity returns.
                            startActivityForResult(intent, 300);
                        }
                    }

                } else {
                    searchNormal.setClickable(false);
                    setCardMode(true);
                }
            }
        });
        deviceList = (ListView) view.findViewById(R.id.door_device_list);
        deviceAdapter = new DoorDeviceAdapter(devices, getActivity());
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchEdit.clearFocus();
                hideKeyboard();
                // Taken from deviceAdapter, which may be showing search results, so the tapped
                // row's device is used rather than devices.get(position).
                DoorDeviceManagerFragment.this.selectedDevice = (DeviceInfo2) deviceAdapter.getItem(position);
                if (menuPopup == null) {
                    // The popup is built once and reused for later taps.
                    initPopupMenu();
                }
                int screenHeight = DoorDeviceManagerFragment.this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int h = AppUtils.dip2px(DoorDeviceManagerFragment.this.getActivity(), 10.0F);
                int it = AppUtils.dip2px(DoorDeviceManagerFragment.this.getActivity(), 60.0F);
                int y;
                // If the row's bottom falls within 60dp of the screen bottom, the menu is placed
                // 50dp above the row's top; otherwise it sits just below the row. For example,
                // with 3 pixels per dp, a 1920 screen and a 150px row at 1700: 1850 > 1740, so y =
                // 1700 - 180 + 30 = 1550.
                if (view.getHeight() + location[1] > screenHeight - it) {
                    y = location[1] - it + h;
                } else {
                    y = location[1] + view.getHeight();
                }
                menuPopup.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, y);
                // Highlights the row; the popup's dismiss listener resets it with -1.
                deviceAdapter.setSelectedPosition(position);
            }
        });
        cardList = (ListView) view.findViewById(R.id.door_device_card_list);
        cardAdapter = new DoorCardAdapter(devices, getActivity());
        cardList.setAdapter(cardAdapter);
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The select-all icon follows whether every row is selected, and the action button
                // is enabled only while at least one row is selected.
                cardAdapter.toggleSelection(position);
                boolean state = cardAdapter.isAllSelected();
                selectAllButton.setSelected(state);
                if (state) {
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
                } else {
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                }
                if (cardAdapter.getSelectedPositions().size() > 0) {
                    cardActionButton.setEnabled(true);
                    cardActionButton.clearAnimation();
                } else {
                    cardActionButton.setEnabled(false);
                    cardActionButton.setAnimation(AppUtils.createButtonAnimation());
                }
            }
        });
    }

    /**
     * Entering card mode disables the action button until something is selected. Leaving it clears
     * all selections and re-enables the button so it can serve as the entry button again.
     */
    private void setCardMode(boolean state) {
        cardMode = state;
        if (state) {
            normalTitleBar.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
            cardList.setVisibility(View.VISIBLE);
            cardTitleBar.setVisibility(View.VISIBLE);
            cardActionButton.setEnabled(false);
            cardActionButton.setAnimation(AppUtils.createButtonAnimation());
        } else {
            normalTitleBar.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);
            cardTitleBar.setVisibility(View.GONE);
            cardActionButton.setEnabled(true);
            cardActionButton.clearAnimation();
            cardAdapter.setAllSelected(false);
        }
    }

    private void initTitleBars(View view) {
        normalTitleBar = view.findViewById(R.id.door_device_real_title);
        ((TextView) normalTitleBar.findViewById(R.id.title_center)).setText(getString(R.string.fun_dev_manage));
        backButton = (ImageView) normalTitleBar.findViewById(R.id.title_left_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.goBack(DoorDeviceManagerFragment.this);
            }
        });

        addButton = (ImageView) normalTitleBar.findViewById(R.id.title_right_image);
        addButton.setBackgroundResource(R.drawable.title_add_btn);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(DoorDeviceManagerFragment.this.getActivity(), DoorDeviceConnectTypeActivity.class);
                // Request code 8 is shared with the rename screen launched from the popup.
                DoorDeviceManagerFragment.this.startActivityForResult(i, 8);
            }
        });

        cardTitleBar = view.findViewById(R.id.door_device_card_title);
        ((TextView) cardTitleBar.findViewById(R.id.title_center)).setText(getString(R.string.dev_device_card_title));
        cardCancelButton = (ImageView) cardTitleBar.findViewById(R.id.title_left_image);
        cardCancelButton.setBackgroundResource(R.drawable.door_palyback_title_cancel);
        cardCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the search bar that entering card mode made unclickable.
                DoorDeviceManagerFragment.this.searchNormal.setClickable(true);
                DoorDeviceManagerFragment.this.setCardMode(false);
            }
        });
        selectAllButton = (ImageView) cardTitleBar.findViewById(R.id.title_right_image);
        selectAllButton.setBackgroundResource(R.drawable.title_btn_selectall_selector);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between all rows and no rows selected, keeping the icon, adapter
                // selection and action button state in step.
                if (selectAllButton.isSelected()) {
                    selectAllButton.setSelected(false);
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                    cardAdapter.setAllSelected(false);
                    cardActionButton.setEnabled(false);
                    cardActionButton.setAnimation(AppUtils.createButtonAnimation());
                } else {
                    selectAllButton.setSelected(true);
                    selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
                    cardAdapter.setAllSelected(true);
                    cardActionButton.setEnabled(true);
                    cardActionButton.clearAnimation();
                }
            }
        });

    }


    private void initSearch(View view) {
        searchNormal = view.findViewById(R.id.device_search_normal);
        searchNormal.setOnClickListener(searchListener);
        searchSearch = view.findViewById(R.id.device_search_search);
        searchCancel = view.findViewById(R.id.device_search_cancel);
        searchCancel.setOnClickListener(searchListener);
        searchEdit = (EditText) view.findViewById(R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(searchListener);
    }

    /**
     * Called from onResume after refreshLists, so the screen comes back with search closed and the
     * card entry visible.
     */
    private void restoreNormalState() {
        this.cardLayout.setVisibility(View.VISIBLE);
        this.searchSearch.setVisibility(View.GONE);
        this.searchNormal.setVisibility(View.VISIBLE);
        this.searchCancel.setVisibility(View.GONE);
        this.searchEdit.setText("");
        hideKeyboard();
    }

    /**
     * Adapters are checked for null, so this can run before the views exist.
     */
    private void refreshLists() {
        loadDevices();
        if (deviceAdapter != null) deviceAdapter.setDevices(devices);
        if (cardAdapter != null) cardAdapter.setDevices(devices);
    }

    private void initPopupMenu() {
        View menuView = View.inflate(getActivity(), R.layout.door_device_manager_menu, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. A background drawable with
        // focus lets touches outside and the back key dismiss the popup.
        menuPopup = new PopupWindow(menuView, -1, -2);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(true);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                deviceAdapter.setSelectedPosition(-1);
            }
        });
        ((LinearLayout) menuView.findViewById(R.id.door_devicemanager_rename)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen in edit mode for selectedDevice with its id and name,
                // using request code 8.
                Intent i = new Intent();
                i.putExtra("type", "edit");
                i.putExtra("id", DoorDeviceManagerFragment.this.selectedDevice.getId());
                i.putExtra("name", DoorDeviceManagerFragment.this.selectedDevice.getName());
                i.setClass(DoorDeviceManagerFragment.this.getActivity(), DoorDeviceDetailActivity.class);
                DoorDeviceManagerFragment.this.startActivityForResult(i, 8);
                menuPopup.dismiss();
            }
        });

        ((LinearLayout) menuView.findViewById(R.id.door_devicemanager_delete)).setOnClickListener(new DeleteClickListener());
    }

    /**
     * Asks for confirmation before removing selectedDevice from the device, channel and push
     * tables and its event messages, then reloads the lists. When push info exists, the push
     * registration is cancelled first on a worker thread behind a progress dialog, and the table
     * deletions follow on the UI thread whatever cancelPush returns. Otherwise logout and
     * pre-login removal run on a worker thread while the deletions happen at once.
     */
    private class DeleteClickListener implements View.OnClickListener {
        private DeleteClickListener() {
        }

        public void onClick(View v) {

            new CommonAlertDialog.Builder(getActivity()).
                    setMessageRes(R.string.device_delete_push_cancel).
                    setCancelable2(false).setConfirmButtonRes(R.string.common_title_del, new CommonAlertDialog.ClickListener() {
                @Override
                public void onClick(final CommonAlertDialog dialog, int whichButton) {
                    if (PushDao.getInstance().hasPushInfo(selectedDevice.getId())) {
                        DoorDeviceManagerFragment.this.showProgressDialog(DoorDeviceManagerFragment.this.getString(R.string.common_msg_wait), false);
                        // The token and activity are read here on the UI thread, before the worker
                        // thread starts.
                        final String token = FirebaseInstanceId.getInstance().getToken();
                        final Activity activity = getActivity();
                        new Thread() {
                            public void run() {
                                long loginHandle = DeviceLoginManager.getInstance().getLoginHandle(selectedDevice).handle;
                                PushInfo pushInfo = new PushInfo();
                                pushInfo.token = token;
                                if (PushManager.getInstance().cancelPush(loginHandle, pushInfo) == 0) {
                                }
                                // Deletions and refreshLists run on the UI thread because
                                // refreshLists updates the adapters.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceDao2.getInstance().deleteDevice(selectedDevice.getId());
                                        ChannelDao2.getInstance().deleteByDeviceId(selectedDevice.getId());
                                        PushDao.getInstance().deleteByDeviceId(selectedDevice.getId());
                                        EventMessageHelper.getInstance().removeDeviceMessages(activity, selectedDevice.getId());
                                        refreshLists();
                                    }
                                });
                                // Logout and hiding the progress dialog run on the worker thread
                                // right after the UI work is posted.
                                DeviceLoginManager.getInstance().logout(selectedDevice.getId());
                                dismissProgressDialog();
                            }
                        }.start();
                    } else {//no push info
                        new Thread() {
                            public void run() {
                                DeviceLoginManager.getInstance().logout(selectedDevice.getId());
                                INameSolution.instance().deletePreLoginDevice(String.valueOf(selectedDevice.getId()));
                            }
                        }.start();
                        DeviceDao2.getInstance().deleteDevice(selectedDevice.getId());
                        ChannelDao2.getInstance().deleteByDeviceId(selectedDevice.getId());
                        PushDao.getInstance().deleteByDeviceId(selectedDevice.getId());
                        EventMessageHelper.getInstance().removeDeviceMessages(DoorDeviceManagerFragment.this.getActivity(), selectedDevice.getId());
                        refreshLists();
                    }
                    // The popup is dismissed straight away, which also clears the row highlight;
                    // the worker thread may still be running.
                    menuPopup.dismiss();

                }
            }).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int whichButton) {
                    dialog.dismiss();
                    menuPopup.dismiss();
                }
            }).show();

        }
    }

    @Override
    public void onSearchOpen() {
        searchSearch.setVisibility(View.VISIBLE);
        searchNormal.setVisibility(View.GONE);
        searchCancel.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        cardLayout.setVisibility(View.GONE);
        showKeyboard();
    }

    @Override
    public void onSearchTextChanged(String s) {
        // Queries the database on each text change and filters only the device list; the card list
        // keeps the full list.
        List<DeviceInfo2> deviceList = DeviceDao2.getInstance().searchDevices(s.toString(), 1);
        if (deviceAdapter != null) {
            deviceAdapter.setDevices(deviceList);
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onSearchClose() {
        this.searchSearch.setVisibility(View.GONE);
        this.searchNormal.setVisibility(View.VISIBLE);
        this.searchCancel.setVisibility(View.GONE);
        this.searchEdit.setText("");
        this.cardLayout.setVisibility(View.VISIBLE);
        hideKeyboard();
        // Puts the full list back after search results were shown.
        deviceAdapter.setDevices(devices);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1000 opens a preview fragment with the returned extras unless
        // back_device_list is "true". The fragment is swapped in only when the host is
        // DoorActivity, while the menu switch runs regardless.
        if (resultCode == 1000 && data != null) {
            String back = data.getStringExtra("back_device_list");
            if (back == null || !back.equals("true")) {
                Fragment fragment = new DoorPreviewFragment();
                Bundle bundle = data.getExtras();
                fragment.setArguments(bundle);
                if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).replaceFragment(fragment, R.id.content);
                }
                DoorActivity.menuSwitcher.switchTo(0, 0);
            }
        }
        // The QR screen returning, with any result code, leaves card mode.
        if (requestCode == 300) {
            searchNormal.setClickable(true);
            setCardMode(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setShowTitle(false);
        // Loading here, before onCreateView, gives initViews the list and searchListener it needs.
        loadDevices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.door_device_manager, container, false);
        initViews(view);
        return view;
    }

    public void onDestroy() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads so devices added or edited on other screens appear, then resets the search
        // state.
        refreshLists();
        restoreNormalState();
        super.onResume();
    }

    /**
     * Last row tapped in the device list. It is read by the rename and delete actions, and by the
     * delete worker thread when it runs.
     */
    private DeviceInfo2 selectedDevice;


}
