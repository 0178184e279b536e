package com.mm.android.direct.cctv.timeline;

/**
 * Declares no methods; PlaybackTimeModel only stores an instance of it.
 */
public abstract interface TimelineListener {}
