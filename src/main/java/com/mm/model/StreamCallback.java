package com.mm.model;

/** Which video format the loaded encode settings are for: 0 PAL, 1 NTSC. */
public class StreamCallback {
    public int streamType;
}
