// Stand-in for the vendor's NetSDK (not served by any registry): CFG_COMMGLOBAL_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_COMMGLOBAL_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public int emCurrentScene;
    public int nSceneCount;
    public CFG_SCENE_INFO[] stuScense = new CFG_SCENE_INFO[3];

    public CFG_COMMGLOBAL_INFO() {
        this(64);
    }

    /** maxChannels: room for alarm input channels in each of the three scenes (home, out, custom). */
    public CFG_COMMGLOBAL_INFO(int maxChannels) {
        for (int i = 0; i < stuScense.length; i++) {
            stuScense[i] = new CFG_SCENE_INFO(maxChannels);
        }
    }
}
