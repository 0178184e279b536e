/*
 * String event carrying an action name plus optional Bundle extras; the static fields name the
 * actions in use.
 */
package com.mm.android.mobilecommon.d.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

public class ActionEvent extends StringEvent {

    /**
     * These fields are not final, so any code may reassign them.
     */
    public static String listRefreshAction = "list_refresh_action";
    public static String goMainPageAction = "go_main_page_action";
    public static String ACTION_NOTIFY = "action_notify";

    Bundle extras;

    /**
     * Without extras, getExtras returns null.
     */
    public ActionEvent(String action) {
        super(action);
    }

    public ActionEvent(String action, Bundle extras) {
        super(action);
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
