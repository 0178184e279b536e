/*
 * Presents one favorite group's channels by delegating to a group-channel model created in the
 * constructor. The group id arrives either as an intent extra or in saved state, defaulting to 1
 * when absent. Each path loads that group's channels and pushes them to the view at once.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.direct.cctv.favorite.bean.FavoriteChannel;
import com.mm.android.direct.cctv.favorite.contract.FavoriteChannelContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteGroupChannelModel;
import com.mm.android.direct.cctv.favorite.model.GroupChannelModelContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.device.ChannelGroup;

import java.util.List;

public class FavoriteChannelPresenter<T extends FavoriteChannelContract.View2, F extends GroupChannelModelContract> extends BasePresenter<T> implements FavoriteChannelContract.Presenter {
    protected F model;

    public FavoriteChannelPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public ChannelGroup getFavoriteGroup() {
        return model.getGroup();
    }

    @Override
    public void setGroupId(int id) {
        model.removeChannel(id);
    }

    @Override
    public void onIntent(Intent params) {
        super.onIntent(params);
        if(params != null) {
            int someIntValue = params.getIntExtra("gruopId", 1);
            viewRef.get().showChannels(model.loadChannels(someIntValue));
        }
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt("gruopId", 1);
            viewRef.get().showChannels(model.loadChannels(id));
        }
    }

    @Override
    public int getGroupId() {
        return  model.getGroupId();
    }

    @Override
    public List<FavoriteChannel> getChannels() {
        return model.reloadChannels();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers. The view must already be attached, because its context is read here. The cast
     * to F is unchecked, so a subclass that uses another model type must override this method.
     */
    protected void initModel() {
        model = (F) new FavoriteGroupChannelModel(viewRef.get().getContext2());
    }
}
