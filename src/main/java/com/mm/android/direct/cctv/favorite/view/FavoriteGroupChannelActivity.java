/*
 * Shows the channels of one favorite group and lets the user delete a channel by long press or
 * open the tree screen to add channels. The base class hooks set the layout, find the title and
 * list views, create the presenter and then hand it the launching intent. initOther reads both the
 * presenter and the title view, so it relies on running after initView and initListener. The
 * presenter delivers rows through showChannels, and later refreshes come from
 * presenter2.getChannels() after a confirmed delete or a successful return from the tree screen.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.favorite.adapter.FavoriteChannelAdapter;
import com.mm.android.direct.cctv.favorite.bean.FavoriteChannel;
import com.mm.android.direct.cctv.favorite.contract.FavoriteChannelContract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteChannelPresenter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class FavoriteGroupChannelActivity<T extends FavoriteChannelContract.Presenter> extends BaseMvpActivity
        implements View.OnClickListener, AdapterView.OnItemLongClickListener,FavoriteChannelContract.View2 {
    private ListView listView;
    private TextView titleView;
    protected FavoriteChannelAdapter adapter;
    /**
     * Created in initListener with this activity as its view. Every other method reads it, so none
     * of them may run before that.
     */
    protected FavoriteChannelContract.Presenter presenter2;

    @Override
    protected void initData() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    public void showChannels(List<FavoriteChannel> items) {
        // The adapter is created on the first delivery only; later calls reuse it and attach it to
        // the list again.
        if (adapter == null) {
            createAdapter();
            adapter.setItems(items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void initView() {
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setVisibility(View.VISIBLE);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_center);

        ImageView addView = (ImageView) findViewById(R.id.title_right_image);
        addView.setVisibility(View.VISIBLE);
        addView.setBackgroundResource(R.drawable.title_favorite_addcamera_select);
        addView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.fav_list);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void initListener() {
        presenter2 = new FavoriteChannelPresenter<>(this);
    }

    @Override
    protected void initOther() {
        presenter2.onIntent(getIntent());
        titleView.setText(presenter2.getFavoriteGroup().getName());
    }

    protected void createAdapter() {
        adapter = new FavoriteChannelAdapter(this, R.layout.favorite_channel_item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回数据,刷新view
        if (resultCode == Activity.RESULT_OK) {
            adapter.setItems(presenter2.getChannels());
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            // 返回数据,刷新view
            setResult(Activity.RESULT_OK);
            finish();

        } else if (i == R.id.title_right_image) {
            Intent intent = new Intent();
            // The tree screen gets the group id and name as the extras "groupId" and "groupName".
            // It is started for result with code 1, which onActivityResult answers.
            intent.putExtra("groupId", presenter2.getGroupId());
            intent.putExtra("groupName", presenter2.getFavoriteGroup().getName());
            intent.setClass(this, FavoriteTreeActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The channel id is read when the long press happens and kept as a final local so the
        // anonymous dialog listener can use it.
        final int channelId = adapter.getItem(position).getChannelId();

        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(R.string.common_msg_del_confirm);
        builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dailog, int which) {
                // Passes the channel id to presenter2.setGroupId, reloads the rows from
                // getChannels, and then dismisses the dialog.
                presenter2.setGroupId(channelId);

                adapter.setItems(presenter2.getChannels());
                dailog.cancel();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();


        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
