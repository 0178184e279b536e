package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

/**
 * Carries the auth code returned by the WeChat authorisation.
 */
public class WeiXinAuthEvent extends StringEvent {

    private final String authCode;

    public WeiXinAuthEvent(String authCode) {
        super(authCode);
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
