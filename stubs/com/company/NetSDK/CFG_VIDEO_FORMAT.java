// Stand-in for the vendor's NetSDK (not served by any registry): CFG_VIDEO_FORMAT, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_VIDEO_FORMAT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emCompression;
    public int nWidth = 1920;
    public int nHeight = 1080;
    public int nFrameRate = 25;
    public int nBitRate = 4096;
    public int emBitRateControl;
}
