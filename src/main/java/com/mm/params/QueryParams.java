package com.mm.params;

/**
 * An old-style config query: the config command number (callers give it as command or type) and
 * the channel.
 */
public class QueryParams {
    public int command;
    public int channel;
    public int type;

    public int getCommand() {
        return command != 0 ? command : type;
    }
}
