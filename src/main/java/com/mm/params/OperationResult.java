package com.mm.params;

/**
 * The error code of a user-right check or other device operation (errorCode, also readable as
 * code). -7777 means the user right could not be read.
 */
public class OperationResult {
    public int errorCode;
    public int code;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        this.code = errorCode;
    }
}
