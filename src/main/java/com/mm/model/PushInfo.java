package com.mm.model;

/** The phone's push token that a device pushes to. */
public class PushInfo {
    public String token;
}
