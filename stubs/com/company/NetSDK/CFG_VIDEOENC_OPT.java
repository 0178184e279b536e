// Stand-in for the vendor's NetSDK (not served by any registry): CFG_VIDEOENC_OPT, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_VIDEOENC_OPT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bVideoEnable = true;
    public boolean bAudioEnable;
    public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}
