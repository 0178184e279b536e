package com.mm.config;

/**
 * Where a config read lands: the object the device's answer is parsed into (callers hand it in as
 * target, config, info or data; getTarget returns whichever was set) and the error code of a
 * failed read (errorCode, also readable as error).
 */
public class GetConfigResult {
    public Object target;
    public Object config;
    public Object info;
    public Object data;
    public int errorCode;
    public int error;

    public Object getTarget() {
        if (target != null) {
            return target;
        }
        if (config != null) {
            return config;
        }
        if (info != null) {
            return info;
        }
        return data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        this.error = errorCode;
    }
}
