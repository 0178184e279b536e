package com.mm.android.provider.main;

import com.mm.android.mobilecommon.base.BaseService;

public abstract interface UserProvider
        extends BaseService
{
    /**
     * The timestamp is a long; narrowing it to int would overflow.
     */
    public abstract long getUserTimestamp();

    /**
     * The user name the local stores are keyed by: 3 plain, 4 "uuid\\" prefixed.
     */
    public abstract String getUsername(int usernameType);
}
