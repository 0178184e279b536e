// Stand-in for the vendor's NetSDK (not served by any registry): NET_PARAM, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nWaittime;
    public int nConnectTime;
    public int nConnectTryNum;
    public int nSubConnectSpaceTime;
    public int nGetDevInfoTime;
    public int nConnectBufSize;
    public int nGetConnInfoTime;
    public int nSearchRecordTime;
    public int nsubDisconnetTime;
    public byte byNetType;
}
