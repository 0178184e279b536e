/*
 * Marker interface through which module services become ARouter IProvider implementations.
 */
package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface BaseService extends IProvider {
}
