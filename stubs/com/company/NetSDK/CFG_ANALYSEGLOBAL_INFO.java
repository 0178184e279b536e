// Stand-in for the vendor's NetSDK (not served by any registry): CFG_ANALYSEGLOBAL_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_ANALYSEGLOBAL_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSceneType = new byte[128];
    public byte[][] szSceneTypeList;

    public CFG_ANALYSEGLOBAL_INFO(int sceneCount, int nameLength) {
        szSceneTypeList = new byte[sceneCount][nameLength];
    }
}
