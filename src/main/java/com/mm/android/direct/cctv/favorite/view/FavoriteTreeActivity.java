/*
 * Presents the device/channel tree for one favorite group and saves the ticked channels. After the
 * base class hooks build the views and the presenter, initOther passes the intent to the presenter
 * and titles the screen with the group name. The presenter then delivers rows through showItems. A
 * row tap asks the presenter to recompute the visible rows from the current ones, the save text
 * sends the adapter's selected items to the presenter, and setResult2 lets the presenter set the
 * result and close the screen.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.favorite.adapter.FavoriteTreeAdapter;
import com.mm.android.direct.cctv.favorite.contract.FavoriteTreeContract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteTreePresenter;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class FavoriteTreeActivity<T extends FavoriteTreeContract.Presenter> extends BaseMvpActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, FavoriteTreeContract.View2 {
    private ListView listView;
    private TextView titleView;
    protected FavoriteTreeAdapter adapter;
    protected FavoriteTreeContract.Presenter presenter4;

    @Override
    protected void initData() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_center);

        ImageView addView = (ImageView) findViewById(R.id.title_right_image);
        addView.setVisibility(View.GONE);

        TextView saveView = (TextView) findViewById(R.id.title_right_text);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.fav_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initListener() {
        presenter4 = new FavoriteTreePresenter<>(this);
    }

    @Override
    protected void initOther() {
        presenter4.onIntent(getIntent());
        titleView.setText(presenter4.getGroupName());
    }

    @Override
    public void showItems(List<ListElement> items) {
        // The adapter is built on the first delivery from presenter4's items and group, so
        // presenter4 must exist by then; later calls only replace the rows.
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
    public void setResult2(int resultCode) {
        // Each close path in this class calls onBeforeFinish before finish.
        setResult(resultCode);
        onBeforeFinish();
        finish();
    }

    protected void createAdapter() {
        adapter = new FavoriteTreeAdapter(this, R.layout.device_item, presenter4.getItems(), presenter4.getFavoriteGroup());
    }

    /**
     * Empty here; a subclass can override it to run work before the screen closes.
     */
    protected void onBeforeFinish() {

    }

    @Override
    public void onClick(View view) {
        int i=view.getId();
        if (i == R.id.title_left_image) {
            // Back reports RESULT_CANCELED, so the caller's RESULT_OK refresh does not run.
            setResult(Activity.RESULT_CANCELED);
            onBeforeFinish();
            finish();

        } else if (i == R.id.title_right_text) {
            presenter4.saveItems(adapter.getSelectedItems());

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter receives the current rows and the tapped position and returns the rows to
        // show next.
        adapter.setItems(presenter4.filterItems(adapter.getItems(), position));
    }
}
