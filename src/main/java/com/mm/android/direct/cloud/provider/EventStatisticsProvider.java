package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.provider.statistics.StatisticsProvider;

/**
 * Counts the user-experience events on this phone, only while the user opted in (the experience
 * switch of the settings). Each event id keeps how often it happened and its last label.
 */
@Route(path = "/apiModule/provider/StatisticsProvider")
public class EventStatisticsProvider implements StatisticsProvider {

    private static final String PREFS = "experience_statistics";

    @Override
    public void init(Context context) {
    }

    @Override
    public void reportEvent(Context context, String eventId, String label) {
        if (context == null || eventId == null || !AccountUtils.isExperienceEnabled(context)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(eventId, sp.getInt(eventId, 0) + 1)
                .putString(eventId + ".label", label)
                .apply();
    }
}
