// Stand-in for the vendor's NetSDK (not served by any registry): NET_CHN_COUNT_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_CHN_COUNT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nMaxTotal;
    public int nCurTotal;
    public int nMaxLocal;
    public int nCurLocal;
    public int nMaxRemote;
    public int nCurRemote;
}
