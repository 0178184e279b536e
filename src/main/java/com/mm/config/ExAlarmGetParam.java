package com.mm.config;

/**
 * What to read from a device: the config's command name and the channel (-1 for the whole
 * device). Callers name the command under one of several fields (command, cmd, type, configName,
 * name); getCommand returns whichever was set.
 */
public class ExAlarmGetParam {
    public String command;
    public String cmd;
    public String type;
    public String configName;
    public String name;
    public int channel;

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
}
