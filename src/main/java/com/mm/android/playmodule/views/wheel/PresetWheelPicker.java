package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.view.View;

/**
 * Preset picker of the landscape PTZ panel: a wheel of preset numbers 0..255 placed into the
 * given container; getCurrentItem is the chosen preset.
 */
public class PresetWheelPicker extends WheelView {

    public PresetWheelPicker(Context context, View container) {
        super(context, container);
        setVisibleItems(3);
    }
}
