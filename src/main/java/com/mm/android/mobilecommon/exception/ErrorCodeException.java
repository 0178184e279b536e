/*
 * Exception carrying a numeric error code, an error type and an optional message in public fields,
 * separate from Throwable's own message.
 */
package com.mm.android.mobilecommon.exception;

public class ErrorCodeException extends Exception {
    /**
     * Code and type both default to 1 when a constructor does not set them, including the cause
     * constructor.
     */
    public int errorCode = 1;
    public int errorType = 1;
    public String errorMessage = null;

    public ErrorCodeException() {
    }

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * errorMessage goes only into the field and is not passed to super, so getMessage() returns
     * null.
     */
    public ErrorCodeException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCodeException(Throwable cause) {
        super(cause);
    }
}
