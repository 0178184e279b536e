package com.mm.buss.resolution;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;

/**
 * Synchronous encode config calls on a logged-in device, for the encode tasks. Every method
 * returns 0 on success, otherwise the SDK's error code (-1 when the device's answer could not be
 * parsed).
 */
public class EncodeModule {
    /** The device's named config holding a channel's encode settings. */
    public static final String CMD_ENCODE = "Encode";
    /** The device's named config holding which encode profile a channel uses. */
    public static final String CMD_ENCODE_CONFIG_NAME = "EncodeConfigName";

    private static EncodeModule instance;

    public static synchronized EncodeModule getInstance() {
        if (instance == null) {
            instance = new EncodeModule();
        }
        return instance;
    }

    private EncodeModule() {
    }

    /**
     * Reads the channel's encode settings into info.
     */
    public int getEncodeConfig(long handle, int channel, CFG_ENCODE_INFO info) {
        ExAlarmGetParam param = new ExAlarmGetParam();
        param.channel = channel;
        param.command = CMD_ENCODE;
        GetConfigResult result = new GetConfigResult();
        result.target = info;
        return NetConfigHelper.getInstance().getNewDevConfig(handle, param, result) ? 0 : result.errorCode;
    }

    /**
     * Writes the whole encode settings of the channel (main and extra streams).
     */
    public int setEncodeConfig(long handle, int channel, CFG_ENCODE_INFO info) {
        if (info == null) {
            return -1;
        }
        info.nChannelID = channel;
        SetConfigParam param = new SetConfigParam();
        param.channel = channel;
        param.command = CMD_ENCODE;
        param.config = info;
        SetConfigResult result = new SetConfigResult();
        return NetConfigHelper.getInstance().setNewDevConfig(handle, param, result) ? 0 : result.errorCode;
    }

    /**
     * Selects the named encode profile of the channel. An empty name is refused with -1 before
     * anything is sent.
     */
    public int setConfigName(long handle, int channel, String configName) {
        if (configName == null || configName.trim().isEmpty()) {
            return -1;
        }
        EncodeConfigName name = new EncodeConfigName();
        name.nChannelID = channel;
        name.szName = configName.trim();
        SetConfigParam param = new SetConfigParam();
        param.channel = channel;
        param.command = CMD_ENCODE_CONFIG_NAME;
        param.config = name;
        SetConfigResult result = new SetConfigResult();
        return NetConfigHelper.getInstance().setNewDevConfig(handle, param, result) ? 0 : result.errorCode;
    }

    /**
     * Reads the name of the encode profile the channel uses, or null when the device has none set
     * or the read fails.
     */
    public String getConfigName(long handle, int channel) {
        EncodeConfigName name = new EncodeConfigName();
        ExAlarmGetParam param = new ExAlarmGetParam();
        param.channel = channel;
        param.command = CMD_ENCODE_CONFIG_NAME;
        GetConfigResult result = new GetConfigResult();
        result.target = name;
        if (!NetConfigHelper.getInstance().getNewDevConfig(handle, param, result)) {
            return null;
        }
        return name.szName;
    }

    /** The "EncodeConfigName" config: the channel and the profile name it encodes with. */
    public static class EncodeConfigName implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int nChannelID;
        public String szName;
    }
}
