/*
 * Lists the favorite groups and handles creating, renaming and deleting them. The presenter is
 * created in isLoadingReady and asked in initListener to open the selection. Rows reach
 * showGroups, which keeps the list in groups and binds it to the adapter. Creating and renaming go
 * through DialogActivity with request codes 5 and 6, and a successful result refreshes groups from
 * the presenter, while deleting goes straight to ChannelGroupDao. A long press records
 * selectedGroup, which the popup's rename and delete buttons act on, and a tap opens that group's
 * channel screen.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.android.direct.cctv.favorite.adapter.FavoriteGroupAdapter;
import com.mm.android.direct.cctv.favorite.contract.FavoriteListContract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteListPresenter;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

public class FavoriteListFragment<T extends FavoriteListContract.Presenter> extends BaseMvpFragment implements View.OnClickListener, FavoriteListContract.View2 {
    private ListView listView;
    private PopupWindow popupWindow;
    protected FavoriteGroupAdapter adapter;
    protected FavoriteListContract.Presenter presenter3;
    /**
     * Set by the last long press and read by the popup buttons. It stays set after the popup
     * closes.
     */
    private ChannelGroup selectedGroup;
    /**
     * The list most recently passed to showGroups. Refreshes clear and refill this same instance
     * instead of replacing it.
     */
    private List<ChannelGroup> groups;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }

    @Override
    protected void isLoadingReady() {
        presenter3 = new FavoriteListPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        ImageView backView = (ImageView) view.findViewById(R.id.title_left_image);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(R.string.fun_favorite);

        ImageView addView = (ImageView) view.findViewById(R.id.title_right_image);
        addView.setVisibility(View.VISIBLE);
        addView.setBackgroundResource(R.drawable.title_favorite_addgroup_select);
        addView.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.fav_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The group id is passed under the extra key "gruopId".
                intent.putExtra("gruopId", adapter.getItem(position).getId());
                intent.setClass(getContext(), FavoriteGroupChannelActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGroup = adapter.getItem(position);
                // The popup is built once in initView and shown again at the bottom for each long
                // press.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                return true;
            }
        });

        // Built after the list listeners are set, and the long-press handler shows this popup.
        initPopupWindow();
    }

    @Override
    protected void initListener() {
        presenter3.openSelection();
    }

    /***
     * 展示数据组
     */
    @Override
    public void showGroups(List<ChannelGroup> items) {
        groups = items;
        // On the first delivery, unregisterReceiver3 builds the adapter before the rows are set;
        // later calls reuse that adapter.
        if (adapter == null) {
            unregisterReceiver3();
            adapter.setItems(items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            listView.setAdapter(adapter);

        }

    }

    protected void unregisterReceiver3() {
        // Creates the group adapter with the device_item row layout.
        adapter = new FavoriteGroupAdapter(getContext(), R.layout.device_item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5 and 6 are the request codes startDialog uses, equal to its type. Other codes, such as
        // 1 from the channel screen, do not refresh this list.
        if ((requestCode == 5 || requestCode == 6) && resultCode == Activity.RESULT_OK) {
            refreshGroups();
            adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            AppUtils.goBack(this);

        } else if (i == R.id.title_right_image) {
            startDialog(5);

        }
    }

    // type 5 creates a new group, type 6 renames the selected one
    private void startDialog(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        // A rename prefills the current name. If no group has been long-pressed yet, the dialog
        // gets no name.
        if (type == 6 && selectedGroup != null) {
            intent.putExtra("groupName", selectedGroup.getName());
        }
        intent.setClass(getContext(), DialogActivity.class);
        // The type also serves as the request code, so onActivityResult can tell which dialog
        // returned.
        startActivityForResult(intent, type);
    }

    private void initPopupWindow() {
        View view = View.inflate(getContext(), R.layout.fav_group_delete, null);
        view.setFocusable(true);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        popupWindow = new PopupWindow(view, width, height);

        // On older Android versions a PopupWindow closes on an outside touch only when it has a
        // background, hence the empty BitmapDrawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        Button rename = (Button) view.findViewById(R.id.rename);
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AppUtils.isFastClick reports as too quick are ignored, so a double tap
                // opens only one dialog.
                if (!AppUtils.isFastClick()) {
                    startDialog(6);
                }
            }
        });
        Button remove = (Button) view.findViewById(R.id.delete);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick()) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
                    builder.setMessage(R.string.common_msg_del_confirm);
                    builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dailog, int which) {
                            // Deletes by the long-pressed group's id, then refills groups in place
                            // from the DAO for the same username and notifies the adapter.
                            ChannelGroupDao.getInstance().deleteGroup(selectedGroup.getId());
                            List<ChannelGroup> groups_ = ChannelGroupDao.getInstance().getAllGroups(getActivity(), ProviderFactory.getApiAccountCustomProvider().getUsername(3));
                            groups.clear();
                            groups.addAll(groups_);
                            adapter.notifyDataSetChanged();

                            popupWindow.dismiss();
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                            // Cancelling also closes the popup, so neither dialog button leaves
                            // the popup open.
                            popupWindow.dismiss();
                        }
                    }).show();
                }

            }
        });
    }

    private void refreshGroups() {
        // Needs showGroups to have run first, because groups and the adapter are set there. This
        // also closes the popup that a rename left open.
        groups.clear();
        groups.addAll(presenter3.getGroups());
        adapter.setItems(groups);
        if (popupWindow != null && popupWindow.isShowing() == true) {
            popupWindow.dismiss();
        }
    }
}
