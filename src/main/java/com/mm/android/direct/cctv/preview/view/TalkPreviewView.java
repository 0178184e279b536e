package com.mm.android.direct.cctv.preview.view;

/**
 * What PreviewPresenter reports to the live preview screen about talk and device abilities.
 */
public interface TalkPreviewView {

    /**
     * A talk request finished: result "1" (or a talk URL) on success, "-1" on failure; code is
     * the window index on success, 7 or 99 for the kind of failure; sn is the device's serial.
     */
    void onTalkResult(String result, int code, String sn);

    /** The talk was stopped. */
    void onTalkStopped();

    void showProgressDialog();

    void dismissProgressDialog();

    void showToast(String message, int code);
}
