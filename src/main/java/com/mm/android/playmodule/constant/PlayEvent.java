package com.mm.android.playmodule.constant;

/**
 * Play screen actions posted as PlayControlEvent strings by the presenters.
 */
public class PlayEvent {

    /**
     * The favourite button was pressed on a window that holds a camera: the preview screen opens
     * the favourite groups popup (same text as PlayControlEvent.SHOW_FAVORITE).
     */
    public static final String FAVORITE = "control_fav_action";
}
