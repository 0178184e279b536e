package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

/**
 * Posted after the user's profile (nickname, avatar, bindings) changed.
 */
public class UserInfoUpdateEvent extends StringEvent {

    public UserInfoUpdateEvent(String message) {
        super(message);
    }
}
