package com.mm.net;

/** An alarm light (remote alarm bell) on a channel, with its name and trigger mode. */
public class AlarmLightChannel {
    private final int channel;
    private final String name;
    private int mode;

    public AlarmLightChannel(int channel, String name, int mode) {
        this.channel = channel;
        this.name = name;
        this.mode = mode;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
