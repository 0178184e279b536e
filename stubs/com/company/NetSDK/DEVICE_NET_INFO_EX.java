// Stand-in for the vendor's NetSDK (not served by any registry): what a device answers to a LAN
// device search (address, port, serial number, model, device kind).
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX {
    /** IP address. */
    public String szIP = "";
    /** TCP port of the device service. */
    public int nPort;
    /** Serial number. */
    public String szSerialNo = "";
    /** Model, e.g. "DH-XVR5104C". */
    public String szDetailType = "";
    /** Device kind: "DVR", "NVR", "IPC", "VTO" or "ALARM". */
    public String szDeviceType = "";
    /** The name the device was given. */
    public String szMachineName = "";
}
