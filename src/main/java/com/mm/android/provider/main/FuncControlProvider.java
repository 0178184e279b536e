/*
 * A single yes/no switch, read through ProviderFactory.getFuncControlProvider.
 */
package com.mm.android.provider.main;

import com.mm.android.mobilecommon.base.BaseService;

public abstract interface FuncControlProvider
        extends BaseService
{
    public abstract boolean isFuncEnabled();
}
