/*
 * Drives the channel-picker tree by delegating loading, node toggling, saving and group lookup to
 * a tree model built in the constructor. onIntent reads the group name and id (id defaults to 1),
 * loads the tree for that group and shows it. onRestore restores the same two values and reloads
 * the model. The group name is held only here and returned through getGroupName.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.direct.cctv.favorite.contract.FavoriteTreeContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteTreeModel;
import com.mm.android.direct.cctv.favorite.model.TreeModelContract;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.device.ChannelGroup;

import java.util.List;

public class FavoriteTreePresenter<T extends FavoriteTreeContract.View2, F extends TreeModelContract> extends BasePresenter<T> implements FavoriteTreeContract.Presenter {
    protected F model;
    private String groupName;
    public FavoriteTreePresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public List<ListElement> getItems() {
        return model.getTreeNodes();
    }

    @Override
    public List<ListElement> filterItems(List<ListElement> pList, int pId) {
        return model.toggleNode(pList, pId);
    }

    @Override
    public void onIntent(Intent params) {
        super.onIntent(params);
        if(params != null) {
            Bundle bundle = params.getExtras();
            groupName = bundle.getString("groupName");
            int someIntValue = params.getIntExtra("groupId",1);

            viewRef.get().showItems(model.loadTree(someIntValue));
        }
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);
        if (savedInstanceState != null) {
            groupName = savedInstanceState.getString("groupName");
            int id = savedInstanceState.getInt("groupId", 1);
            model.loadTree(id);
        }
    }

    @Override
    public void saveItems(List<ListElement> items) {
        // A null or empty selection saves nothing and reports 0. Otherwise the model saves the
        // items and -1 is reported. These are the values of Android's RESULT_CANCELED and
        // RESULT_OK.
        if(items == null || items.isEmpty()) {
            viewRef.get().setResult2(0);
        } else {
            model.saveTree(items);
            viewRef.get().setResult2(-1);
        }
    }

    @Override
    public ChannelGroup getFavoriteGroup() {
        return  model.getGroup();
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    /**
     * Creates the model during construction, so the view must already be attached to supply its
     * context.
     */
    protected void initModel() {
        model = (F) new FavoriteTreeModel(viewRef.get().getContext2());
    }
}
