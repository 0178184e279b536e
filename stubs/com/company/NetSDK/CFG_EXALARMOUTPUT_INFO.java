// Stand-in for the vendor's NetSDK (not served by any registry): CFG_EXALARMOUTPUT_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_EXALARMOUTPUT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public int nOutputMode;
    public char[] szChnName = new char[64];
}
