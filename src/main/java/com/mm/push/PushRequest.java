package com.mm.push;

/** A request to register the phone's push token on a device. */
public class PushRequest {
    public String token;
}
