/*
 * Immutable pair of a numeric result code and its message, both set once in the constructor.
 */
package com.mm.android.mobilecommon.d.event;

public class ResultInfo {

    private int code;
    private String message;

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
