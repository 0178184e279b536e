package com.mm.android.bridge;

import android.content.Context;

import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.data.prefs.SettingsAccessor;
import com.mm.android.provider.main.DMSSLocalDataProvider;

/**
 * Every call goes through the context stored by init, so init must run before any other method.
 * Counts, size, status and data checks come from SettingsAccessor; the flags and ready, enabled
 * and synced states come from ConfigAccessor.
 */
public class LocalDataProviderImpl implements DMSSLocalDataProvider {
    Context context;
    @Override
    public int getLocalVersion() {
        return SettingsAccessor.getInstance(context).getLocalVersion();
    }

    @Override
    public void setLocalFlagA(boolean flag) {
        ConfigAccessor.getInstance(context).setLocalFlagA(flag);
    }

    @Override
    public int getLocalCount() {
        return SettingsAccessor.getInstance(context).getLocalCount();
    }

    @Override
    public void setLocalFlagB(boolean flag) {
        ConfigAccessor.getInstance(context).setLocalFlagB(flag);
    }

    @Override
    public int getLocalStatus() {
        return SettingsAccessor.getInstance(context).getLocalStatus();
    }

    @Override
    public boolean hasLocalData() {
        return SettingsAccessor.getInstance(context).hasLocalData();
    }

    @Override
    public int getLocalSize() {
        return SettingsAccessor.getInstance(context).getLocalSize();
    }

    @Override
    public boolean isLocalReady() {
        return ConfigAccessor.getInstance(context).isLocalReady();
    }

    @Override
    public boolean isLocalEnabled() {
        return ConfigAccessor.getInstance(context).isLocalEnabled();
    }

    @Override
    public boolean isLocalSynced() {
        return ConfigAccessor.getInstance(context).isLocalSynced();
    }

    @Override
    public void init(Context context) {
        // This is the context that every accessor lookup in this class receives.
        this.context = context;
    }
}
