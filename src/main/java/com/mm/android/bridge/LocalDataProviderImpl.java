package com.mm.android.bridge;

import android.content.Context;

import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.data.prefs.SettingsAccessor;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.provider.main.DMSSLocalDataProvider;

/**
 * Every call goes through the context stored by init, so init must run before any other method.
 * The split, talk and span counts and the decode choice come from SettingsAccessor; the pending
 * preview, non-Wi-Fi play and auto-load flags come from ConfigAccessor.
 */
@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class LocalDataProviderImpl implements DMSSLocalDataProvider {
    Context context;
    @Override
    public int getMaxSplitCount() {
        return SettingsAccessor.getInstance(context).getMaxSplitCount();
    }

    @Override
    public void setPendingPreview(boolean flag) {
        ConfigAccessor.getInstance(context).setPendingPreview(flag);
    }

    @Override
    public int getTalkChannelCount() {
        return SettingsAccessor.getInstance(context).getTalkChannelCount();
    }

    @Override
    public void setNonWifiPlayEnabled(boolean flag) {
        ConfigAccessor.getInstance(context).setNonWifiPlayEnabled(flag);
    }

    @Override
    public int getPlaybackSpanIndex() {
        return SettingsAccessor.getInstance(context).getPlaybackSpanIndex();
    }

    @Override
    public boolean isHardDecode() {
        return SettingsAccessor.getInstance(context).isHardDecode();
    }

    @Override
    public boolean hasPendingPreview() {
        return ConfigAccessor.getInstance(context).hasPendingPreview();
    }

    @Override
    public boolean isNonWifiPlayEnabled() {
        return ConfigAccessor.getInstance(context).isNonWifiPlayEnabled();
    }

    @Override
    public boolean isAutoLoadPreview() {
        return ConfigAccessor.getInstance(context).isAutoLoadPreview();
    }

    @Override
    public void init(Context context) {
        // This is the context that every accessor lookup in this class receives.
        this.context = context;
    }
}
