/*
 * Serializable value holder for a device's name, serial and address, read and written only through
 * getter and setter pairs with no checks, so any of the three may be null.
 */
package com.mm.android.direct.cctv.devicemanager;

import java.io.Serializable;

public class DeviceItem implements Serializable {

    private String name;

    private String serial;

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
