// Stand-in for the vendor's NetSDK (not served by any registry): CFG_NET_MONITOR_ABORT_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_NET_MONITOR_ABORT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
