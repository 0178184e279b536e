package com.mm.config;

/** The error code of a failed config write (errorCode, also readable as error). */
public class SetConfigResult {
    public int errorCode;
    public int error;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        this.error = errorCode;
    }
}
