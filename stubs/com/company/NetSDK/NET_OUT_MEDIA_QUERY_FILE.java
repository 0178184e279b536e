// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUT_MEDIA_QUERY_FILE, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_OUT_MEDIA_QUERY_FILE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int nFileSize;
    public byte byFileType;
    public byte byVideoStream;
}
