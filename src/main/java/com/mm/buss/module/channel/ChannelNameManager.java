package com.mm.buss.module.channel;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;

import java.util.List;

/**
 * Reads channel names (the device's "ChannelTitle" config) over a login the caller holds. Runs on
 * the caller's thread.
 */
public class ChannelNameManager {
    /** The device's named config holding a channel's title. */
    public static final String CMD_CHANNEL_TITLE = "ChannelTitle";

    private static ChannelNameManager instance;

    public static synchronized ChannelNameManager getInstance() {
        if (instance == null) {
            instance = new ChannelNameManager();
        }
        return instance;
    }

    private ChannelNameManager() {
    }

    /**
     * Appends the names to names, in channel order: every channel of the login (channel -1) or
     * just the one given. Returns 0 when all were read, otherwise the error of the first failed
     * read (names then holds those read before it); -1 for a failed login or no channels.
     */
    public int loadChannelNames(LoginHandle handle, int channel, List<String> names) {
        if (handle == null || handle.handle == 0 || names == null) {
            return -1;
        }
        int first = channel;
        int last = channel;
        if (channel < 0) {
            if (handle.channelNumber <= 0) {
                return -1;
            }
            first = 0;
            last = handle.channelNumber - 1;
        }
        for (int i = first; i <= last; i++) {
            AV_CFG_ChannelName title = new AV_CFG_ChannelName();
            ExAlarmGetParam param = new ExAlarmGetParam();
            param.channel = i;
            param.command = CMD_CHANNEL_TITLE;
            GetConfigResult result = new GetConfigResult();
            result.target = title;
            if (!NetConfigHelper.getInstance().getNewDevConfig(handle.handle, param, result)) {
                return result.errorCode != 0 ? result.errorCode : -1;
            }
            names.add(toText(title.szName));
        }
        return 0;
    }

    private static String toText(char[] chars) {
        if (chars == null) {
            return "";
        }
        int n = 0;
        while (n < chars.length && chars[n] != 0) {
            n++;
        }
        return new String(chars, 0, n).trim();
    }
}
