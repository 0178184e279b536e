/*
 * Base for play presenters: it keeps the window controller, the data source, a weak reference to a
 * PlayPresenter, the PlayView callback, a Handler and a context from the app provider. Every
 * PlayController method gets an empty body here for subclasses to override; PlaybackPresenter
 * calls each through super first.
 */
package com.mm.android.playmodule.presenter2;

import android.content.Context;
import android.os.Handler;

import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.control.PlayController;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayPresenter;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayView;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.control2.PtzControlPresenter.PtzDirection;

import java.lang.ref.WeakReference;
import java.util.Date;

public class BasePlayPresenter<T extends PlayPresenter,M extends  PlaybackDataSource> implements PlayController {
    protected PlayWindowController view;
    protected M model;
    /**
     * Held weakly, so get() returns null once the referenced presenter has been collected.
     */
    protected WeakReference<T> viewRef;
    PlayView callback;
    Handler handler;

    BasePlayPresenter(WeakReference<T> viewRef, PlayView callback, PlayWindowController view, M model) {
        this.view = view;
        this.model = model;
        // new Handler() binds to the Looper of the constructing thread, so the presenter must be
        // built on a thread that has one, or the constructor throws.
        this.handler = new Handler();
        this.context = ProviderFactory.getAppProvider().getAppContext();
        this.viewRef = viewRef;
        this.callback = callback;
    }
    /**
     * 界面主动停止播放
     */
    @Override
    public void stopPlayback() {

    }

    @Override
    public void selectWindow(int winIndex) {

    }


    @Override
    public void playChannel(int winIndex, PlayChannelInfo playChannelInfo) {

    }

    @Override
    public void playRecord(int winIndex, Date beginDate, Date endDate, int channelID, int recordFileType) {

    }
    /**
     * @param continueDirect     云台转向是否持续
     */

    @Override
    public void startStream(PtzDirection direction, boolean continueDirect, PlayChannelInfo currentChannelInfo, boolean isStreamOpen) {

    }

    Context context;

    @Override
    public void openPlayer(String serino, int win, Context context) {

    }

}
