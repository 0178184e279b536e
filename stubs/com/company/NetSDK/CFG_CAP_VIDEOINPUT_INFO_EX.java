// Stand-in for the vendor's NetSDK (not served by any registry): CFG_CAP_VIDEOINPUT_INFO_EX, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_CAP_VIDEOINPUT_INFO_EX implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bSupportFlip;
    public boolean bSupportMirror;
    public boolean bSupportRotate90;
}
