/*
 * Lets any code request a main-screen page by posting an ActionEvent with goMainPageAction on the
 * default event bus, with the page type stored under seria_param. BaseCCTVMainActivity receives it
 * in onMessageEvent.
 */
package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.d.event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceMainEvents {

    public enum PageType {
        preivew, playback, cloud, devicemanager, message,
        door, alarmbox, localfile, favorite, settings,
        user, cloud_playback, message_playback, file_play
    }

    public static void postPage(PageType pageType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", pageType);
        ActionEvent actionEvent = new ActionEvent(ActionEvent.goMainPageAction, bundle);
        EventBus.getDefault().post(actionEvent);
    }

    /**
     * The type is written into the caller's own bundle, so an earlier seria_param in it is
     * overwritten; a null bundle is replaced by a new one.
     */
    public static void postPageWithArgs(PageType pageType, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("seria_param", pageType);
        ActionEvent actionEvent = new ActionEvent(ActionEvent.goMainPageAction, args);
        EventBus.getDefault().post(actionEvent);
    }
}
