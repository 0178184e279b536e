package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptions {

    private static DisplayImageOptions options;

    /** Avatar options: cached in memory and on disk, default head image while loading or on failure. */
    public static synchronized DisplayImageOptions getDisplayOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.mobile_common_default_head)
                    .showImageForEmptyUri(R.drawable.mobile_common_default_head)
                    .showImageOnFail(R.drawable.mobile_common_default_head)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return options;
    }
}
