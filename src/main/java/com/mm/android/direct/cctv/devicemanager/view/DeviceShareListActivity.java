/*
 * Lists the accounts a device is shared with and, through a ShareListPresenterImpl, lets the user
 * cancel a share or open DeviceAddShareActivity to add one. initListener creates the presenter and
 * initOther gives it the intent. Every onResume reloads the list, so it refreshes after the user
 * returns from the add screen. Leaving by the back arrow or the back key returns the current share
 * count to the caller, and onDestroy releases the presenter.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.direct.cctv.devicemanager.adapter.ShareListAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.ShareListContract;
import com.mm.android.direct.cctv.devicemanager.presenter.ShareListPresenterImpl;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceShareListActivity<T extends ShareListContract.ShareListPresenter> extends BaseMvpActivity<T> implements
        View.OnClickListener,
        ShareListAdapter.ActionListener,
        ShareListContract.ShareListView {
    private TextView sharedUserText;
    private ListView shareListView;
    private ShareListAdapter shareAdapter;

    @Override
    protected void initData() {
        setContentView(R.layout.device_function_share_list);
    }

    @Override
    public void onCancelShareClick(final SharedAccountEntity account) {
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.device_function_cancel_share_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dlg, int which) {
                        ((ShareListContract.ShareListPresenter) presenter).cancelShare(account);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dlg, int which) {
            }
        }).show();
    }

    @Override
    public void showShareList(List<SharedAccountEntity> sharedAccountEntityList) {
        // The count beside the label is the list size shown against the fixed figure 6, so two
        // shared accounts read "(2/6)".
        shareAdapter.setData(sharedAccountEntityList);
        shareListView.setAdapter(shareAdapter);
        sharedUserText.setText(getString(R.string.device_function_shared_user) + "(" + sharedAccountEntityList.size() + "/6)");
    }

    @Override
    protected void initView() {
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_function_share);

        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);

        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.title_add_btn);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        sharedUserText = (TextView) findViewById(R.id.share_shared_user);
        shareListView = (ListView) findViewById(R.id.share_list);
    }

    @Override
    protected void initListener() {
        // The presenter is created here because initOther passes the intent to it.
        this.presenter = (T) new ShareListPresenterImpl<>(this);
    }

    @Override
    protected void initOther() {
        ((ShareListContract.ShareListPresenter) presenter).parseIntent(getIntent());
        // This only builds the adapter; it gets its data the first time showShareList runs.
        shareAdapter = new ShareListAdapter(this, R.layout.device_function_share_list_item, this);
    }

    /**
     * Returns the adapter's current entry count as "CurrentShareNum" with result code 0,
     * Activity.RESULT_CANCELED, then finishes.
     */
    protected void finishWithResult() {
        int currentShareNum = shareAdapter.getData().size();
        Intent dataIntent = new Intent();
        dataIntent.putExtra("CurrentShareNum", currentShareNum);
        setResult(0, dataIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finishWithResult();
                break;
            case R.id.title_right_image:
                Intent intent = new Intent(this, com.mm.android.direct.cctv.devicemanager.view.DeviceAddShareActivity.class);
                // The add screen receives the device serial and the current share users, both
                // taken from the presenter.
                intent.putExtra("deviceSN", ((ShareListContract.ShareListPresenter) presenter).getDevice().getSN());
                intent.putExtra("shareUsers", ((ShareListContract.ShareListPresenter) presenter).getShareUsers());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ((ShareListContract.ShareListPresenter) presenter).release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here makes it return the share count instead of using the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ShareListContract.ShareListPresenter) presenter).loadShareList();
    }
}
