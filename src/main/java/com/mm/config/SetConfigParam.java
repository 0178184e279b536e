package com.mm.config;

/**
 * What to write to a device: the config's command name, the channel (-1 for the whole device) and
 * the config object. Callers name the command under one of several fields (command, cmd, type,
 * configName, name) and the object under config or info; getCommand and getConfig return
 * whichever was set.
 */
public class SetConfigParam {
    public String command;
    public String cmd;
    public String type;
    public String configName;
    public String name;
    public int channel;
    public Object config;
    public Object info;

    public String getCommand() {
        if (command != null) {
            return command;
        }
        if (cmd != null) {
            return cmd;
        }
        if (type != null) {
            return type;
        }
        if (configName != null) {
            return configName;
        }
        return name;
    }

    public Object getConfig() {
        return config != null ? config : info;
    }
}
