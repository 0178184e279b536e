// Stand-in for the vendor's NetSDK (not served by any registry): NET_GET_CODEID_LIST, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_GET_CODEID_LIST implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nStartIndex;
    public int nQueryNum;
    public int nRetCodeIDNum;
    public NET_CODEID_INFO[] pstuCodeIDInfo;

    public NET_GET_CODEID_LIST(int queryNum) {
        nQueryNum = queryNum;
        pstuCodeIDInfo = new NET_CODEID_INFO[queryNum];
        for (int i = 0; i < queryNum; i++) {
            pstuCodeIDInfo[i] = new NET_CODEID_INFO();
        }
    }
}
