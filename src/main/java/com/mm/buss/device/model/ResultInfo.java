/*
 * Carries the result code of a device service call for its subclasses.
 */
package com.mm.buss.device.model;

public class ResultInfo {

    int code;

    public void setCode(int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }

}
