package com.mm.android.mobilecommon.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsUtils {

    /** Memory and disk cached, with the default avatar while loading and on failure. */
    public static DisplayImageOptions getDefaultOptions() {
        return DisplayOptions.getDisplayOptions();
    }
}
