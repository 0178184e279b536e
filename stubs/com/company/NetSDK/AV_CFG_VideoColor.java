// Stand-in for the vendor's NetSDK (not served by any registry): AV_CFG_VideoColor, with the fields the app reads and writes.
package com.company.NetSDK;

public class AV_CFG_VideoColor implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nBrightness = 50;
    public int nContrast = 50;
    public int nSaturation = 50;
    public int nHue = 50;
}
