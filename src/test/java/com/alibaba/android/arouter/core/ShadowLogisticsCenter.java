package com.alibaba.android.arouter.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

/**
 * On a phone ARouter finds the route tables that arouter-compiler generates by scanning the dex
 * files (or its build plugin registers them). Robolectric has no dex files, so this loads the
 * generated tables of module "app" and of arouter-api by name, as the build plugin does.
 */
@Implements(LogisticsCenter.class)
public class ShadowLogisticsCenter {
    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    @Implementation
    protected static void loadRouterMap() throws Exception {
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String table : TABLES) {
            try {
                Class.forName(table);
            } catch (ClassNotFoundException e) {
                continue;
            }
            register.invoke(null, table);
        }
    }
}
