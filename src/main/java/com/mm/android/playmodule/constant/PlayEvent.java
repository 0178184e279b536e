package com.mm.android.playmodule.constant;

/**
 * Play screen actions posted as PlayControlEvent strings by the presenters.
 */
public class PlayEvent {

    /** The favourite state of the selected window changed: the favourite button refreshes. */
    public static final String FAVORITE = "play_event_favorite";
}
