// Stand-in for the vendor's NetSDK (not served by any registry): CFG_ENCODE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_ENCODE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public CFG_VIDEOENC_OPT[] stuMainStream = {new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT()};
    public CFG_VIDEOENC_OPT[] stuExtraStream = {new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT()};
}
