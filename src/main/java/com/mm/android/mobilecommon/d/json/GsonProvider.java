/*
 * Supplies one shared Gson instance, created lazily by the holder class the first time getGson is
 * called.
 */
package com.mm.android.mobilecommon.d.json;

import com.google.gson.Gson;

public class GsonProvider {

    public static Gson getGson() {
        return GsonHolder.gson;
    }

    private static class GsonHolder {

        private static final Gson gson = new Gson();
    }
}
