/*
 * Supplies favorite groups to the group list screen in two ways. openSelection pushes the list
 * model's groups into the view, and getGroups reads the current account's groups straight from the
 * channel-group store.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.favorite.contract.FavoriteListContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteListModel;
import com.mm.android.direct.cctv.favorite.model.ListModelContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;

import java.util.List;

public class FavoriteListPresenter<T extends FavoriteListContract.View2, F extends ListModelContract> extends BasePresenter<T> implements FavoriteListContract.Presenter {
    protected F model;
    protected Context context;

    public FavoriteListPresenter(T view) {
        super(view);
        context = viewRef.get().getContext2();
        initModel();
    }

    @Override
    public void openSelection() {
        viewRef.get().showGroups(model.loadGroups());

    }

    /**
     * Empty override: the base onIntent is not called, and nothing is read from the intent.
     */
    @Override
    public void onIntent(Intent params) {

    }

    @Override
    public List<ChannelGroup> getGroups() {
        List<ChannelGroup> groupList = ChannelGroupDao.getInstance().getAllGroups(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        return groupList;
    }

    /**
     * Runs inside the constructor after context is set. Because the cast is unchecked, a subclass
     * with a different F must override this method.
     */
    protected void initModel() {
        model = (F) new FavoriteListModel(viewRef.get().getContext2());
    }
}
