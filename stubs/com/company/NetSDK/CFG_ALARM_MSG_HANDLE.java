// Stand-in for the vendor's NetSDK (not served by any registry): CFG_ALARM_MSG_HANDLE, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_ALARM_MSG_HANDLE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bAlarmBellEn;
    public boolean abExAlarmOutMask;
    public boolean bRecordEnable;
}
