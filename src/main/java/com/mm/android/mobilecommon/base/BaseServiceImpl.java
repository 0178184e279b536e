/*
 * Base service whose init, called by ARouter with a Context, creates a fresh SubscriptionManager
 * and keeps the context for subclasses.
 */
package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.rx.SubscriptionManager;

public class BaseServiceImpl implements BaseService {

    public SubscriptionManager mSharedHelper;
    public Context mContext;

    @Override
    public void init(Context context) {
        mSharedHelper = new SubscriptionManager();
        mContext = context;
    }

}
