// Stand-in for the vendor's NetSDK (not served by any registry): CFG_LOCAL_EXT_ALARME_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_LOCAL_EXT_ALARME_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public boolean bEnable = true;
    public char[] szChnName = new char[64];
    public int nAlarmType;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
