/*
 * Implements UserProvider by delegation: the user timestamp is the account provider's server time,
 * usernames come from the API account provider for the requested type, and init does nothing.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.main.UserProvider;

@Route(path = "/commonModule/provider/UserProvider")
public class CloudTimeProvider implements UserProvider {


    @Override
    public long getUserTimestamp() {
        return ProviderFactory.getAccountProvider().getServerTime();
    }

    @Override
    public String getUsername(int usernameType) {
        return ProviderFactory.getApiAccountCustomProvider().getUsername(usernameType);
    }

    @Override
    public void init(Context context) {

    }
}
