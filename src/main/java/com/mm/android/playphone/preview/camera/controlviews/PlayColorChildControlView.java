package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.playmodule.PlayResource;

/**
 * The plus/minus pair for the video colour of the selected window: the control type set by
 * setControlType (4 brightness, 5 contrast, 6 hue, 7 saturation) is raised by plus and lowered by
 * minus, one step per tap.
 */
public class PlayColorChildControlView extends PlayChildControlView {
    public PlayColorChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == PlayResource.id.child_plus) {
            controller.adjustColor(controlType, true);
        } else if (id == PlayResource.id.child_minus) {
            controller.adjustColor(controlType, false);
        }
    }
}
