package com.mm.params;

/** The state of an alarm input/output control as the device reports it. */
public class IoControlState {
    public int state;
}
