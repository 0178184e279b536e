package com.mm.model;

/** Told the result of writing encode settings: 0 or the device's error code. */
public interface EncodeCallback {
    void onResult(int error);
}
