package com.mm.android.direct.cctv.timeline;

import java.util.Date;

/**
 * The display side of the playback time selection: PlaybackTimeModel reports the applied bounds
 * and range errors here.
 */
public interface EndPickerListener {

    void setStartTimeText(Date date);

    void setEndTimeText(Date date);

    /** Shows a message such as an invalid or too long range. */
    void showMessage(int stringId);
}
