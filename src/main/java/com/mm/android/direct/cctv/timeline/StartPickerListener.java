package com.mm.android.direct.cctv.timeline;

import java.util.Date;

/**
 * The picker side of the playback time selection: PlaybackTimeModel opens and closes the date
 * popup (first step) and the time-of-day popup (second step) for the start or the end bound.
 */
public interface StartPickerListener {

    /** Opens the date popup for the start bound. */
    void showStartTimePicker(Date date);

    /** Opens the date popup for the end bound. */
    void showEndTimePicker(Date date);

    /** Opens the time-of-day popup for the start bound on the picked day. */
    void showStartDatePicker(Date date);

    /** Opens the time-of-day popup for the end bound on the picked day. */
    void showEndDatePicker(Date date);

    /** Closes the date popup. */
    void hideStartPicker();

    /** Closes the time-of-day popup. */
    void hideEndPicker();
}
