// Stand-in for the vendor's NetSDK (not served by any registry): CFG_SCENE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_SCENE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emName;
    public int nAlarmInChannelsCount;
    public int nRetAlarmInChannelsCount;
    public int[] pnAlarmInChannels;

    public CFG_SCENE_INFO() {
        this(64);
    }

    public CFG_SCENE_INFO(int maxChannels) {
        pnAlarmInChannels = new int[maxChannels];
    }
}
