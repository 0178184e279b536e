/*
 * Names the fingerprint set-up, identify and login outcomes as message strings for a single event
 * class that extends BaseEvent. A poster passes one of these constants to the constructor, and
 * subscribers branch by comparing the message with them, because every outcome shares this one
 * class.
 */
package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Fingerprint set-up, identify and login results; the message is one of the constants below.
 */
public class FingerprintEvent extends BaseEvent {

    /**
     * Each value here begins with fingerprint_. A new constant needs a value no other constant
     * uses, or subscribers cannot tell the two apart.
     */
    public static final String CANCEL = "fingerprint_cancel";

    public static final String CANCEL_IDENTIFY = "fingerprint_cancel_identify";

    /**
     * GUIDE_FORBID_FINGERPRINT reuses this value, so a check against either constant matches the
     * same event, and changing this string changes both.
     */
    public static final String CLOSE_SUCCESS = "fingerprint_close_success";

    public static final String ERROR = "fingerprint_error";

    public static final String FINGERPRINT_INTERRUPTED = "fingerprint_fingerprint_interrupted";

    public static final String FINGERPRINT_LOGIN_FAILED = "fingerprint_fingerprint_login_failed";

    public static final String FINGERPRINT_LOGIN_SUCCEED = "fingerprint_fingerprint_login_succeed";

    public static final String FORBIDDEN = "fingerprint_forbidden";

    public static final String GUIDE_FIRST_CANCEL = "fingerprint_guide_first_cancel";

    public static final String GUIDE_FIRST_OPEN = "fingerprint_guide_first_open";

    /** The guide's OK on switching fingerprint sign-in off: the close the security page waits for. */
    public static final String GUIDE_FORBID_FINGERPRINT = CLOSE_SUCCESS;

    public static final String GUIDE_MAX_WRONG_TIMES = "fingerprint_guide_max_wrong_times";

    public static final String GUIDE_SECOND_OPEN = "fingerprint_guide_second_open";

    public static final String IDENTIFY_CLOSE = "fingerprint_identify_close";

    public static final String IDENTIFY_DISMISS = "fingerprint_identify_dismiss";

    public static final String IDENTIFY_EXIT = "fingerprint_identify_exit";

    public static final String IDENTIFY_FAILED = "fingerprint_identify_failed";

    public static final String IDENTIFY_INTERRUPTED = "fingerprint_identify_interrupted";

    public static final String IDENTIFY_NOT_MATCH = "fingerprint_identify_not_match";

    public static final String IDENTIFY_SUCCEED = "fingerprint_identify_succeed";

    public static final String IDENTIFY_TRY_AGAIN = "fingerprint_identify_try_again";

    public static final String OPEN_SUCCESS = "fingerprint_open_success";

    public static final String STATE_CHANGED = "fingerprint_state_changed";

    public static final String VERIFY_FAILED = "fingerprint_verify_failed";

    /**
     * The message is passed up through BaseEvent to StringEvent unchanged, and any string is
     * accepted, not only the constants above.
     */
    public FingerprintEvent(String message) {
        super(message);
    }
}
