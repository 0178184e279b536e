// Stand-in for the vendor's NetSDK (not served by any registry): NET_RECORDFILE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_RECORDFILE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int ch;
    public char[] filename = new char[124];
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public int driveno;
    public int startcluster;
    public byte nRecordFileType;
    public byte bImportantRecID;
    public byte bHint;
    public byte bRecType;
}
